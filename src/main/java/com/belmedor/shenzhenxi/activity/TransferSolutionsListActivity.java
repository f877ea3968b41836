/*
 * Shows a list of transit transfer solutions between a start and an end place, ranked by one of
 * four tactics chosen with radio buttons. The less-time result comes in through the intent extras;
 * a tactic whose result is still null is queried on a background thread, and the result is stored
 * in that tactic's field and shown. The swap button exchanges the two endpoints, clears all four
 * results and queries again. Each row sums stops and walking metres from its paths, and tapping a
 * row opens the detail map with the whole result and the row position.
 */
package com.belmedor.shenzhenxi.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torrerio.android.trafficTransferAnalyst.TransferTactic;
import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.base.BaseActivity;
import com.belmedor.shenzhenxi.info.TrafficInfo;
import com.belmedor.shenzhenxi.utils.ServerURL;
import com.belmedor.shenzhenxi.utils.ToastUtils;
import com.belmedor.shenzhenxi.utils.TrafficTransferUtil;
import com.belmedor.shenzhenxi.utils.TrafficTransferUtil.SinglePath;
import com.belmedor.shenzhenxi.utils.TrafficTransferUtil.SolutionsResult;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功能 换乘列表
 */

public class TransferSolutionsListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * One cached result per tactic; null means that tactic has not been queried yet, so choosing
	 * its radio button starts a query instead of reusing the field.
	 */
	SolutionsResult solutionsLessTime;
	SolutionsResult solutionsLessTransfer;
	SolutionsResult solutionsWalk;
	SolutionsResult solutionsDistance;
	public TrafficInfo startInfo, endInfo;

	private RadioGroup radiogroup;
	TextView tv_start, tv_end;
	protected ListView listview;
	protected Context context;

	/**
	 * Subway flag from the intent, passed unchanged to every query, including after a swap.
	 */
	private Boolean contentSubway;
	/**
	 * Read by the query thread when it runs, so the radio listener sets it before calling
	 * startQuery.
	 */
	private TransferTactic transferTactic = TransferTactic.LESS_TIME;
	/**
	 * Radio id of the tactic being shown; the swap button passes it to startQuery so the new
	 * result fills that tactic's slot.
	 */
	private int oldCheckedId;
	ProgressDialog httpDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_transfer_solutionlist);
		// Starts on radio1 because the preloaded result from the intent is the less-time one.
		this.oldCheckedId = R.id.radio1;
		Bundle bundle = getIntent().getExtras();
		contentSubway = bundle.getBoolean("subway");
		startInfo = (TrafficInfo) bundle.getSerializable("startInfo");
		endInfo = (TrafficInfo) bundle.getSerializable("endInfo");
		solutionsLessTime = (SolutionsResult) bundle.getSerializable("solutionsResult");
		// Analytics event labelled with both place names, for example "A--B".
		MobclickAgent.onEvent(context,"transfer",startInfo.getName()+"--"+endInfo.getName());
		initFindView();
		initEvent();
		// Shows the preloaded less-time result; if that extra is absent, the adapter shows an
		// empty list.
		initializeData(solutionsLessTime);
	}

	void initFindView() {
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		listview = (ListView) findViewById(R.id.listview);
		tv_start = (TextView) findViewById(R.id.tv_start);
		tv_end = (TextView) findViewById(R.id.tv_end);
		tv_start.setText(""+startInfo.getName());
		tv_end.setText(""+endInfo.getName());

	}

	void initEvent() {
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				oldCheckedId = checkedId;
				switch (checkedId) {
				case R.id.radio1:
					transferTactic = TransferTactic.LESS_TIME;
					// Queries only when this tactic has no cached result; otherwise the stored
					// result is shown again without a network call.
					if (solutionsLessTime == null)
						startQuery(startInfo, endInfo, contentSubway, checkedId);
					else
						initializeData(solutionsLessTime);
					break;

				case R.id.radio2:
					transferTactic = TransferTactic.LESS_TRANSFER;
					if (solutionsLessTransfer == null)
						startQuery(startInfo, endInfo, contentSubway, checkedId);
					else
						initializeData(solutionsLessTransfer);
					break;

				case R.id.radio3:
					transferTactic = TransferTactic.LESS_WALK;
					if (solutionsWalk == null)
						startQuery(startInfo, endInfo, contentSubway, checkedId);
					else
						initializeData(solutionsWalk);
					break;

				case R.id.radio4:
					transferTactic = TransferTactic.MIN_DISTANCE;
					if (solutionsDistance == null)
						startQuery(startInfo, endInfo, contentSubway, checkedId);
					else
						initializeData(solutionsDistance);
					break;

				default:
					break;
				}
			}
		});
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_change).setOnClickListener(this);

	}

	/**
	 * A fresh adapter is set on each call; passing null yields an empty list rather than a crash.
	 */
	private void initializeData(SolutionsResult solutionsResult) {

		listview.setAdapter(new BusChangeAdapter(solutionsResult, context));// 数据更新
	}

	// 换乘/公交查询
	private void startQuery(TrafficInfo startInfo, TrafficInfo endInfo, Boolean subway, int checkedId) {
		// The dialog is shown on the main thread before the worker starts and is dismissed on the
		// main thread when the result comes back, whatever the outcome.
		httpDialog = ToastUtils.showProgressDialog(context, "", "", true);
		new Thread() {
			SolutionsResult solutionsResult;

			public void run() {
				// Runs the network query off the main thread, reading the tactic from the field at
				// run time.
				solutionsResult = TrafficTransferUtil.excuteTransferAnalyst(context, ServerURL.url_mapTraffic,
						transferTactic, startInfo, endInfo, subway);
				// List, dialog and toast updates are posted back to the main thread because views
				// may only be touched there.
				runOnUiThread(new Runnable() {
					public void run() {
						httpDialog.dismiss();
						// When walking is suggested, the walking map is opened and no tactic slot
						// is filled, so the same tactic will query again next time.
						if (solutionsResult != null && solutionsResult.suggestWalking) {
							// 建议步行
							radiogroup.check(oldCheckedId);
							TrafficTransferUtil.openWalkingMapActivity(TransferSolutionsListActivity.this, startInfo,
									endInfo);
						} else if (solutionsResult == null) {
							radiogroup.check(oldCheckedId);
							showShortToast(context.getString(R.string.no_transfer));
							initializeData(null);

						} else if (solutionsResult != null && solutionsResult.groupNames.size() >= 1
								&& solutionsResult.groupNames.size() == solutionsResult.pathsResults.size()) {
							// Reached only with at least one group and as many path entries as
							// group names, because the adapter looks up paths for every group
							// name.
							oldCheckedId = checkedId;
							// The checkedId captured at call time, not the current radio state,
							// picks which cache field receives this result.
							switch (checkedId) {
							case R.id.radio1:
								solutionsLessTime = solutionsResult;
								initializeData(solutionsLessTime);

								break;

							case R.id.radio2:
								solutionsLessTransfer = solutionsResult;
								initializeData(solutionsLessTransfer);
								break;

							case R.id.radio3:
								solutionsWalk = solutionsResult;
								initializeData(solutionsWalk);
								break;

							case R.id.radio4:
								solutionsDistance = solutionsResult;
								initializeData(solutionsDistance);
								break;

							default:
								break;
							}

						} else {
							// Any other result, such as an empty group list, clears the list and
							// shows a toast.
							radiogroup.check(oldCheckedId);
							showShortToast("未查询到相关数据");
							initializeData(null);
						}
					}

				});
			};
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		
		case R.id.btn_change:
			// Swaps the endpoints in place; later queries and the detail screen use the swapped
			// pair.
			TrafficInfo tmp = startInfo;
			startInfo = endInfo;
			endInfo = tmp;

			if (startInfo != null) {
				tv_start.setText(startInfo.getName());
			} else {
				tv_start.setText(null);
			}

			if (endInfo != null) {
				tv_end.setText(endInfo.getName());
			} else {
				tv_end.setText(null);
			}
			
			// The swapped pair is queried with the current tactic; the other tactics' results are
			// of the old direction, so they are dropped and queried again when chosen.
			solutionsLessTime = solutionsLessTransfer = solutionsWalk = solutionsDistance = null;
			startQuery(startInfo, endInfo, contentSubway, oldCheckedId);
			break;
		default:
			break;
		}
	}

	// 换乘推荐列表适配器
	class BusChangeAdapter extends BaseAdapter {
		/**
		 * Row titles, one per group name; kept non-null so getCount never fails.
		 */
		private List<String> list;
		LayoutInflater inflater;
		SolutionsResult solutionsResult;

		public BusChangeAdapter(SolutionsResult solutionsResult, Context context) {
			if (solutionsResult == null) {// 避免数据为null
				this.solutionsResult = new SolutionsResult();
			} else {
				this.solutionsResult = solutionsResult;
			}
			setList(this.solutionsResult.groupNames);
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * A null group list becomes an empty list, giving zero rows.
		 */
		private void setList(List<String> groupNames) {
			if (groupNames != null) {
				list = groupNames;
			} else {
				list = new ArrayList<String>();
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public String getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Inflates and tags a holder only for new rows; recycled rows reuse their holder.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.adapter_buschange, null);
				holder = new ViewHolder();
				holder.tvTitle = (TextView) convertView.findViewById(R.id.textView1);
				holder.img_tuijian = (ImageView) convertView.findViewById(R.id.img_tuijian);
				holder.tvMessage = (TextView) convertView.findViewById(R.id.textView2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Only the first row shows the recommended image; visibility is set both ways because
			// a recycled view may keep the old state.
			if (position == 0) {
				holder.img_tuijian.setVisibility(View.VISIBLE);
			} else {
				holder.img_tuijian.setVisibility(View.GONE);
			}
			final String title;
			int stationCount = 0;
			int walkM = 0;
			final String message = getItem(position);
			// Finds the row's path list in pathsResults by its group name, so every group name
			// must have an entry there.
			List<SinglePath> paths = solutionsResult.pathsResults.get(solutionsResult.groupNames.get(position)).paths;
			for (SinglePath p : paths) {
				if (p.isWalk) {
					// Walk segments must read like "步行350米"; stripping both words leaves "350",
					// which adds 350 metres.
					walkM = walkM + Integer.parseInt(p.path.replace("步行", "").replace("米", ""));
				} else {
					// Counts stops travelled as passStopCount minus one; for example, 5 stops
					// passed add 4.
					stationCount = stationCount + p.passStopCount - 1;
				}
			}
			// With 4 stops and 350 metres this gives "4站 * 步行350米".
			title = stationCount + "站 * 步行" + walkM + "米";
			holder.tvTitle.setText(title);
			holder.tvMessage.setText(message);
			// The listener captures this row's position, title and message, so it is set again
			// each time a recycled view is bound.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putInt("position", position);
					bundle.putString("transferTitle", title);
					bundle.putString("transferMessage", message);
					bundle.putSerializable("startInfo", startInfo);
					bundle.putSerializable("endInfo", endInfo);
					// Passes the whole result with the position so the detail screen can pick this
					// row's solution.
					bundle.putSerializable("solutionsResult", solutionsResult);
					openActivity(MapDisplayTransferSolutionDetailActivity.class, bundle);
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView tvTitle;
			ImageView img_tuijian;
			TextView tvMessage;
		}
	}
}
