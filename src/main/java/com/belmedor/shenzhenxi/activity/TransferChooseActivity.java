/*
 * Lets the user pick a place for a transfer route and hands it to the main screen's transfer
 * fragment as start, end, home or company, chosen by the "startorend" extra. On open the list
 * shows saved history rows. Typing starts a background query thread whose feature rows replace the
 * shared likeStations list; the rows are sorted by where the typed text appears and shown through
 * a second adapter. Both adapters read the same likeStations list, so whichever filled it last
 * decides what a tap returns. A tap saves the place to the history table, then exit routes it and
 * closes, while the location button and map selection offer other sources.
 */
package com.belmedor.shenzhenxi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torrerio.android.data.GetFeaturesResult;
import com.torrerio.android.maps.Point2D;
import com.torrerio.android.maps.Util;
import com.belmedor.shenzhenxi.AppContext;
import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.base.ActivityStackControlUtil;
import com.belmedor.shenzhenxi.base.BaseActivity;
import com.belmedor.shenzhenxi.fragment.TransferFragment;
import com.belmedor.shenzhenxi.info.TrafficInfo;
import com.belmedor.shenzhenxi.utils.AppUtil;
import com.belmedor.shenzhenxi.utils.DataUtil;
import com.belmedor.shenzhenxi.utils.LocationUtil;
import com.belmedor.shenzhenxi.utils.ToastUtils;
import com.belmedor.shenzhenxi.utils.bdyuyin.RecordUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class TransferChooseActivity extends BaseActivity implements OnClickListener {
	private Context context;
	private EditText editText_place;
	private ListView lvChangeResult;
	private ImageButton btnVoice;// 语音识别按钮
	private ProgressBar progressBar;
	private QueryRunnable searchThread;//输入框内容自动查询线程
	/**
	 * Shared by both adapters, the item click handler and showQueryResult.
	 * HisLocationInfoAdapter.update replaces it and showQueryResult clears and refills it, so list
	 * view positions index straight into it.
	 */
	List<TrafficInfo> likeStations = new ArrayList<TrafficInfo>();
	TrafficAdapter lvcAdapter;
	int startOrEnd;// 0起点 1终点 2家 3公司 根据按钮来源判断
	ImageButton btnBack;
	private String isError = "0";
	RecordUtil recordUtil;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_choose);
		context = this;
		recordUtil = new RecordUtil(context);

		getViews();
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	private void getViews() {
		editText_place = (EditText) findViewById(R.id.editText_place);
		lvChangeResult = (ListView) findViewById(R.id.listView);
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		btnVoice = (ImageButton) findViewById(R.id.btn_voice);
	}

	private void init() {
		btnVoice.setVisibility(View.VISIBLE);
		//百度语音交互触发监听
		btnVoice.setOnClickListener(this);
		// 定位
		findViewById(R.id.btn_locaiton).setOnClickListener(this);
		// 地图选点
		findViewById(R.id.btn_map).setOnClickListener( this);
		//查询
		editText_place.addTextChangedListener(new TextChange());

		// Defaults to START_CODE when the caller passes no extra; the value picks the branch in
		// exit and is forwarded to the map screen.
		startOrEnd = getIntent().getIntExtra("startorend", TransferFragment.START_CODE);

		btnBack.setOnClickListener(this);
		// 历史数据
		lvChangeResult.setAdapter(new HisLocationInfoAdapter(context, startOrEnd));
		lvChangeResult.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (likeStations != null && likeStations.size() > 0)
				{
					TrafficInfo stationlocation = likeStations.get(position);
					// 保存为历史数据
					try
					{
						// Re-saving a known name first deletes every row with that name, so the
						// place is stored once, as a new row.
						if (!historyIssaved(stationlocation.getName()))
						{
							AppContext.finalDb.save(stationlocation);
						}
						else
						{
							WhereBuilder b = WhereBuilder.b();
							b.and("name", "=", stationlocation.getName());
							AppContext.finalDb.delete(TrafficInfo.class, b);
							AppContext.finalDb.save(stationlocation);
						}
					}
					catch (DbException e)
					{
						// A failed save is only logged; exit still returns the place.
						e.printStackTrace();
					}
					exit(likeStations.get(position));
				}
			}
		});
	}

	/**
	 * 地址是否被保存
	 */
	private boolean historyIssaved(String name)
	{
		// Loads every history row and compares names in memory; a failed read leaves infos null
		// and counts as not saved.
		List<TrafficInfo> infos = null;
		try
		{
			infos = AppContext.finalDb.findAll(TrafficInfo.class);
		}
		catch (DbException e)
		{
			e.printStackTrace();
		}

		if (infos == null || infos.size() == 0)
			return false;
		List<TrafficInfo> sameInfo = new ArrayList<TrafficInfo>();
		for (TrafficInfo info : infos)
		{
			if (info.getName().equals(name))
			{
				sameInfo.add(info);
			}
		}
		if (sameInfo.size() > 0)
			return true;
		else
			return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A search still running when the screen closes posts nothing; one that finishes while the
		// screen is only hidden (map selection, another app) shows its places on return.
		if(searchThread != null){
			searchThread.interrupt();
		}
		//语音交互取消等待
		recordUtil.cancel();
	}
	
	/**
	 * 选中项传回
	 */
	private void exit(TrafficInfo location)
	{
		// Start and end go straight to the transfer fragment of the MainActivity found on the
		// activity stack. Home and company are stored as Gson JSON under fixed keys through crm,
		// and setHome or setCompany is called only when saveData returns true. Any other code
		// stores nothing, yet finish still runs.
		switch (startOrEnd)
		{
			case TransferFragment.START_CODE:
				((MainActivity) ActivityStackControlUtil.getActivityStackControlUtil().getActivity(MainActivity.class)).transferFragment.setStart(location);
				break;
			case TransferFragment.END_CODE:
				((MainActivity) ActivityStackControlUtil.getActivityStackControlUtil().getActivity(MainActivity.class)).transferFragment.setEnd(location);
				break;
			case TransferFragment.HOME_CODE:
				String locationHome = new Gson().toJson(location);
				if (crm.saveData("home440300", locationHome))
				{
					((MainActivity) ActivityStackControlUtil.getActivityStackControlUtil().getActivity(MainActivity.class)).transferFragment.setHome();
				}
				else
				{
					ToastUtils.showShort(context, "保存数据失败");
				}
				break;
			case TransferFragment.COMPANY_CODE:
				String locationCompany = new Gson().toJson(location);
				if (crm.saveData("company440300", locationCompany))
				{
					((MainActivity) ActivityStackControlUtil.getActivityStackControlUtil().getActivity(MainActivity.class)).transferFragment.setCompany();
				}
				else
				{
					ToastUtils.showShort(context, "保存数据失败");
				}
				break;
		}
		finish();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_locaiton:
				// Without a location fix the screen stays open with a toast.
				if (LocationUtil.aLatlng == null)
				{
					showShortToast("定位失败");
					return;
				}
				TrafficInfo trafficInfo = new TrafficInfo();
				trafficInfo.setName("我的位置");
				// The fix is in longitude and latitude; it is converted to Mercator x and y, and
				// those go into the lng and lat fields as strings.
				Point2D point = Util.lonLat2Mercator(LocationUtil.aLatlng.longitude,LocationUtil.aLatlng.latitude);
				trafficInfo.setLng("" + point.x);
				trafficInfo.setLat("" + point.y);
				exit(trafficInfo);
				break;
			case R.id.btn_map:
				// 地图选点
				Intent intent = new Intent(context, MapDisplayActivity.class);
				// The map screen receives the same target code, and onActivityResult closes this
				// screen when it returns RESULT_OK, without exit being called here.
				intent.putExtra("flag", 4);
				intent.putExtra("startorend", startOrEnd);// 置首末
				startActivityForResult(intent, 0);
				break;
			case R.id.btn_voice:
				// Hands the input field and button to RecordUtil for voice input; onDestroy
				// cancels it.
				recordUtil.bindEditText(editText_place, btnVoice);
				break;
		}
	}

	//显示查询结果
	public void showQueryResult(GetFeaturesResult featuresResult) {
		// 检查网络
		if (!AppUtil.isNetworkAvailable(context)) {
			
			// The check runs after the query has already returned; failing here leaves the
			// previous list and adapter untouched.
			showShortToast(getString(R.string.net_error));
			return;
		}
		
		if(likeStations == null){
			likeStations = new ArrayList<TrafficInfo>();
		}
		// Clearing before refilling means a null result still empties the list before the toast.
		likeStations.clear();
		
		if (featuresResult != null&&featuresResult.features!= null) {
			//显示查询结果
			for (int i = 0; i < featuresResult.features.length; i++) {
				// Columns are read by position: 0 is the name, 2 and 3 the coordinates; column 1
				// is not used.
				String[] values = featuresResult.features[i].fieldValues;
				TrafficInfo stationlocation = new TrafficInfo();
				stationlocation.setName(values[0]);
				stationlocation.setLng(values[2]);
				stationlocation.setLat(values[3]);
				likeStations.add(stationlocation);
			}
			// 输入框内数据含有的站点名称前置
			Collections.sort(likeStations, new Comparator<TrafficInfo>() {
				// This reads the field once per sort, trimmed as the text that was queried.
				private String searchText = editText_place.getText().toString().trim();
				@Override
				public int compare(TrafficInfo station1,
						TrafficInfo station2) {
					String name1 = station1.getName();
					String name2 = station2.getName();

					int maxIndex = 50;

					// Scans positions 0 to 49 for the first one where either name holds the typed
					// text, so an earlier match sorts first. Equal positions fall back to the
					// shorter name, then 公交站点 before 地铁站点, then string order. For text "ab", "xab"
					// matches at 1 and "abc" at 0: at i=0 only the second matches, so it returns 1
					// and "abc" leads. Names with no match before 50 compare as equal.
					for (int i = 0; i < maxIndex; i++) {
						if (i == name1.indexOf(searchText)
								&& i == name2.indexOf(searchText)) {
							if (name1.length() - name2.length() < 0) {
								return -1;
							} else if (name1.length() - name2.length() > 0) {
								return 1;
							} else {
								if (name1.contains("公交站点")
										&& name2.contains("地铁站点")) {
									return -1;
								} else if (name1.contains("地铁站点")
										&& name2.contains("公交站点")) {
									return 1;
								} else {
									return name1.compareTo(name2);
								}
							}
						} else if (i == name1.indexOf(searchText)
								&& i != name2.indexOf(searchText)) {
							return -1;
						} else if (i != name1.indexOf(searchText)
								&& i == name2.indexOf(searchText)) {
							return 1;
						} else {
							continue;
						}
					}
					return 0;
				}
			});
 
			// Swapping to TrafficAdapter turns the list from history to results; the history
			// adapter is not restored when the text is emptied.
			lvChangeResult.setAdapter(new TrafficAdapter(context));
		} else {
			// An empty result still installs TrafficAdapter over the now-empty list, replacing the
			// history view.
			ToastUtils.showShort(this, "未匹配出相关数据");
			lvChangeResult.setAdapter(new TrafficAdapter(context));
		}
		
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
        // Any request code with RESULT_OK closes the screen; other results leave it open.
        if (resultCode == Activity.RESULT_OK)
        {
			finish();
        }
    }

	/**
	 * Shows saved history from likeStations plus a trailing clear row; its update reloads the
	 * shared list from the database, so creating it overwrites any search results.
	 */
	public class HisLocationInfoAdapter extends BaseAdapter{
		private Context context;
		LayoutInflater inflater;
		private int startOrEnd;
		public HisLocationInfoAdapter(Context context,int startOrEnd){
			this.context = context;
			this.startOrEnd = startOrEnd;
			try {
				// update runs before inflater is assigned; it only reloads data, and no views
				// exist until the adapter is attached.
				update();
			} catch (DbException e) {
				e.printStackTrace();
			}
			inflater = (LayoutInflater)context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			// An empty history shows no rows at all, not even the clear row; otherwise the count
			// is one more than the data, e.g. 3 places give 4 rows.
			if (likeStations == null || likeStations.size() <= 0) {
				return 0;
			}else{
				return likeStations.size() + 1;//添加提供清空历史按钮
			}
		}

		@Override
		public Object getItem(int position) {
			return likeStations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// 添加清除选项
			if(position == likeStations.size()){
				View view = inflater.inflate(R.layout.clear_view, null);
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Deletes each listed place one by one, then update reloads the now-empty
						// table, which drops the row count to 0.
						for(TrafficInfo info : likeStations){
							try {
								AppContext.finalDb.delete(info);
							} catch (DbException e) {
								e.printStackTrace();
							}
						}
						try {
							update();
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				});
				return view;
			}
			// Views are inflated fresh on every call and convertView is ignored, so the ViewHolder
			// tag is never read back.
			View view = inflater.inflate(R.layout.adapter_historyinfo, null);
			ViewHolder listItemView = new ViewHolder();
			listItemView.tvTitle = (TextView) view.findViewById(R.id.textView1);
			listItemView.tvMessage = (TextView) view.findViewById(R.id.textView2);
			listItemView.imagDelete = (ImageView) view.findViewById(R.id.imageView_delete);
			listItemView.icon = (ImageView) view.findViewById(R.id.image_icon);
			view.setTag(listItemView);
			
			listItemView.icon.setImageResource(R.drawable.icon_search);
			listItemView.tvTitle.setText(likeStations.get(position).getName());
			listItemView.tvMessage.setVisibility(View.GONE);
			
			listItemView.imagDelete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						// position is captured per row when the view is built;
						// notifyDataSetChanged rebuilds the rows, so later deletes use fresh
						// positions.
						AppContext.finalDb.delete(likeStations.get(position));
					} catch (DbException e) {
						e.printStackTrace();
					}
					
					likeStations.remove(position);
					
					notifyDataSetChanged();
				}
			});
			return view;
		}
		
		public void update() throws DbException {
			likeStations = AppContext.finalDb.findAll(TrafficInfo.class);
			if (likeStations == null || likeStations.size() == 0) {
				notifyDataSetChanged();
				return;
			} else {
				// findAll's order is reversed for display. When more than ten rows exist, one row
				// per call, the last after reversing, is deleted from the table and the list; e.g.
				// 12 rows leave 11.
				Collections.reverse(likeStations);
				if (likeStations.size() > 10) {
					AppContext.finalDb.delete(likeStations.get(likeStations.size() - 1));
					likeStations.remove(likeStations.size() - 1);
				}
				notifyDataSetChanged();
			}
		}
		
		class ViewHolder {
			TextView tvTitle;
			TextView tvMessage;
			public ImageView imagDelete;
			public ImageView icon;
		}
	}

	//查询线程
	class QueryRunnable extends Thread {
		String text;
		
		public QueryRunnable(String text){
			this.text = text;
		}
		
		@Override
		public void run() {
			// Runs the blocking query off the UI thread; a null result means failure and is
			// reported by toast.
			final GetFeaturesResult queryResult = DataUtil.excute_geoSQL(text);
			
			// interrupted() checks and clears the flag. A thread that a newer query or onDestroy
			// interrupted while the query ran posts nothing.
			if(interrupted()){
				return;
			}
			
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The spinner is hidden for both outcomes.
					progressBar.setVisibility(View.INVISIBLE);
					// 显示查询结果
					if (queryResult != null) {
						showQueryResult(queryResult);
					} else {
						showShortToast("查询失败");
					}
				}
			});
		}

	}
	
	class TextChange implements TextWatcher 
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) 
		{
		
		}
	
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) 
		{
		}
	
		@Override
		public void afterTextChanged(Editable s) 
		{
			// Emptying the field brings back the voice button and starts no query; the list keeps
			// whatever it last showed.
			if(TextUtils.isEmpty(s.toString())){
				btnVoice.setVisibility(View.VISIBLE);
				return;
			}else{
				btnVoice.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				
				// The trimmed text is sent, so spaces around the name do not change the query.
				String input = s.toString().trim();
				
				//通过线程自动请求查询结果
				searchTextByInput(input);
			}
		}
	}
	
	/**
	 * 通过地址模糊请求查询接口
	 */
	void searchTextByInput(String input){
		// Only the newest thread is kept in searchThread. An older one is interrupted, not joined,
		// so one query may still be running per keystroke until it returns.
		if(searchThread != null){
			searchThread.interrupt();
		} 
		
		searchThread = new QueryRunnable(input);
		searchThread.start();
	}
	
	/**
	 * Shows search results from likeStations by name only; tvMessage is hidden and imagDelete is
	 * never set here.
	 */
	class TrafficAdapter extends BaseAdapter{
		LayoutInflater inflater;
		public TrafficAdapter(Context context){
			inflater = (LayoutInflater)context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			if (likeStations.size() > 0) {
				return likeStations.size();
			}else{
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return likeStations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// As with the history rows, each call inflates a new view.
			View view = inflater.inflate(R.layout.adapter_traffic, null);
			ViewHolder listItemView = new ViewHolder();
			listItemView.tvTitle = (TextView) view.findViewById(R.id.textView1);
			listItemView.tvMessage = (TextView) view.findViewById(R.id.textView2);
			listItemView.icon = (ImageView) view.findViewById(R.id.image_icon);
			view.setTag(listItemView);
			
			listItemView.icon.setImageResource(R.drawable.icon_search);

			listItemView.tvTitle.setText(likeStations.get(position).getName());
			listItemView.tvMessage.setVisibility(View.GONE);

			return view;
		}
		
		class ViewHolder {
			TextView tvTitle;
			TextView tvMessage;
			public ImageView imagDelete;
			public ImageView icon;
		}
	}
}
