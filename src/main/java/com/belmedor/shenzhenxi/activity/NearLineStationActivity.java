/*
 * Lists either stations or lines handed over in the intent's list extra, chosen by the type extra.
 * With type 0 the rows are StationInfo objects, and tapping one reopens this screen with type 2
 * and that station's passing lines. With any other type the rows are NearLine objects, and tapping
 * one opens BusWaitActivity with the line's name, number, is_up_down value and the stationname
 * extra. NearAdapter keeps the same type, renders each row, and turns the line's time list into a
 * stops-and-minutes label.
 */
package com.belmedor.shenzhenxi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.base.BaseActivity;
import com.belmedor.shenzhenxi.info.NearLine;
import com.belmedor.shenzhenxi.info.StationInfo;
import com.belmedor.shenzhenxi.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 附近线路页面
 * 
 */
public class NearLineStationActivity extends BaseActivity {
	@InjectView(R.id.btn_back)
	ImageButton btnBack;
	@InjectView(R.id.tv_title)
	TextView tvTitle;
	@InjectView(R.id.listview)
	ListView listview;
	
	/**
	 * Only one of these two lists is replaced by the list extra, depending on type; the other
	 * stays empty.
	 */
	private List<NearLine> nearList = new ArrayList<NearLine>();
	private List<StationInfo> nearStations = new ArrayList<StationInfo>();
	/**
	 * Read once in onCreate and copied into NearAdapter; it picks both the list and the row
	 * layout.
	 */
	int type;
	String titleName;
	/**
	 * Passed on to BusWaitActivity. A type 0 screen sets it when it opens the type 2 screen for a
	 * station.
	 */
	String stationname;
	NearAdapter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearlist);
		ButterKnife.inject(this);
		type = getIntent().getIntExtra("type", 0);//0 附近线路_1  同站线路_2
		titleName = getIntent().getStringExtra("title");
		stationname = getIntent().getStringExtra("stationname");
		tvTitle.setText(""+titleName);
		//获取
		if (type == 0){
			// The unchecked cast relies on the caller having put a list of StationInfo under list
			// for type 0.
			nearStations = (List<StationInfo>) getIntent().getSerializableExtra("list");
		}else{
			nearList = (List<NearLine>) getIntent().getSerializableExtra("list");
		}
		adapter = new NearAdapter(type);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				if (type == 0){
					StationInfo stationInfo = (StationInfo) adapter.getItem(position);
					//去寻找同站线路
					Intent intent = new Intent(context,NearLineStationActivity.class);
					intent.putExtra("type",2);
					intent.putExtra("stationname",stationInfo.getStation_name());
					intent.putExtra("title","同站路线");
					// The cast to Serializable lets putExtra take the list; the type 2 screen
					// reads it back as NearLine objects.
					intent.putExtra("list",(Serializable)stationInfo.getPassLines() );
					startActivity(intent);
				}else{
					Intent intent = new Intent();
					NearLine line = (NearLine) adapter.getItem(position);
					intent.putExtra("line_name",line.getLine_name());
					intent.putExtra("line_no",line.getLine_no());
					intent.putExtra("stationname",stationname);
					intent.putExtra("isUpDown",line.getIs_up_down());
					intent.setClass(context, BusWaitActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@OnClick(R.id.btn_back)
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.btn_back:
				onBackPressed();
				break;
		}
	}
	class NearAdapter extends BaseAdapter{
		int type;
		/**
		 * type is fixed for the adapter's life, so a recycled row always comes from the same
		 * layout and holds the matching holder fields.
		 */
		public NearAdapter(int type){
			this.type = type;
		}
		@Override
		public int getCount() {
			if (type == 0){
				return nearStations.size();
			}
			return nearList.size();
		}

		@Override
		public Object getItem(int position) {
			if (type == 0){
				return nearStations.get(position);
			}
			return nearList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			//type == 0,附近线路
			if (type == 0){
				ViewHolder holder = null;
				if (convertView == null){
					holder = new ViewHolder();
					convertView = View.inflate(NearLineStationActivity.this,R.layout.near_list_item,null);
					// The station layout supplies only these two views; the holder's other fields
					// stay null for type 0.
					holder.txt_message = (TextView) convertView.findViewById(R.id.txt_message);
					holder.txt_titleName = (TextView) convertView.findViewById(R.id.txt_titleName);
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder) convertView.getTag();
				}
				//获取item数据
				StationInfo info = (StationInfo) getItem(position);
				holder.txt_message.setText(""+info.getPassLineStr());
				holder.txt_titleName.setText(""+info.getStation_name());
				return convertView;
			}else{
				ViewHolder holder = null;
				if (convertView == null){
					holder = new ViewHolder();
					convertView = View.inflate(NearLineStationActivity.this,R.layout.near_list_item1,null);
					holder.txt_titleName = (TextView) convertView.findViewById(R.id.txt_titleName);
					holder.txt_buswait1 = (TextView) convertView.findViewById(R.id.txt_buswait1);
					//线路方向
					holder.txt_message = (TextView) convertView.findViewById(R.id.txt_message);
					holder.layout_station = (LinearLayout) convertView.findViewById(R.id.layout_station);
					holder.txt_waittingstation = (TextView) convertView.findViewById(R.id.txt_waittingstation);
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder) convertView.getTag();
				}
				//item数据
				NearLine line = (NearLine) getItem(position);
				//线路名称
				
				holder.txt_titleName.setText(""+line.getLine_name());
				// type 2 hides the station block; any other non-zero type shows the end station
				// and nearby station names in it.
				if (type == 2){//同线路
					holder.layout_station.setVisibility(View.GONE);
				}else{
					//线路方向
					//终点站名             :方向
					holder.txt_message.setText(""+line.getEnd_station().getStation_name());
					//附近站名
					holder.txt_waittingstation.setText(""+line.getNear_station().getStation_name());
				}
				String realtime = line.getTimeList();//{"timeList": "0,7;1,14;2,21;3,34;4,34;5,45;6,42;7,47;8,48;9,50"
				String iscurrentstation = line.getIsStation();//是否为到达定时点
				// Without a time list or an at-station value, the wait text is blanked, which also
				// clears text left from a recycled row.
				if (StringUtils.isEmpty(realtime) || StringUtils.isEmpty(iscurrentstation)){
					holder.txt_buswait1.setText("");
				}else{
					// Each ';' part must split into exactly two ',' fields. Only the second field
					// is kept, in order, and other parts are skipped, which shifts later entries
					// one place earlier.
					String[] runlist = realtime.split(";");
					timeResult.clear();
					for (int j = 0;j < runlist.length;j++){
						String[] runEntry = runlist[j].split(",");
						if (runEntry.length != 2){
							continue;
						}
						timeResult.add(runEntry[1]);
					}
					String timeStr = "";
					// stationsAway is getCurrentNumber() minus getIsStation(), and getIsStation()
					// must parse as an integer. For example, 5 minus 2 gives stationsAway 3, which
					// reads entry 2 ("21") and shows "3站21分钟".
					int stationsAway = line.getCurrentNumber() - Integer.parseInt(iscurrentstation);
					// If stationsAway is below 1 (the bus is at or past the station) or larger than
					// the number of parsed entries, the text stays empty. When stationsAway > 1 and
					// the minutes exceed stationsAway*10 (34 > 30 for stationsAway 3), the time is
					// also hidden.
					if(timeResult != null && stationsAway > 0 && timeResult.size() >= stationsAway){
						// Integer.valueOf requires the kept minutes field to be a whole number.
						if(stationsAway > 1 && Integer.valueOf(timeResult.get(stationsAway-1)) > stationsAway * 10){
							timeStr = "";
						}else{
							timeStr = stationsAway + "站" + timeResult.get(stationsAway - 1) + "分钟";
						}
					}
					// Setting the text in every case, empty included, keeps a recycled row from
					// showing the previous line's wait.
					holder.txt_buswait1.setText(""+timeStr);
				}
				return convertView;
			}
		}
		/**
		 * Scratch list shared by all getView calls. It is cleared before each parse, so it holds
		 * only the current row's minutes.
		 */
		private ArrayList<String> timeResult = new ArrayList<String>();
		/**
		 * One holder class serves both layouts; each branch fills only the fields its layout has.
		 */
		class ViewHolder{
			TextView txt_titleName;
			TextView txt_message;
			TextView txt_buswait1;
			TextView txt_waittingstation;
			LinearLayout layout_station;
		}
	}

}
