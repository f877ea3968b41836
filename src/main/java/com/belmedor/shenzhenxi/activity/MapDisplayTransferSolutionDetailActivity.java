/*
 * Shows one public-transport transfer plan on an AMap map, with a step-by-step list below it and a
 * swipeable pager that has one page per plan group. onCreate reads the plan set, the selected
 * index and the start and end places from the launching Intent, and takes the selected group's
 * segments. It then posts a task that draws those segments and builds the list and the pager.
 * Swiping the pager replaces the shared paths field and redraws both map and list. Each bus
 * segment's list row asks the server for its intermediate stops and fills them in when the reply
 * arrives.
 */
package com.belmedor.shenzhenxi.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.torrerio.android.maps.Point2D;
import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.base.BaseActivity;
import com.belmedor.shenzhenxi.info.LineWaitInfo;
import com.belmedor.shenzhenxi.info.StationInfo;
import com.belmedor.shenzhenxi.info.TrafficInfo;
import com.belmedor.shenzhenxi.utils.AppUtil;
import com.belmedor.shenzhenxi.utils.Constants;
import com.belmedor.shenzhenxi.utils.LocationUtil;
import com.belmedor.shenzhenxi.utils.ServerURL;
import com.belmedor.shenzhenxi.utils.TrafficTransferUtil.PathsResult;
import com.belmedor.shenzhenxi.utils.TrafficTransferUtil.SinglePath;
import com.belmedor.shenzhenxi.utils.TrafficTransferUtil.SolutionsResult;
import com.belmedor.shenzhenxi.utils.xutil3.HttpsUtil;
import com.belmedor.shenzhenxi.view.AbSlidingPlayView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 类描述：查看指定方案详情页
 *
 */
public class MapDisplayTransferSolutionDetailActivity extends BaseActivity implements View.OnClickListener {
    private MapView mapView = null;
    AMap aMap;
    private AbSlidingPlayView mSlidingPlayView;
    LinearLayout lv_changeResult;
    private LinearLayout view_layout;
    TrafficInfo startInfo;
    TrafficInfo endInfo;
    /**
     * Index into solutionsResult.groupNames of the group chosen on the previous screen; read from
     * the "position" extra, defaulting to 0.
     */
    private int selectPosition;
    private Intent intent;
    String transferTitle;
    String transferMessage;

    /**
     * Segments of the group now shown; set in onCreate and replaced each time the pager page
     * changes.
     */
    private ArrayList<SinglePath> paths;
    private SolutionsResult solutionsResult;
    /**
     * Created when the activity is constructed, so queued runnables run on that thread's looper,
     * which is the UI thread here.
     */
    Handler postHand = new Handler();

    /**
     * The receiver is registered in onResume and unregistered here, so the two calls always come
     * in pairs while the activity is visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
        if (mapView != null) {
            mapView.onPause();
        }
    }

    /**
     * Listens for both the bus-state-update and location broadcasts; the map view's lifecycle is
     * forwarded as well.
     */
    @Override
    public void onResume() {
        super.onResume();
        IntentFilter StateFilter = new IntentFilter();
        StateFilter.addAction(Constants.busstateupdateBroadcast);
        StateFilter.addAction(Constants.locationBroadcast);
        registerReceiver(receiver, StateFilter);
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }


