/*
 * Binds the stations of one bus line to list rows for BusWaitActivity, and lays live bus
 * positions, road congestion and a detour range over them. The activity pushes state in through
 * setList, setBusStateList and setRoadCondition, and each of these rebinds the list. getView
 * colours each row's connector by congestion and places bus icons on the row whose label number
 * equals the bus's. For the one selected station it fills two arrival slots with stop counts and
 * minutes. The minutes come from getBusDetail, which fetches per-stop run times for a bus, caches
 * them in busTimeMap for busDistanceStation, and writes its text into whichever slot is tagged
 * with that bus number. Station label numbers are used directly as indices into stationlist,
 * roadStatesStatic and the colour arrays.
 */
package com.belmedor.shenzhenxi.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.activity.BusDetailActivity;
import com.belmedor.shenzhenxi.activity.BusWaitActivity;
import com.belmedor.shenzhenxi.activity.NearLineStationActivity;
import com.belmedor.shenzhenxi.base.BaseActivity;
import com.belmedor.shenzhenxi.base.BaseDialog;
import com.belmedor.shenzhenxi.info.BusState;
import com.belmedor.shenzhenxi.info.NearLine;
import com.belmedor.shenzhenxi.info.RaoXing;
import com.belmedor.shenzhenxi.info.RoadState;
import com.belmedor.shenzhenxi.info.StationInfo;
import com.belmedor.shenzhenxi.utils.LocationUtil;
import com.belmedor.shenzhenxi.utils.ServerURL;
import com.belmedor.shenzhenxi.utils.ToastUtils;
import com.belmedor.shenzhenxi.utils.ViewUtil;
import com.belmedor.shenzhenxi.utils.xutil3.HttpsUtil;
import com.belmedor.shenzhenxi.view.FocusedTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class BusWaitAdapter extends BaseAdapter {

    /**
     * Row source. setList never leaves it null, so getCount and getItem read it without checks.
     */
    private ArrayList<StationInfo> stationlist;
    /**
     * Label number of the highlighted station, not a row position. getCurrentStation and
     * getCurrentNumber turn it into a row by subtracting one, so label 1 maps to row 0.
     */
    private Integer selectLabelNo;
    private BusWaitActivity context;
    private LayoutInflater inflater;
    private int isUpDown;
    private String lineNo;
    /**
     * Live buses on the line. setBusStateList can replace it with null, and every reader in
     * getView checks for that.
     */
    private List<BusState> busStateList = new ArrayList<>();
    /**
     * Per-row connector colour and number-badge drawable, both sized once from the constructor's
     * list. getView reads them by row position, while setRoadCondition writes them by road-state
     * label_no.
     */
    private int[] lineColors;
    private int[] lineNoBg;
    /**
     * Detour range and its notice. Rows whose label falls between the start and end label numbers,
     * inclusive, are marked as detoured.
     */
    private RaoXing raoxing=new RaoXing();
    /**
     * Scratch buffer shared by every getBusDetail reply. It is cleared and refilled on each reply,
     * and only a copy of it is kept per bus.
     */
    private ArrayList<String> timeResult = new ArrayList<>();
    /**
     * Road states from the last setRoadCondition call. The congestion sums read it by list index,
     * using station label numbers as the index.
     */
    ArrayList<RoadState> roadStatesStatic = new ArrayList<RoadState>();
    /**
     * Per-stop minutes for each bus, keyed by the bus number as a string. busDistanceStation reads
     * entry k as the time to the stop k+1 stations ahead.
     */
    HashMap<String,ArrayList<String>> busTimeMap = new HashMap<String,ArrayList<String>>();

    public void setRaoxingList(RaoXing raoxingList){
    }

    /**
     * list must be non-null here, because list.size() is called even though setList would accept
     * null. Every row starts green until setRoadCondition recolours it. The colour arrays take
     * their length from this first list, and setList does not resize them.
     */
    public BusWaitAdapter(String lineNo, int isUpDown, ArrayList<StationInfo> list, Integer selectLabelNo, BusWaitActivity context) {
        this.lineNo = lineNo;
        this.isUpDown = isUpDown;
        this.context = context;
        this.selectLabelNo = selectLabelNo;
        setList(list);
        lineColors = new int[list.size()];
        lineNoBg = new int[lineColors.length];
        for (int i = 0; i < lineColors.length; i++) {
            lineColors[i] = BaseActivity.getAppColor(R.color.green);
            lineNoBg[i] = R.drawable.bus_line_g;
        }

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Treats null as an empty list, then rebinds all rows.
     */
    public void setList(ArrayList<StationInfo> list) {
        if (null != list) {
            this.stationlist = list;
        } else {
            this.stationlist = new ArrayList<>();
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return stationlist.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public StationInfo getItem(int position) {
        return stationlist.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // New rows inflate the layout and cache their child views in a ViewHolder tag. Recycled
        // rows reuse that holder, so everything set below has to be set again for each position.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_buswaitresult, null);
            ViewHolder holder = new ViewHolder();
            holder.stationName = convertView.findViewById(R.id.station_name);
            holder.stationNo = convertView.findViewById(R.id.station_no);
            holder.shixian = convertView.findViewById(R.id.shixian);
            holder.linearLayout = convertView.findViewById(R.id.linnerlayout);
            holder.linearlayout2 = convertView.findViewById(R.id.linearlayout2);
            holder.layout_bus1 = convertView.findViewById(R.id.layout_bus1);
            holder.layout_bus2 = convertView.findViewById(R.id.layout_bus2);
            holder.txt_bus1 = convertView.findViewById(R.id.txt_bus1);
            holder.txt_bus2 = convertView.findViewById(R.id.txt_bus2);
            holder.linner_onstation = convertView.findViewById(R.id.linner_onstation);
            holder.tv_line = convertView.findViewById(R.id.tv_line);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        final StationInfo station = getItem(position);
        final int stationLabelNo = station.getLabel_no();
        holder.shixian.setBackgroundColor(lineColors[position]);
        holder.stationNo.setBackgroundResource(lineNoBg[position]);

        // The last row has no following segment, so its connector is hidden but still takes up its
        // space.
        holder.shixian.setVisibility(stationlist.size() == (position + 1) ? View.INVISIBLE : View.VISIBLE);
        holder.stationNo.setText(stationLabelNo + "");

        holder.stationName.setText(station.getStation_name());
        // The name colour is reset to black first, because a recycled row may still carry the
        // green or gray set below for another station.
        holder.stationName.setTextColor(BaseActivity.getAppColor(R.color.black));

        final TextView txt_bus1 = holder.txt_bus1;
        final TextView txt_bus2 = holder.txt_bus2;

        holder.stationName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is held both in the activity and here. selectLabelNo is compared
                // with label numbers, not list positions.
                context.selectStationIndexLabel = stationLabelNo;
                selectLabelNo = stationLabelNo;
                notifyDataSetChanged();
                context.checkIfCollection();
                context.updateBuswaitingMsg();

                // 切换之后，查询公交到达时间，重新计算

                if (busStateList != null && busStateList.size() > 0) {
                    for (BusState busOneState : busStateList) {
                        getBusDetail(busOneState, txt_bus1, txt_bus2);
                    }
                }
            }
        });

        // Tapping the line label lists the other lines that serve the same station.
        holder.tv_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStationPassLines(station);
            }
        });

        // Example: label 5 with a range of 3 to 7 qualifies. The type letter picks full wording
        // (empty or A) or partial wording (B or C). Any other letter keeps the plain name, but the
        // name is still grayed.
        if (raoxing != null && stationLabelNo >= raoxing.getStart_label_no() && stationLabelNo <= raoxing.getEnd_label_no()) {
            String off_bus_type = raoxing.getOff_bus_type();
            if (TextUtils.isEmpty(off_bus_type) || "A".equals(off_bus_type)) {
                holder.stationName.setText(station.getStation_name() + " (全线绕行)");
            } else if ("B".equals(off_bus_type) || "C".equals(off_bus_type)) {
                holder.stationName.setText(station.getStation_name() + " (部分绕行)");
            }
            holder.stationName.setTextColor(BaseActivity.getAppColor(R.color.dark_gray));
            // This replaces the selection listener set above. A detoured station therefore cannot
            // be selected by tapping its name; the tap shows the detour notice at 20 dip instead.
            holder.stationName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseDialog m_builder = BaseDialog.getDialog(context, "提示", raoxing.getOff_line_string(), "关闭", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    m_builder.mHtvMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20f);
                    m_builder.show();
                }
            });
        }

        // Unboxes selectLabelNo, so it must be non-null here.
        if (selectLabelNo == station.getLabel_no()) {
            // The selected row turns green and expands its slot panel. Each bind of this row
            // starts one run-time request per bus, so every refresh of the list queries the server
            // again for the selected station.
            holder.stationName.setTextColor(BaseActivity.getAppColor(R.color.green));
            holder.linearlayout2.setVisibility(View.VISIBLE);
            if (busStateList != null && busStateList.size() > 0) {
                for (BusState busState : busStateList) {
                    getBusDetail(busState, txt_bus1, txt_bus2);
                }
            }

        } else {
            holder.linearlayout2.setVisibility(View.GONE);
        }
        // Bus icons are rebuilt from scratch on each bind, since a recycled row may still hold
        // icons from another station.
        holder.linner_onstation.removeAllViews();
        holder.linearLayout.removeAllViews();



        //初始化公交
        initBusTxt(holder);



        if (null != busStateList && busStateList.size() > 0) {
            int busLabelNo, busColor, txtColor;
            final int busSize = busStateList.size();
            // j is the bus's index in busStateList. Only indices 0 and 1 can fill the two slots,
            // so the slot a bus lands in depends on list order, not on how near the bus is.
            for (int j = 0; j < busSize; j++) {
                BusState busState = busStateList.get(j);
                busLabelNo = busState.labelNo;
                busColor = BaseActivity.getAppColor(R.color.transparent);
                txtColor = BaseActivity.getAppColor(R.color.gray);
                // A bus at this station gets an icon. onStation 1 gives blue. Otherwise,
                // isInstallPass "0" gives gray, and fullRate picks red above 0 and below 4, orange
                // from 4 to 6, green above 6, and gray for 0 or less. Example: fullRate 5, not on
                // station, gives the yellow icon with an orange slot.
                if (busLabelNo == stationLabelNo) {
                    View resultDetailView;
                    if (busState.onStation == 1) {
                        resultDetailView = ViewUtil.getBusView(busState.fullRate, context, R.drawable.bus_jinzhan);
                        busColor = BaseActivity.getAppColor(R.color.blue);
                        txtColor = BaseActivity.getAppColor(R.color.white);
                    } else {
                        if(!"0".equals(busState.isInstallPass)) {
                            if (busState.fullRate > 0 && busState.fullRate < 4) {
                                resultDetailView = ViewUtil.getBusView(busState.fullRate, context, R.drawable.bus_red);
                                busColor = BaseActivity.getAppColor(R.color.red);
                                txtColor = BaseActivity.getAppColor(R.color.white);
                            } else if (busState.fullRate >= 4 && busState.fullRate <= 6) {
                                resultDetailView = ViewUtil.getBusView(busState.fullRate, context, R.drawable.bus_yellow);
                                busColor = BaseActivity.getAppColor(R.color.orange);
                                txtColor = BaseActivity.getAppColor(R.color.white);
                            } else if (busState.fullRate > 6) {
                                resultDetailView = ViewUtil.getBusView(busState.fullRate, context, R.drawable.bus_nor);
                                busColor = BaseActivity.getAppColor(R.color.green);
                                txtColor = BaseActivity.getAppColor(R.color.white);
                            } else {
                                resultDetailView = ViewUtil.getBusView(busState.fullRate, context, R.drawable.bus_gray);
                                busColor = BaseActivity.getAppColor(R.color.gray);
                                txtColor = BaseActivity.getAppColor(R.color.white);
                            }
                        }else{
                            resultDetailView = ViewUtil.getBusView(busState.fullRate, context, R.drawable.bus_gray);
                            busColor = BaseActivity.getAppColor(R.color.gray);
                            txtColor = BaseActivity.getAppColor(R.color.white);
                        }
                    }

                    // The icon opens bus details with the line name, the direction as first＞last
                    // station, this bus's number, and all station names in row order.
                    resultDetailView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View docketView) {
                            Intent intent = new Intent(context, BusDetailActivity.class);
                            ArrayList<String> list = new ArrayList<String>();
                            for (StationInfo station : stationlist) {
                                list.add(station.getStation_name());
                            }
                            intent.putExtra("line_name", context.lineName);
                            intent.putExtra("orientation", context.lineWaitInfo.getDescribe().station_first + "＞" + context.lineWaitInfo.getDescribe().station_last);
                            intent.putExtra("busNum", busState.busNo + "");

                            intent.putStringArrayListExtra("stations",list);
                            context.startActivity(intent);

                        }
                    });


                    // A bus standing at the station goes in the on-station strip. If it is first
                    // or second in the list, it also marks its slot as arriving. A bus between
                    // stations goes in the row's other strip.
                    if (busState.onStation == 1) {
                        holder.linner_onstation.addView(resultDetailView);
                        if (j == 0) {
                            holder.txt_bus1.setTag(busState.busNo + "");
                            holder.txt_bus1.setText(Html.fromHtml("<font><big>进站</big></font>"));
                            holder.txt_bus1.setTextColor(txtColor);
                            holder.layout_bus1.setBackgroundColor(busColor);
                        } else if (j == 1) {
                            holder.txt_bus2.setTag(busState.busNo + "");
                            holder.txt_bus2.setText(Html.fromHtml("<font><big>进站</big></font>"));
                            holder.txt_bus2.setTextColor(txtColor);
                            holder.layout_bus2.setBackgroundColor(busColor);
                        }
                    }else {
                        holder.linearLayout.addView(resultDetailView);
                    }

                } else if (busLabelNo < stationLabelNo) {
                    if (busState.onStation == 1) {
                        busColor = BaseActivity.getAppColor(R.color.white);
                        txtColor = BaseActivity.getAppColor(R.color.blue);
                    }else {
                        if(!"0".equals(busState.isInstallPass)) {
                            if (busState.fullRate > 0 && busState.fullRate < 4) {
                                txtColor = BaseActivity.getAppColor(R.color.red);
                                busColor = BaseActivity.getAppColor(R.color.white);
                            } else if (busState.fullRate >= 4 && busState.fullRate <= 6) {
                                txtColor = BaseActivity.getAppColor(R.color.orange);
                                busColor = BaseActivity.getAppColor(R.color.white);
                            } else if (busState.fullRate > 6) {
                                txtColor = BaseActivity.getAppColor(R.color.green);
                                busColor = BaseActivity.getAppColor(R.color.white);

                            } else {
                                txtColor = BaseActivity.getAppColor(R.color.gray);
                                busColor = BaseActivity.getAppColor(R.color.white);
                            }
                        }else{
                            txtColor = BaseActivity.getAppColor(R.color.gray);
                            busColor = BaseActivity.getAppColor(R.color.white);
                        }
                    }
                    busDistanceStation(holder,j,station,busState,txtColor,busColor);
                }
            }
        } else {
            //没有车，提示
            initBusTxt(holder);
        }

        return convertView;
    }

    /**
     * Resets both slots to the waiting text, gray on transparent. If the activity has a next
     * departure time, slot 1 shows it instead. The slot tags are left as they are.
     */
    void initBusTxt(ViewHolder holder){
        holder.txt_bus1.setText(Html.fromHtml("<font><big>等待发车</big></font>"));
        holder.txt_bus2.setText(Html.fromHtml("<font><big>等待发车</big></font>"));
        holder.txt_bus1.setTextColor(BaseActivity.getAppColor(R.color.gray));
        holder.txt_bus2.setTextColor(BaseActivity.getAppColor(R.color.gray));
        holder.layout_bus1.setBackgroundColor(BaseActivity.getAppColor(R.color.transparent));
        holder.layout_bus2.setBackgroundColor(BaseActivity.getAppColor(R.color.transparent));


        if(context.busWaitInfo!=null && !TextUtils.isEmpty(context.busWaitInfo.getNextTime())){
            String txt = "<font>发车时间<br><br><big>" + context.busWaitInfo.getNextTime() + "</big>" +"</font>";
            holder.txt_bus1.setText(Html.fromHtml(txt));
        }



    }

    /**
     * Called only for buses before the station, so distance is at least 1. busIndex picks the
     * slot, and values other than 0 and 1 change nothing.
     */
    void busDistanceStation(final ViewHolder holder, int busIndex, StationInfo stationInfo,BusState busState,int txtColor,int busColor) {
        // Example: station label 6 and bus label 4 give distance 2.
        int distance = stationInfo.getLabel_no() - busState.labelNo;
        // Minutes cached by getBusDetail. This is null until a reply for this bus has arrived.
        ArrayList<String> busTimes = busTimeMap.get(""+busState.busNo);
        String data = "";
        int busTime = 0;
        int maxTime = 0;

        //判断公交车到达目标站点是否拥堵
        if(roadStatesStatic.size()>stationInfo.getLabel_no()){
            for(int i = busState.labelNo;i<=stationInfo.getLabel_no();i++){
                switch (roadStatesStatic.get(i).speed){
                    case 1:
                        maxTime = maxTime + 15;
                        break;
                    case 2:
                        maxTime = maxTime + 10;
                        break;
                    case 3:
                        maxTime = maxTime + 5;
                        break;
                }
            }
        }

        // This needs strictly more entries than the distance, though only entry distance-1 is
        // read. Example: distance 2 with times 3, 7, 12 reads 7. A sum of 30 shows 2 stops and 7
        // minutes, while a sum of 5, being below 7, hides the minutes. A non-numeric entry makes
        // parseInt throw NumberFormatException.
        if (busTimes!=null && busTimes.size()>distance) {
            busTime = Integer.parseInt(busTimes.get(distance-1));
            if(maxTime > 0 && maxTime < busTime){
                data = "<font><big>"+ distance + "站</big><br><br>";
            }else {
                data = "<font><big>"+ distance + "站</big><br><br>" + busTime + "分钟" + "</font>";
            }
            ToastUtils.printLog("maxTime:"+maxTime + "\tbusTime:"+busTime);
        }else {
            // Without enough cached times, only the stop count is shown.
            data = "<font><big>" + distance + "站";
        }

        // The bus number goes into the slot tag, so that getBusDetail's reply can find the slot it
        // belongs to.
        switch (busIndex){
            case 0:
                holder.txt_bus1.setTag(busState.busNo + "");
                holder.txt_bus1.setText(Html.fromHtml(data));
                holder.txt_bus1.setTextColor(txtColor);
                holder.layout_bus1.setBackgroundColor(busColor);
                break;
            case 1:
                holder.txt_bus2.setTag(busState.busNo + "");
                holder.txt_bus2.setText(Html.fromHtml(data));
                holder.txt_bus2.setTextColor(txtColor);
                holder.layout_bus2.setBackgroundColor(busColor);
                break;
        }

    }


    /**
     * Child views of one row, kept as the row's tag. The two LinearLayouts hold bus icons between
     * and at the station. txt_bus1 and txt_bus2, with layout_bus1 and layout_bus2, are the two
     * arrival slots. linearlayout2 is the panel shown only for the selected station.
     */
    class ViewHolder {
        FocusedTextView stationName;
        TextView stationNo;
        ImageView shixian;
        LinearLayout linearLayout, linner_onstation;
        TextView txt_bus1,txt_bus2,tv_line;
        LinearLayout layout_bus1,layout_bus2;
        View linearlayout2;
    }

    /**
     * Sums the straight-line distance from the bus to the station at list index labelNo, plus each
     * leg between consecutive stations from that index up to selectStationIndexLabel minus one.
     * The total is divided by 1000 and shown in km with two decimals. Example: labelNo 2 and a
     * selection of 5 add the legs 2→3 and 3→4. A total of 1234.5 formats as 1.23km.
     */
    private String getBusDistance(BusState busState) {

        double distance = LocationUtil.getDistance(busState.lng, busState.lat, stationlist.get(busState.labelNo).getLng(), stationlist.get(busState.labelNo).getLat());
       // Legs are added only when the selection is at least two labels past the bus. Legs that
       // would run past the list end are skipped by the bounds check.
       if(context.selectStationIndexLabel > busState.labelNo + 1){
           for(int i = busState.labelNo;i<context.selectStationIndexLabel-1;i++){
               int j=i+1;
               if(j<stationlist.size()) {
                   distance += LocationUtil.getDistance(stationlist.get(i).getLng(), stationlist.get(i).getLat(), stationlist.get(j).getLng(), stationlist.get(j).getLat());
               }
           }
       }
        DecimalFormat df = new DecimalFormat("######0.00");
        return (df.format(distance / 1000)) + "km";
    }

    /**
     * 获取站点同站路线
     */
    private void getStationPassLines(final StationInfo stationInfo) {
        // The progress dialog is dismissed only in onFinished; onError and onCancelled do nothing.
        final Dialog httpDialog = ToastUtils.showProgressDialog(context, "", "", true);
        RequestParams params = new RequestParams(ServerURL.url_getStationPassLines);

        params.addParameter("station_name", stationInfo.getStation_name());
        params.addBodyParameter("station_id", stationInfo.getStation_id());
        HttpsUtil.getSington(context).post(params, new HttpsUtil.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // An empty body is reported with the app's empty-message text. JSON and parse
                // errors are only printed.
                if (TextUtils.isEmpty(result)) {
                    ToastUtils.showShort(context, context.getString(R.string.empty_message));
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getBoolean("state")) {
                            Gson gson = new Gson();
                            // Gson reads the result array into NearLine objects. The list goes to
                            // the next screen through putExtra, which for an ArrayList resolves to
                            // the Serializable overload.
                            ArrayList<NearLine> nearLineList = gson.fromJson(jsonObject.getJSONArray("result").toString(), new TypeToken<ArrayList<NearLine>>() {
                            }.getType());
                            if (nearLineList != null && nearLineList.size() > 0) {
                                Intent intent = new Intent(context, NearLineStationActivity.class);
                                intent.putExtra("type", 2);
                                intent.putExtra("stationname", stationInfo.getStation_name());
                                intent.putExtra("title", "同站路线");
                                intent.putExtra("list", nearLineList);
                                context.startActivity(intent);
                            } else {
                                ToastUtils.showShort(context, "没有同站线路");
                            }
                        } else {
                            ToastUtils.showShort(context, jsonObject.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                httpDialog.dismiss();
            }
        });
    }

    /**
     * Stores the list as given, null included, and rebinds. getView treats null like an empty
     * list.
     */
    public void setBusStateList(List<BusState> busStateList) {
        this.busStateList = busStateList;
        notifyDataSetChanged();
    }

    /**
     * Keeps the list for the congestion sums and recolours by each state's label_no: speed 1 is
     * red, 2 orange and 3 green. Other speeds, and labels missing from the list, keep their
     * earlier colours, so the effects of successive calls add up. A label_no at or beyond the
     * arrays' length throws ArrayIndexOutOfBoundsException.
     */
    public void setRoadCondition(ArrayList<RoadState> roadStates) {
        this.roadStatesStatic = roadStates;
        for (RoadState state : roadStates) {
            switch (state.speed) {
                case 1:
                    lineColors[state.label_no] = BaseActivity.getAppColor(R.color.red);
                    lineNoBg[state.label_no] = R.drawable.bus_line_r;
                    break;
                case 2:
                    lineColors[state.label_no] = BaseActivity.getAppColor(R.color.orange);
                    lineNoBg[state.label_no] = R.drawable.bus_line_o;
                    break;
                case 3:
                    lineColors[state.label_no] = BaseActivity.getAppColor(R.color.green);
                    lineNoBg[state.label_no] = R.drawable.bus_line_g;
                    break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Asks for one bus's run info with a 5-second cache max age. It then writes a stop count,
     * optionally with minutes, into whichever of the two given slots is tagged with that bus
     * number.
     */
    public void getBusDetail(final BusState busState, final TextView txt_bus1, final TextView txt_bus2) {
        RequestParams params = new RequestParams(ServerURL.url_queryBusRunMsg);
        params.addBodyParameter("bus_no", busState.busNo + "");
        params.setCacheMaxAge(5 * 1000);
        HttpsUtil.getSington(context).post(true, params, new HttpsUtil.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // The shared buffer is cleared first. A reply that fails to parse therefore leaves
                // it empty, and the code below falls back to the stop count.
                timeResult.clear();
                String data = null;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("state")) {
                        String runInfo = jsonObject.getString("result");
                        if (!TextUtils.isEmpty(runInfo)) {
                            // The result is split into semicolon-separated pieces, keeping the
                            // part after the comma. Pieces without exactly one comma are dropped,
                            // which shifts later entries forward. Example: 1,3;2,5;3,9 gives 3, 5,
                            // 9.
                            String[] stationTimes = runInfo.split(";");
                            for (int i = 0; i < stationTimes.length; i++) {
                                String[] stationTime = stationTimes[i].split(",");
                                if (stationTime.length == 2) {
                                    timeResult.add(stationTime[1]);
                                }
                            }
                            // A copy is stored because the next reply clears timeResult.
                            busTimeMap.put(busState.busNo+"",new ArrayList<String>(timeResult));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // This runs even after a JSON error, so the slot still gets at least a stop
                    // count.
                    String busNo = busState.busNo + "";
                    // Measured to the selected station. The result is 0 for a bus at it and
                    // negative for a bus past it.
                    int distance = selectLabelNo - busState.labelNo;
                    int maxTime = 0;

                    //判断公交车到达目标站点是否拥堵
                    if(roadStatesStatic.size()>selectLabelNo){
                        for(int i = busState.labelNo;i<=selectLabelNo;i++){
                            switch (roadStatesStatic.get(i).speed){
                                case 1:
                                    maxTime = maxTime + 15;
                                    break;
                                case 2:
                                    maxTime = maxTime + 10;
                                    break;
                                case 3:
                                    maxTime = maxTime + 5;
                                    break;
                            }
                        }
                    }

                    // Fallback when times are missing or too few, or when the bus is at or past
                    // the selection: 0 shows the arriving text, and anything else the bare stop
                    // count. Unlike busDistanceStation, a list exactly as long as the distance is
                    // enough here.
                    if(timeResult==null || timeResult.size()<distance || distance<1){

                        if(distance==0){
                            data = "<font><big>进站";
                        }else{

                            data = "<font><big>"+ distance + "站";
                        }
                    }else{
                        // Example: distance 3 with times 3, 5, 9 reads 9 minutes.
                        int busTime = Integer.parseInt(timeResult.get(distance-1));
                        if(maxTime > 0 && maxTime < busTime){
                            data = "<font><big>"+ distance + "站</big><br><br>";
                        }else{
                            data = "<font><big>"+ distance + "站</big><br><br>" + busTime + "分钟" + "</font>";
                        }
                        ToastUtils.printLog("maxTime:"+maxTime + "\tbusTime:"+busTime);
                    }
                    // The tag check stops a late reply from writing into a slot that now shows
                    // another bus, or into a recycled row. If neither tag matches, the text is
                    // dropped.
                    if (busNo.equals(txt_bus1.getTag())) {
                        txt_bus1.setTag(busState.busNo + "");
                        txt_bus1.setText(Html.fromHtml(data));
                    } else if (busNo.equals(txt_bus2.getTag())) {
                        txt_bus2.setTag(busState.busNo + "");
                        txt_bus2.setText(Html.fromHtml(data));
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                cex.printStackTrace();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Labels are taken to start at 1 here, so selectLabelNo 1 reads row 0. A label past the list
     * size throws IndexOutOfBoundsException.
     */
    public String getCurrentStation() {
        return stationlist.get(selectLabelNo - 1).getStation_name();
    }

    /**
     * Reads the same row as getCurrentStation, so it returns selectLabelNo itself only when row
     * labels run 1, 2, 3 in order.
     */
    public int getCurrentNumber() {
        return stationlist.get(selectLabelNo - 1).getLabel_no();
    }

}
