/*
 * Shows a bus line's stations with a time in minutes for each, fetched from a server for one bus
 * number. onCreate reads the bus number, line name, direction and station list from the launching
 * intent. It then calls getViews before initEvent, because initEvent uses the views getViews
 * finds, and sends the request. A good response fills timeResult and cuts stationList to its last
 * stations, one per time. The expandable list then shows one group per station, each with a single
 * child holding that station's time. mMultiStateView switches between loading, content, empty and
 * error views.
 */
package com.belmedor.shenzhenxi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.base.BaseActivity;
import com.belmedor.shenzhenxi.utils.ServerURL;
import com.belmedor.shenzhenxi.utils.ToastUtils;
import com.belmedor.shenzhenxi.utils.xutil3.HttpsUtil;
import com.belmedor.shenzhenxi.view.MultiStateView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.http.RequestParams;

public class BusDetailActivity extends BaseActivity implements View.OnClickListener {
	private String busNum;
	/**
	 * Parsed times from the last response, one per shown station. It is cleared at the start of
	 * each successful reply, so a retry does not append to old values.
	 */
	private List<String> timeResult = new ArrayList<String>();
	private TextView tvtop; 
	private TextView tv_orientation;
	private TextView tv_busnum;
	private String lineName;
	private String orientation;
	private List<String> stations;
	private ExpandableListView listview;
	private ExpandableListAdapter adapter;
	/**
	 * The stations currently shown as groups. It starts as the whole intent list and is later cut
	 * to its tail, so it lines up index by index with timeResult.
	 */
	private List<String> stationList = new ArrayList<String>();
	private MultiStateView mMultiStateView;