    /**
     * The map view's state is saved into the same bundle that onCreate later hands back to
     * mapView.onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_map_display_transfer_solution_detail);
        getViews();
        // getViews has already located mapView, so the saved state can be forwarded before any
        // extras are read.
        mapView.onCreate(savedInstanceState);
        intent = getIntent();
        transferTitle = intent.getStringExtra("transferTitle");
        transferMessage = intent.getStringExtra("transferMessage");
        startInfo = (TrafficInfo) intent.getSerializableExtra("startInfo");
        endInfo = (TrafficInfo) intent.getSerializableExtra("endInfo");
        selectPosition = intent.getIntExtra("position", 0);
        solutionsResult = (SolutionsResult) intent.getSerializableExtra("solutionsResult");

        // pathsResults is looked up by the group name at selectPosition. solutionsResult must be
        // present and the position must be inside groupNames, or onCreate fails here.
        paths = (ArrayList<SinglePath>) solutionsResult.pathsResults.get(
                solutionsResult.groupNames.get(selectPosition)).paths;


        initEvent();

        // Posting defers drawing the map, building the list and building the pager until after
        // onCreate has returned and the view hierarchy is attached.
        postHand.post(new Runnable() {
            @Override
            public void run() {
                addPaths(paths, lv_changeResult);
                setmSlidingPlayView();
                // Removes any other queued copies of this runnable; the copy that is running has
                // already been taken off the queue.
                postHand.removeCallbacks(this);
            }
        });
    }


    /**
     * Builds one page per group name, in groupNames order, so a page position equals a group
     * index, the same index used by selectPosition.
     */
    private void setmSlidingPlayView() {
        mSlidingPlayView = new AbSlidingPlayView(context);

        mSlidingPlayView.setNavHorizontalGravity(Gravity.CENTER_HORIZONTAL);  //导航放置在中间


        // On a swipe, the group at the new position becomes the shown plan: the paths field is
        // replaced and addPaths redraws both the map and the step list.
        mSlidingPlayView.setOnPageChangeListener(new AbSlidingPlayView.AbOnChangeListener() {

            @Override
            public void onChange(int position) {
                PathsResult pathsResult = solutionsResult.pathsResults.get(
                        solutionsResult.groupNames.get(position));
                paths = (ArrayList<SinglePath>) pathsResult.paths;
                addPaths(paths, lv_changeResult);

            }
        });

        View emptyView = View.inflate(context, R.layout.play_view_item, null);
        emptyView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Every page gets the group title, a summary line and its own navigate button.
        for (int i = 0; i < solutionsResult.groupNames.size(); i++) {

            View mPlayView = View.inflate(context, R.layout.play_view_item, null);
            TextView txt_transfer_title = (TextView) mPlayView.findViewById(R.id.txt_transfer_title);
            TextView txt_transfer_content = (TextView) mPlayView.findViewById(R.id.txt_transfer_content);
            TextView iv_navigator = (TextView) mPlayView.findViewById(R.id.iv_navigator);
            // This local list shadows the paths field, so each page's button keeps its own group's
            // segments.
            ArrayList<SinglePath> paths = (ArrayList<SinglePath>) solutionsResult.pathsResults.get(
                    solutionsResult.groupNames.get(i)).paths;

            iv_navigator.setOnClickListener(new FullNavigatorOnClickListener(paths));
            txt_transfer_title.setText(solutionsResult.groupNames.get(i) + "");
            // Summary totals. Walk metres are summed, and each bus segment adds passStopCount - 1
            // stops. Example: walk "步行120米", bus with passStopCount 5, walk "步行80米" gives 4 stops
            // and 200 m, shown as "4站 * 步行200米".
            int busCount = 0;
            int walkCount = 0;
            for (SinglePath singlePath : paths) {
                if (singlePath.isWalk) {
                    // A walk segment's path text must reduce to a plain integer once "步行" and "米"
                    // are removed, or parseInt throws NumberFormatException.
                    walkCount += Integer.parseInt(singlePath.path.replace("步行", "").replace("米", ""));
                } else {
                    busCount += (singlePath.passStopCount - 1);
                }
            }
            String content = busCount + "站 * 步行" + walkCount + "米";

            txt_transfer_content.setText(content + "");
            mSlidingPlayView.addView(mPlayView);
        }

        // The pager is added only after all pages exist.
        view_layout.addView(mSlidingPlayView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        // Opens the pager on the group the user picked, so the first page matches the segments
        // already drawn.
        mSlidingPlayView.setCurrentItem(selectPosition);

    }

    /**
     * Finds the containers and the map, puts zoom controls at the right centre, and adds a "my
     * location" marker only when a fix exists.
     */
    private void getViews() {
        view_layout = (LinearLayout) findViewById(R.id.view_layout);
        lv_changeResult = (LinearLayout) findViewById(R.id.lv_changeResult);

        getResources().getDrawable(R.drawable.station_poi);

        //初识化地图
        mapView = (MapView) findViewById(R.id.mapview);
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(true);
        aMap.getUiSettings().setZoomPosition(AMapOptions.ZOOM_POSITION_RIGHT_CENTER);//放大缩小按钮位置
        // LocationUtil.aLatlng is null until the first fix; like the location button, the marker
        // then waits for one.
        MarkerOptions markerOptions = new MarkerOptions()
                .position(LocationUtil.aLatlng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_geo))
                .anchor(0.5f, 0.5f);
        if (LocationUtil.aLatlng != null) aMap.addMarker(markerOptions); //显示我的位置
    }