	Intent data;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_detail);
		data = getIntent();
		busNum = data.getStringExtra("busNum");
		lineName = data.getStringExtra("line_name");
		orientation = data.getStringExtra("orientation");
		stations = data.getStringArrayListExtra("stations");
		// A subList over the full range is a view backed by stations, not a separate list.
		stationList = stations.subList(0, stations.size());
		getViews();
		initEvent();
		getBusDetail(busNum);
	}

	/**
	 * 活动销毁
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void getBusDetail(String busNum) {
		ToastUtils.printLog("busNum:" + busNum);
		// Posts the bus number as the form field "bus_no". The callbacks below update the state
		// view and the list when the answer arrives.
		RequestParams params = new RequestParams(ServerURL.url_queryBusRunMsg);
		params.addBodyParameter("bus_no", busNum);

		HttpsUtil.getSington(context).post(params, new HttpsUtil.HttpCallback() {

			@Override
			public void onSuccess(String result) {
				timeResult.clear();
				try {
					JSONObject object = new JSONObject(result);
					boolean state = object.getBoolean("state");
					if (state) {
						String times = object.getString("result");
						if (TextUtils.isEmpty(times)) {
							mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
							return;
						}
						
						// The result is split on ";" into entries and each entry on ",". Only
						// entries with exactly two parts count, and their second part is kept.
						// Example: "x,3;y,5;z" gives timeResult [3, 5], and the third entry is
						// dropped.
						String[] stimes = times.split(";");
						for (int i = 0; i < stimes.length; i++) {
							String[] staTime = stimes[i].split(",");
							if (staTime.length == 2) {
								timeResult.add(staTime[1]);
							}
						}
						// Content is shown only if at least one time was parsed and there are no
						// more times than stations; otherwise the empty view is shown.
						if(timeResult.size() > 0 && stations.size() >= timeResult.size()){
							mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
							// Keeps the last timeResult.size() stations, so group i pairs with
							// timeResult[i]. Example: 10 stations and 4 times keep the stations at
							// indexes 6 to 9.
							stationList = stations.subList(stations.size()-timeResult.size(),stations.size());
							adapter.notifyDataSetChanged();
							// 默认展开一项
							listview.expandGroup(0);
						} else {
							mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
						}
					} else {
						mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// An answer that is not the expected JSON gets the ERROR view, which retries.
					mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
				}
			}
			
			@Override
			public void onFinished() {
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ex.printStackTrace();
				mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
			}

			@Override
			public void onCancelled(CancelledException cex) {
				// Cancellation only logs; the state view is left as it was.
				cex.printStackTrace();
			}

		});
	}

	/**
	 * 活动恢复
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 活动暂停
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	private void getViews() {
		// The header is inflated without a parent and added to the list before initEvent sets the
		// adapter.
		View v = LayoutInflater.from(context).inflate(R.layout.bus_header, null);
		tv_orientation = (TextView) v.findViewById(R.id.tv_orientation);
		tv_busnum = (TextView) v.findViewById(R.id.tv_busnum);
		tvtop = (TextView) this.findViewById(R.id.tv_top);
		listview = (ExpandableListView) this.findViewById(R.id.list);
		listview.addHeaderView(v);
	}

	private void initEvent() {

		mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
		// Both the error view and the empty view retry through layoutClick.
		mMultiStateView.getView(MultiStateView.ViewState.ERROR).setOnClickListener(layoutClick);
		mMultiStateView.getView(MultiStateView.ViewState.EMPTY).setOnClickListener(layoutClick);

		findViewById(R.id.btn_back).setOnClickListener(this);
		tvtop.setText(lineName);
		tv_orientation.setText(orientation);
		tv_busnum.setText("编号:" + busNum);
		adapter = new ExpandableListAdapter();
		listview.setAdapter(adapter);
		// Opening one group collapses every other group, so at most one station is expanded at a
		// time.
		listview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				int count = listview.getExpandableListAdapter().getGroupCount();

				for (int i = 0; i < count; i++) {
					if (groupPosition != i) {
						listview.collapseGroup(i);
					}
				}
			}
		});

	}

	/**
	 * Shows the loading view and repeats the request with the same bus number.
	 */
	View.OnClickListener layoutClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);

			getBusDetail(busNum);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}

	class ExpandableListAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Children carry no data object; getChildView reads timeResult directly by group
			// position.
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		// 每个站点只有一个子项
		@Override
		public int getChildrenCount(int groupPosition) {
			return 1;
		}

		@Override
		public void onGroupCollapsed(int groupPosition) {
			super.onGroupCollapsed(groupPosition);
		}

		@Override
		public void onGroupExpanded(int groupPosition) {
			super.onGroupExpanded(groupPosition);
		}

		class ChildViewHolder {
			TextView textView1;
			TextView textView2;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ChildViewHolder holder = null;
			if (convertView == null) {
				holder = new ChildViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.child_item, null);
				holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
				holder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
				convertView.setTag(holder);
			} else
				holder = (ChildViewHolder) convertView.getTag();
			// The first text is the group's parsed time plus a minutes suffix. The second is a
			// fixed label for group 0 and otherwise the position plus one, e.g. group 2 shows
			// "3站".
			holder.textView1.setText(timeResult.get(groupPosition) + "分钟");
			holder.textView2.setText(groupPosition == 0?"即将到站":(groupPosition + 1) + "站");
			return convertView;
		}

		// 返回该组的站点名称
		@Override
		public Object getGroup(int groupPosition) {
			return stationList.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return stationList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		class GroupViewHolder {
			TextView tv_comment;
			TextView tv_content;
			ImageView icon;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupViewHolder holder = null;
			if (convertView == null) {
				holder = new GroupViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.parents_item, null);
				holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				convertView.setTag(holder);
			} else
				holder = (GroupViewHolder) convertView.getTag();
			// The first group gets the next-station icon and prefix, and the last group gets the
			// terminus icon and prefix. With a single group, the group-0 branch wins. Middle
			// groups show the plain name with a gray dot.
			if(groupPosition == 0){
				holder.icon.setImageResource(R.drawable.nstation);
				holder.tv_content.setText("下一站:" + stationList.get(groupPosition));
			} else if(groupPosition == stationList.size()-1){
				holder.icon.setImageResource(R.drawable.tstation);
				holder.tv_content.setText("终点站:" + stationList.get(groupPosition));
			} else {
				holder.icon.setImageResource(R.drawable.ic_dot_gray);
				holder.tv_content.setText(stationList.get(groupPosition));
			}
			// The expanded group's name turns green; the other groups use the default text color.
			holder.tv_content.setTextColor(getAppColor(isExpanded?R.color.green:R.color.text_color_default));
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			// The ids reported here are the plain positions returned by getGroupId and getChildId.
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

	}

}