    /**
     * Wires the back, zoom, and location buttons to onClick and centres the camera on the start
     * point.
     */
    private void initEvent() {

        mapView.setClickable(true);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_zoomin).setOnClickListener(this);
        findViewById(R.id.btn_zoomout).setOnClickListener(this);
        findViewById(R.id.location).setOnClickListener(this);
        // The start point is held in Mercator coordinates and is converted to latitude/longitude
        // before the camera moves. The posted drawing step later moves the camera again to fit the
        // route.
        setMapviewCenter(AppUtil.Mercator2lonLat(startInfo.getLongitude(), startInfo.getLatitude()));
    }

    //设置中心点和缩放比例
    public void setMapviewCenter(LatLng prjPoint) {
        // Every recentring, including the location button, uses a fixed zoom level of 13.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(prjPoint, 13));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_zoomin:
                aMap.animateCamera(CameraUpdateFactory.zoomIn());
                break;
            case R.id.btn_zoomout:
                aMap.animateCamera(CameraUpdateFactory.zoomOut());
                break;
            // The button does nothing until LocationUtil has a fix.
            case R.id.location:       //定位事件
                if (LocationUtil.aLatlng != null) {
                    setMapviewCenter(LocationUtil.aLatlng);
                }
                break;
        }
    }

    /**
     * Both registered actions are only logged; no map or list state changes here.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any action other than the bus-state update is treated as the location broadcast,
            // since only those two are registered.
            if (intent.getAction().equals(Constants.busstateupdateBroadcast)) {
                Log.i("MSG", "MapDisplayTransferSolutionDetailActivity 更新地图位置");

            } else {
                Log.i("MSG", "MapDisplayTransferSolutionDetailActivity 更新车辆位置");
            }
        }
    };

    /**
     * Redraws the map for one plan: a polyline and a start marker for each segment, an end marker
     * after the last segment, and a camera fit to every point.
     */
    private void drawTranferOnMap(List<SinglePath> paths) {
        // clear() also removes the "my location" marker, which is why it is added again just
        // below.
        aMap.clear();

        MarkerOptions markerOptions = new MarkerOptions()
                .position(LocationUtil.aLatlng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_geo))
                .anchor(0.5f, 0.5f);
        if (LocationUtil.aLatlng != null) aMap.addMarker(markerOptions); //显示我的位置

        // Collects every converted point of every segment, so the final camera move frames the
        // whole trip.
        LatLngBounds.Builder b = new LatLngBounds.Builder();

        for (int i = 0; i < paths.size(); i++) {
            SinglePath singlePath = paths.get(i);
            List<LatLng> latLngs = new ArrayList<LatLng>();
            for (Point2D p : singlePath.points) {
                LatLng lonLat = AppUtil.Mercator2lonLat(p.x, p.y);
                latLngs.add(lonLat);
                b.include(lonLat);
            }

           // Walk legs are drawn green and ride legs in the line colour, all 15 px wide.
           PolylineOptions polylineOption = new PolylineOptions()
                   .width(15)
                    .color(getResources().getColor(singlePath.isWalk ? R.color.green : R.color.line_color)
            ).addAll(latLngs);

            aMap.addPolyline(polylineOption);

            // The first segment always gets the start bubble, whatever its type. Later segments
            // show a walk icon, a bus icon when lineType is 0, and a metro icon for any other
            // lineType.
            int drawable;
            if (i == 0) {
                drawable = R.drawable.bubble_start;
            } else {
                if (singlePath.isWalk) {
                    drawable = R.drawable.step;
                } else if (singlePath.lineType == 0) {
                    drawable = R.drawable.bus;
                } else {
                    drawable = R.drawable.metro;
                }
            }

            // Placed at the segment's first point, so each segment needs at least one point or
            // get(0) throws.
            markerOptions = new MarkerOptions()
                    .position(latLngs.get(0))
                    .icon(BitmapDescriptorFactory.fromResource(drawable))
                    .draggable(true);

            aMap.addMarker(markerOptions);

            // The end bubble uses the last segment's endPoint, not its last polyline point.
            if (i == paths.size() - 1) {      // 添加终点
                LatLng endLatLng = AppUtil.Mercator2lonLat(singlePath.endPoint.x, singlePath.endPoint.y);

                MarkerOptions markerEnd = new MarkerOptions()
                        .position(endLatLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.bubble_end))
                        .draggable(true);
                aMap.addMarker(markerEnd);
            }
        }
        // Fits the bounds with 30 px padding.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 30));
    }


    /**
     * 显示详细的换乘详情
     *
     * @param paths
     */
    private void addPaths(List<SinglePath> paths, LinearLayout lv_changeResult) {

        // The map is redrawn first, then the list is rebuilt from scratch, so calling this again
        // on a page change leaves no rows from the previous group.
        drawTranferOnMap(paths);

        lv_changeResult.removeAllViews();
        LayoutInflater localLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //加入起点
        View view = localLayoutInflater.inflate(
                R.layout.adapter_transfer_solution_detail, null);
        // Start row: the start icon and startInfo's name, with its navigate icon hidden.
        ImageView imageView_type = (ImageView) view
                .findViewById(R.id.imageView_type);
        imageView_type
                .setImageResource(R.drawable.fromto_bus_detail_start_icon);
        TextView textView = (TextView) view.findViewById(R.id.textView1);
        textView.setText(startInfo.getName() + "");

        ImageView iv_navigator = (ImageView) view
                .findViewById(R.id.iv_navigator);
        iv_navigator.setVisibility(View.GONE);
        lv_changeResult.addView(view);


        // Walk segments reuse the simple row layout with the text taken from path. Ride segments
        // use the second layout with line, stops and a collapsible list of passed stations.
        for (final SinglePath singlePath : paths) {
            if (singlePath.isWalk) {
                //步行
                View view_walk = localLayoutInflater.inflate(R.layout.adapter_transfer_solution_detail, null);
                TextView textView1 = (TextView) view_walk.findViewById(R.id.textView1);
                ImageView imageView_type1 = (ImageView) view_walk.findViewById(R.id.imageView_type);
                iv_navigator = (ImageView) view_walk.findViewById(R.id.iv_navigator);
                iv_navigator.setVisibility(View.GONE);
                imageView_type1.setImageResource(R.drawable.default_path_pathinfo_foot_normal);
                textView1.setText(singlePath.path);
                lv_changeResult.addView(view_walk);
            } else {

                view = localLayoutInflater.inflate(R.layout.adapter_transfer_solution_detail2, null);
                TextView tv_linename = (TextView) view.findViewById(R.id.tv_linename);
                TextView txt_line = (TextView) view.findViewById(R.id.txt_line);
                TextView tv_start = (TextView) view.findViewById(R.id.tv_start);
                TextView tv_end = (TextView) view.findViewById(R.id.tv_end);
                final TextView tv_pass = (TextView) view.findViewById(R.id.tv_pass);
                TextView tv_endstation = (TextView) view.findViewById(R.id.tv_endstation);
                final CheckBox cb_num = (CheckBox) view.findViewById(R.id.cb_num);

                // One query helper is created lazily and shared by every ride row and every later
                // redraw.
                if (stationQueryInfo == null) {
                    stationQueryInfo = new StationQueryInfo();
                }

                // Each ride row's station query is posted, so it starts only after the list is
                // built. Its reply fills that row's tv_pass later.
                postHand.post(new Runnable() {
                    @Override
                    public void run() {
                        stationQueryInfo.querySingleLineDetails(singlePath, tv_pass);
                        postHand.removeCallbacks(this);
                    }
                });

                // A passStopCount of 2 means a single stop with no station in between, so the
                // expand toggle is removed. For other counts, checking the box shows tv_pass and
                // unchecking hides it.
                if (singlePath.passStopCount != 2) {
                    cb_num.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            tv_pass.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                        }
                    });
                } else {
                    //取消不展开站点
                    cb_num.setCompoundDrawables(null, null, null, null);
                }
                // Stops ridden are passStopCount - 1, for example 5 gives "4站".
                cb_num.setText((singlePath.passStopCount - 1) + "站");
                tv_linename.setText(singlePath.lineName + "路");
                tv_start.setText(singlePath.startStopName);
                tv_end.setText(singlePath.endStopName);
                // Copies the line name after the "路" suffix has been added.
                txt_line.setText(tv_linename.getText().toString());
                tv_endstation.setText(singlePath.endStation);
                lv_changeResult.addView(view);
            }
        }

        // End row, built like the start row.
        view = localLayoutInflater.inflate(
                R.layout.adapter_transfer_solution_detail, null);
        imageView_type = (ImageView) view.findViewById(R.id.imageView_type);
        imageView_type.setImageResource(R.drawable.fromto_bus_detail_end_icon);
        textView = (TextView) view.findViewById(R.id.textView1);
        iv_navigator = (ImageView) view.findViewById(R.id.iv_navigator);
        iv_navigator.setVisibility(View.GONE);
        // The end name comes from solutionsResult.endInfo, not from the endInfo field read from
        // the Intent.
        textView.setText(solutionsResult.endInfo.getName());
        lv_changeResult.addView(view);

    }


    /**
     * Null until the first ride segment is shown.
     */
    StationQueryInfo stationQueryInfo;

    /**
     * 经过站点查询
     */
    class StationQueryInfo {
        public StationQueryInfo() {
        }

        // 查询本路过的所有站点
        public void querySingleLineDetails(final SinglePath singlePath, final TextView tv_pass) {
            // The query is sent as a POST with the segment's line name, its direction flag and a
            // fixed source value.
            RequestParams params = new RequestParams(ServerURL.url_getSingleLineDetails);
            params.addBodyParameter("line_no", singlePath.lineName);
            params.addBodyParameter("is_up_down", singlePath.isUpDown + "");
            params.addBodyParameter("source", "android/app");
            HttpsUtil.getSington(BaseActivity.context).post(true, params, new HttpsUtil.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    // An empty reply is ignored, leaving tv_pass unchanged.
                    if (TextUtils.isEmpty(result.toString())) {
                        return;
                    }
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        // A false "state" shows the server's "message" as a toast. A true state
                        // parses "result" as LineWaitInfo using Gson.
                        boolean state = jsonObj.getBoolean("state");
                        if (state) {
                            LineWaitInfo readValue = new Gson().fromJson(jsonObj.optString("result"), LineWaitInfo.class);
                            if (readValue == null) {
                                return;
                            }
                            ArrayList<StationInfo> stations = readValue.getStations();
                            if (stations != null && stations.size() > 0) {
                                // Stations are used only when the first station's direction
                                // matches the segment's direction; otherwise tv_pass stays
                                // unchanged.
                                if (singlePath.isUpDown == stations.get(0).getIs_up_down()) {
                                    final StringBuffer buffer = new StringBuffer();
                                    // Takes the stations strictly between startIndex and endIndex,
                                    // one per line with no trailing newline. Example: startIndex 2
                                    // and endIndex 6 give stations 3, 4 and 5 on three lines. Both
                                    // indexes must lie within the station list.
                                    for (int i = singlePath.startIndex + 1; i < singlePath.endIndex; i++) {
                                        buffer.append(stations.get(i).getStation_name());
                                        if (!(i == singlePath.endIndex - 1)) {
                                            buffer.append("\n");
                                        }
                                    }
                                    // runOnUiThread makes sure the TextView is changed on the UI
                                    // thread, whatever thread the callback runs on.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            tv_pass.setText(buffer.toString());
                                        }
                                    });
                                }
                            }
                        } else {
                            showShortToast(jsonObj.getString("message"));
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Network failures are only printed; the row keeps whatever tv_pass already
                    // shows.
                    ex.printStackTrace();
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }

    }


    /**
     * 全部导航
     */
    private class FullNavigatorOnClickListener implements View.OnClickListener {
        /**
         * The segments of the group whose page owns this button.
         */
        private List<SinglePath> paths;

        public FullNavigatorOnClickListener(List<SinglePath> paths) {
            this.paths = paths;
        }

        @Override
        public void onClick(View v) {
            // A null or empty plan shows a toast and does not open navigation.
            if (paths == null || paths.size() <= 0) {
                showShortToast("换乘方案有误，请确认！");
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putSerializable("startInfo", startInfo);
            bundle.putSerializable("endInfo", endInfo);
            // The list is passed as a Serializable. The callers here pass ArrayList instances
            // taken from pathsResults.
            bundle.putSerializable("paths", (Serializable) paths);
            bundle.putInt("flag", 3);
            // Flag 3, together with the start, end and segment list, is passed to
            // MapDisplayActivity through openActivity.
            openActivity(MapDisplayActivity.class, bundle);
        }
    }
}
