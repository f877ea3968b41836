/*
 * Shows live waiting information for one bus line in one direction. On creation it reads the line
 * and direction from the Intent and posts for line details, which fill the header texts and the
 * station list and choose the user's station. Bus positions are then polled every 10 seconds by
 * MyHander while the screen is visible and the app is in front. isShowThisActivity, shared by the
 * lifecycle methods and the handler, keeps that loop alive, and each position reply schedules the
 * next poll. The collection button looks up, adds, changes or cancels a saved record for the
 * current station, keyed by station name in collectionMap.
 */
package com.belmedor.shenzhenxi.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.adapter.BusWaitAdapter;
import com.belmedor.shenzhenxi.base.BaseActivity;
import com.belmedor.shenzhenxi.dialog.AddCollectionLineLableDialog;
import com.belmedor.shenzhenxi.info.BusState;
import com.belmedor.shenzhenxi.info.BusWaitInfo;
import com.belmedor.shenzhenxi.info.CurrentStationCollectionType;
import com.belmedor.shenzhenxi.info.LineWaitInfo;
import com.belmedor.shenzhenxi.info.RoadState;
import com.belmedor.shenzhenxi.info.StationInfo;
import com.belmedor.shenzhenxi.utils.AppUtil;
import com.belmedor.shenzhenxi.utils.LocationUtil;
import com.belmedor.shenzhenxi.utils.ServerURL;
import com.belmedor.shenzhenxi.utils.ToastUtils;
import com.belmedor.shenzhenxi.utils.WGSTOGCJ02;
import com.belmedor.shenzhenxi.utils.xutil3.HttpsUtil;
import com.belmedor.shenzhenxi.view.MultiStateView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

@SuppressLint("HandlerLeak")
public class BusWaitActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.progressBar)
    ProgressBar progressBar;
    @InjectView(R.id.tv_top)
    TextView tvTop;
    @InjectView(R.id.top_layout)
    RelativeLayout topLayout;
    @InjectView(R.id.tv_start)
    TextView tvStart;
    @InjectView(R.id.btn_change)
    ImageButton btnChange;
    @InjectView(R.id.listView_result)
    ListView listViewResult;
    @InjectView(R.id.layout_stationlist)
    RelativeLayout layoutStationlist;
    @InjectView(R.id.multiStateView)
    MultiStateView mMultiStateView;
    @InjectView(R.id.mainlayout)
    RelativeLayout mainlayout;
    @InjectView(R.id.txt_firstTime)
    TextView txtFirstTime;
    @InjectView(R.id.txt_endTime)
    TextView txtEndTime;
    @InjectView(R.id.btn_collection)
    ImageView btnCollection;

    /**
     * Built only after line details arrive, so it stays null until then; position updates, road
     * updates and the collection dialog all check for that.
     */
    private BusWaitAdapter busWaitAdapter;
    public BusWaitInfo busWaitInfo;
    public LineWaitInfo lineWaitInfo;
    public String lineNo, lineName;
    /**
     * Holds at most two buses, the nearest ones still heading toward the selected station, taken
     * from busStatesTempAll.
     */
    ArrayList<BusState> busStates = new ArrayList<BusState>();
    ArrayList<BusState> busStatesTempAll = new ArrayList<BusState>();
    ArrayList<StationInfo> stationInfos;
    ArrayList<RoadState> roadStates = new ArrayList<RoadState>();
    /**
     * Direction flag sent to the server as is_up_down; the change button flips it between 0 and 1,
     * and updateTXT replaces it with the direction the server returned.
     */
    private int isUpDown = 0;
    /**
     * Label number of the chosen station; labels start at 1, so list row = label - 1.
     */
    public int selectStationIndexLabel = 1;
    String stationName = null;
    /**
     * true 正在获取线路信息 false 没有获取信息
     */
    boolean loadingLine = false, firstTag = true;
    private MyHander handler = null;
    /**
     * Poll interval in milliseconds: 10 * 1000 = 10,000 ms, i.e. 10 seconds.
     */
    final int REFRESHTIME = 10 * 1000;
    /**
     * Read by MyHander on each tick; only while it is true does a tick fetch positions or
     * reschedule itself.
     */
    boolean isShowThisActivity = false;
    /**
     * Station name to whether it is collected; a missing entry is treated as not collected.
     */
    Map<String, Boolean> collectionMap = new HashMap<String, Boolean>();
    /**
     * Collection purpose of the current station as last reported by the server; 0 when none is
     * known.
     */
    int collectionType = 0;
    CurrentStationCollectionType currentStationCollectionType;
    AddCollectionLineLableDialog addCollectionLineLableDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isShowThisActivity = true;
        handler = new MyHander();
        setContentView(R.layout.activity_buswait);
        // Injection must come after setContentView, since the views are looked up in the layout
        // just set.
        ButterKnife.inject(this);
        initEvent();
        // The first load runs before onResume, which right after sends tick 0 with no delay.
        getSingleLineDetails();
    }


    @Override
    public void onPause() {
        super.onPause();
        isShowThisActivity = false;
        if (handler != null) {
            handler.removeMessages(0);
        }
        // firstTag is reset here on each pause.
        firstTag = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isShowThisActivity = true;
        if (handler != null) {
            // Restarts polling at once on return to the screen; the tick only fetches positions if
            // the app is also in front.
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isShowThisActivity = false;
        if (handler != null) {
            handler.removeMessages(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isShowThisActivity = false;
        if (handler != null) {
            handler.removeMessages(0);
        }
    }

    private void initEvent() {
        mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        // Tapping the error or empty state retries the line-details request.
        mMultiStateView.getView(MultiStateView.ViewState.ERROR)
                .setOnClickListener(layoutClick);
        mMultiStateView.getView(MultiStateView.ViewState.EMPTY)
                .setOnClickListener(layoutClick);
        Intent intent = getIntent();
        // Missing extras fall back to direction 0 and station label 1; stationname may be null, in
        // which case updateStation picks the nearest station.
        isUpDown = intent.getIntExtra("isUpDown", 0);
        selectStationIndexLabel = intent.getIntExtra("selectStationIndexLabel", 1);
        stationName = intent.getStringExtra("stationname");
        lineName = intent.getStringExtra("line_name");
        lineNo = intent.getStringExtra("line_no");
        tvTop.setText(lineName);
    }

    View.OnClickListener layoutClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            getSingleLineDetails();
        }
    };

    public void getSingleLineDetails() {

        // loadingLine blocks a second line-detail request while one is pending. Both onSuccess and
        // onError clear it.
        if (loadingLine) {
            return;
        }
        loadingLine = true;
        // Posts the line number, the direction as a string ("0" or "1") and a fixed source tag as
        // body parameters.
        RequestParams params = new RequestParams(ServerURL.url_getSingleLineDetails);
        params.addBodyParameter("line_no", lineNo);
        params.addBodyParameter("is_up_down", isUpDown + "");
        params.addBodyParameter("source", "android/app");
        progressBar.setVisibility(View.VISIBLE);
        HttpsUtil.getSington(context).post(params, new HttpsUtil.HttpCallback() {

            @Override
            public void onSuccess(String result) {
                try {
                    loadingLine = false;
                    progressBar.setVisibility(View.INVISIBLE);
                    // An empty reply only shows a toast; this early return and the two below it
                    // leave the method before the rescheduling after the try.
                    if (TextUtils.isEmpty(result.toString())) {
                        showShortToast(getString(R.string.empty_message));
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    boolean state = jsonObject.getBoolean("state");
                    if (!state) {
                        showShortToast(jsonObject.getString("message"));
                        return;
                    }
                    // The line itself sits as JSON under "result"; Gson maps it onto LineWaitInfo.
                    String lineInfoJson = jsonObject.optString("result");
                    lineWaitInfo = new Gson().fromJson(lineInfoJson, LineWaitInfo.class);
                    if (lineWaitInfo == null) {
                        showShortToast(getString(R.string.empty_message));
                        return;
                    }
                    stationInfos = lineWaitInfo.getStations();
                    // updateTXT also starts the first position request and may change isUpDown;
                    // updateStation then builds the adapter and list from the stations.
                    updateTXT();
                    updateStation();

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after a full update or after a parse exception, and then the next poll
                // is put 10 seconds out, dropping any tick already queued so only one is pending.
                if (handler == null) {
                    handler = new MyHander();
                }
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, REFRESHTIME);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a failed request the guard is released, so the error or empty view can retry,
                // and polling continues.
                progressBar.setVisibility(View.INVISIBLE);
                loadingLine = false;
                if (handler == null) {
                    handler = new MyHander();
                }
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, REFRESHTIME);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Fetches the live positions of buses and road states for the current line and direction. It
     * is called from the handler tick, the refresh button and updateTXT, and is not guarded
     * against overlapping calls.
     */
    private void getBusPosition() {

        RequestParams params = new RequestParams(ServerURL.url_getBusPosition);
        params.addBodyParameter("line_no", lineNo);
        params.addBodyParameter("is_up_down", isUpDown + "");
        progressBar.setVisibility(View.VISIBLE);
        HttpsUtil.getSington(context).post(params, new HttpsUtil.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                progressBar.setVisibility(View.INVISIBLE);
                if (TextUtils.isEmpty(result.toString())) {
                    showShortToast(getString(R.string.empty_message));
                    // The next poll is still due, as after every other answer.
                    handler.removeMessages(0);
                    handler.sendEmptyMessageDelayed(0, REFRESHTIME);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean state = jsonObject.getBoolean("state");
                    if (!state) {
                        showShortToast(jsonObject.getString("message"));
                        return;
                    }
                    String lineInfoJson = jsonObject.optString("result");
                    // Parses the "result" part into BusWaitInfo; its bus list replaces
                    // busStatesTempAll and its road list replaces roadStates.
                    busWaitInfo = new Gson().fromJson(lineInfoJson, BusWaitInfo.class);
                    if (busWaitInfo == null) {
                        showShortToast(getString(R.string.empty_message));
                        return;
                    }
                    busStatesTempAll = busWaitInfo.getBus();
                    roadStates = busWaitInfo.getRoad();

                    // Both updates do nothing until the station adapter exists and has rows.
                    updateBuswaitingMsg();
                    updateRoadCondition();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (handler == null) {
                        handler = new MyHander();
                    }
                    handler.removeMessages(0);
                    handler.sendEmptyMessageDelayed(0, REFRESHTIME);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                progressBar.setVisibility(View.INVISIBLE);
                loadingLine = false;
                if (handler == null) {
                    handler = new MyHander();
                }
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, REFRESHTIME);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Fills first and last bus time and the "first - last" station header from the line
     * description, then requests bus positions.
     */
    private void updateTXT() {
        LineWaitInfo.Describe describe = lineWaitInfo.getDescribe();
        txtFirstTime.setText(describe.first_bus_time);
        txtEndTime.setText(describe.last_bus_time);
        tvStart.setText(describe.station_first + " - " + describe.station_last);
        // Shows the change button only when the server answered with the direction that was asked
        // for; e.g. asking for 1 and receiving 0 hides the button, and isUpDown then becomes 0.
        if (isUpDown == describe.is_up_down) {
            btnChange.setVisibility(View.VISIBLE);
        } else {
            btnChange.setVisibility(View.GONE);
        }
        isUpDown = describe.is_up_down;
        getBusPosition();
    }

    private void updateStation() {
        stationInfos = lineWaitInfo.getStations();
        if (stationInfos == null || stationInfos.size() == 0) {
            return;
        }
        // The distance and label seed are the first station's. Station coordinates are converted
        // from GPS to the map's frame before measuring.
        StationInfo si = stationInfos.get(0);
        LatLng destLatlng = new CoordinateConverter(context).from(CoordinateConverter.CoordType.GPS).coord(new LatLng(si.getLat(), si.getLng())).convert();
        double min;
        min = WGSTOGCJ02.getDistance(LocationUtil.aLatlng.longitude, LocationUtil.aLatlng.latitude,
                destLatlng.longitude, destLatlng.latitude);
        selectStationIndexLabel = si.getLabel_no();
        ToastUtils.printLog("位置:" + LocationUtil.aLatlng.latitude + "," + LocationUtil.aLatlng.longitude);
        // An exact match with the station name from the Intent wins at once and stops the scan;
        // otherwise the station nearest to LocationUtil.aLatlng is kept. E.g. with stations at 800
        // m, 300 m and 500 m and no name match, the second one's label is chosen.
        for (StationInfo stationinfo : stationInfos) {
            if (stationinfo.getStation_name().equals(stationName)) {
                selectStationIndexLabel = stationinfo.getLabel_no();
                break;
            }
            LatLng latLng1 = new CoordinateConverter(context).from(CoordinateConverter.CoordType.GPS).coord(new LatLng(stationinfo.getLat(), stationinfo.getLng())).convert();
            double disance = WGSTOGCJ02.getStationDistance(LocationUtil.aLatlng.longitude, LocationUtil.aLatlng.latitude,
                    latLng1.longitude, latLng1.latitude);
            if (disance < min) {
                min = disance;
                selectStationIndexLabel = stationinfo.getLabel_no();
            }
        }
        busWaitAdapter = new BusWaitAdapter(lineNo, isUpDown, stationInfos, selectStationIndexLabel, this);
        listViewResult.setAdapter(busWaitAdapter);
        // Scrolls so the chosen station is at the top; label 1 maps to row 0.
        listViewResult.setSelection(selectStationIndexLabel - 1);
        // Must follow the adapter set-up, because the collection query reads the adapter's current
        // station.
        checkIfCollection();
    }

    /**
     * Hands the road states to the adapter only when there are road states and the list already
     * has rows.
     */
    private void updateRoadCondition() {
        boolean canUpdateRoadCondition = roadStates != null && roadStates.size() > 0
                && busWaitAdapter != null && busWaitAdapter.getCount() > 0;
        if (canUpdateRoadCondition) {
            busWaitAdapter.setRoadCondition(roadStates);
        }
    }

    /**
     * Picks which buses to show on the station list. It runs after each position reply and changes
     * nothing when the adapter is missing or empty or no bus list arrived.
     */
    public void updateBuswaitingMsg() {

        boolean canUpdateBusstate = busWaitAdapter != null
                && busWaitAdapter.getCount() > 0
                && busStatesTempAll != null;
        if (canUpdateBusstate) {
            // Sorts by station label from high to low, and on equal labels puts onStation 0 before
            // 1. E.g. labels 3, 7, 5 become 7, 5, 3.
            Collections.sort(busStatesTempAll, new Comparator<BusState>() {
                @Override
                public int compare(BusState lhs, BusState rhs) {
                    int dis = rhs.labelNo - lhs.labelNo;
                    if (dis == 0) {
                        return lhs.onStation - rhs.onStation;
                    } else {
                        return dis;
                    }

                }
            });
            busStates.clear();
            for (BusState bs : busStatesTempAll) {
                // Keeps buses before the selected label, or stopped on it (onStation 1), up to
                // two; after the sort these are the closest to it. E.g. selected 6 with buses at
                // 7, 5 and 3 keeps 5 and 3.
                if ((bs.labelNo < selectStationIndexLabel || (bs.onStation == 1 && bs.labelNo == selectStationIndexLabel)) && busStates.size() < 2) {
                    busStates.add(bs);
                }
            }
            // When no bus qualifies, the adapter keeps the list it last got.
            if (busStates.size() > 0) {
                busWaitAdapter.setBusStateList(busStates);
            }
        }
    }

    /**
     * Reloads the whole line (details, stations and then positions) for the current isUpDown.
     */
    protected void updateList() {

        getSingleLineDetails();
    }

    /**
     * Rotation state of the change button: 0 means at 0 degrees, 1 means turned 180 degrees.
     */
    int btntag = 0;

    /**
     * Turns the change button half a turn around its centre, forward or back depending on btntag,
     * to show the direction swap.
     */
    private void startLoadingAnimation() {
        RotateAnimation rotateAnimation;
        rotateAnimation = new RotateAnimation(btntag == 0 ? 0f : 180f, btntag == 0 ? 180f : 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);// 参数1到2为旋转起始角度和终止角度（一周是360度），后四个参数指定旋转所绕的圆心的位置，可以指定数值、相对自身和相对父控件三种模式。
        rotateAnimation.setDuration(500);//旋转的时间，ms为单位
        rotateAnimation.setRepeatCount(0);  //设置重复次数
        rotateAnimation.setFillAfter(true);//动画结束后保持旋转后的位置，若是false则图片回到起始位置
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The state flips only when the animation ends, so the next tap starts from the
                // angle the button was left at.
                btntag = btntag == 0 ? 1 : 0;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        btnChange.startAnimation(rotateAnimation);
    }

    @Override
    @OnClick({R.id.btn_back, R.id.btn_change, R.id.btn_collection, R.id.btn_refresh, R.id.btn_map})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_change:
                startLoadingAnimation();
                // Flips the direction before the reload, so the request asks for the other
                // direction of the same line.
                isUpDown = isUpDown == 0 ? 1 : 0;
                updateList();
                break;
            case R.id.btn_collection:
                System.out.println("当前站点信息" + selectStationIndexLabel);
                // There is no station to collect until the line's stations are listed.
                if (busWaitAdapter != null) {
                    showChooseDialog();
                }
                break;
            case R.id.btn_refresh:
                // Positions need the line details, so a refresh before they have loaded does
                // nothing.
                if (lineWaitInfo != null) {
                    getBusPosition();
                }
                break;
            case R.id.btn_map:
                // Opens the map only with line details that have a point list and at least one
                // station.
                if (lineWaitInfo != null && lineWaitInfo.getPoints() != null && lineWaitInfo.getStations() != null && lineWaitInfo.getStations().size() != 0) {
                    List<LatLng> list = new ArrayList<LatLng>();
                    for (LineWaitInfo.PointLatlng aPoints : lineWaitInfo.getPoints()) {
                        // Null entries in the point list are skipped, so the path may have fewer
                        // points than the server sent.
                        if (aPoints != null) {
                            LatLng ll = new LatLng(aPoints.point_lat, aPoints.point_lng);
                            list.add(ll);
                        }
                    }
                    Intent mapInt = new Intent(context, MapDisplayActivity.class);
                    mapInt.putExtra("line_no", lineNo);
                    mapInt.putExtra("line_name", lineName);
                    mapInt.putExtra("lineWaitInfo", lineWaitInfo);
                    mapInt.putExtra("isUpDown", isUpDown);
                    mapInt.putExtra("selectStationIndexLabel", selectStationIndexLabel);
                    // The cast holds because list is built as an ArrayList just above.
                    mapInt.putParcelableArrayListExtra("linelatlon", (ArrayList<? extends Parcelable>) list);
                    mapInt.putExtra("stationInfos", stationInfos);
                    // Passes the full, unfiltered bus list, not only the two shown on the station
                    // list.
                    mapInt.putExtra("busStates", busStatesTempAll);
                    mapInt.putExtra("flag", 1);
                    startActivity(mapInt);
                }
                break;
        }
    }

    //收藏需求弹框
    private void showChooseDialog() {
        // Opens the collection dialog at the bottom of the screen with the last known purpose
        // preselected and the current station's collected state shown.
        addCollectionLineLableDialog = new AddCollectionLineLableDialog(BusWaitActivity.this, R.style.popup_dialog_style);
        Window window = addCollectionLineLableDialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setWindowManager((WindowManager) this.getSystemService(Context.WINDOW_SERVICE), null, null);

        addCollectionLineLableDialog.setCanceledOnTouchOutside(true);
        window.setWindowAnimations(R.style.ContactAnimationPreview);
        addCollectionLineLableDialog.show();
        addCollectionLineLableDialog.setSelect(collectionType);
        // A null or empty station name, or a station never checked, shows as not collected.
        if (busWaitAdapter.getCurrentStation() == null ||
                busWaitAdapter.getCurrentStation().equals("") ||
                collectionMap.get(busWaitAdapter.getCurrentStation()) == null) {
            addCollectionLineLableDialog.ifCollection(false);
        } else {
            addCollectionLineLableDialog.ifCollection(collectionMap.get(busWaitAdapter.getCurrentStation()));
        }
        addCollectionLineLableDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_cancle:
                        addCollectionLineLableDialog.dismiss();
                        break;
                }

            }
        });
        addCollectionLineLableDialog.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    // For options 1 to 3, a station not yet marked collected gets a new record
                    // with that purpose; a collected one has its record updated to that purpose
                    // through cancleCollection. Each choice closes the dialog.
                    case R.id.collection_rb1:
                        if (busWaitAdapter.getCurrentStation() != null &&
                                !busWaitAdapter.getCurrentStation().equals("") &&
                                !Boolean.TRUE.equals(collectionMap.get(busWaitAdapter.getCurrentStation()))) {
                            addCollection(1);
                        } else {
                            cancleCollection(1);
                        }
                        addCollectionLineLableDialog.dismiss();
                        break;
                    case R.id.collection_rb2:
                        if (busWaitAdapter.getCurrentStation() != null &&
                                !busWaitAdapter.getCurrentStation().equals("") &&
                                !Boolean.TRUE.equals(collectionMap.get(busWaitAdapter.getCurrentStation()))) {
                            addCollection(2);
                        } else {
                            cancleCollection(2);
                        }
                        addCollectionLineLableDialog.dismiss();
                        break;
                    case R.id.collection_rb3:
                        if (busWaitAdapter.getCurrentStation() != null &&
                                !busWaitAdapter.getCurrentStation().equals("") &&
                                !Boolean.TRUE.equals(collectionMap.get(busWaitAdapter.getCurrentStation()))) {
                            addCollection(3);
                        } else {
                            cancleCollection(3);
                        }
                        addCollectionLineLableDialog.dismiss();
                        break;
                    case R.id.collection_rb4:
                        // Option 4 always goes to the update call, with purpose 4, whatever the
                        // current state.
                        cancleCollection(4);
                        addCollectionLineLableDialog.dismiss();
                        break;
                }

            }
        });
    }

    //    检查站点是不是被收藏
    public void checkIfCollection() {
        // Asks the server whether the current station on this line and direction is collected for
        // this device, and sets the button icon and collectionMap from the answer. collectionType
        // is reset first so a not-collected answer leaves it at 0.
        collectionType = 0;
        RequestParams params = new RequestParams(ServerURL.url_selectcollection);
        // The device is identified by AppUtil.getImei; the line number is sent as "uids".
        params.addBodyParameter("uniqueIdentification", AppUtil.getImei(context));
        params.addBodyParameter("currentStation", busWaitAdapter.getCurrentStation());
        params.addBodyParameter("uids", lineNo + "");
        params.addBodyParameter("isUpDown", isUpDown + "");

        progressBar.setVisibility(View.VISIBLE);
        HttpsUtil.getSington(context).post(params, new HttpsUtil.HttpCallback() {

            @Override
            public void onSuccess(String result) {
                progressBar.setVisibility(View.INVISIBLE);
                if (TextUtils.isEmpty(result.toString())) {
                    showShortToast(getString(R.string.empty_message));
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean state = jsonObject.getBoolean("state");
                    if (state) {
                        btnCollection.setImageResource(R.drawable.image_bt_collection_select);
                        collectionMap.put(busWaitAdapter.getCurrentStation(), true);
                        // The purpose is read from "result" only when state is true.
                        currentStationCollectionType = new Gson().fromJson(jsonObject.optString("result"), CurrentStationCollectionType.class);
                        collectionType = currentStationCollectionType.getCollectionPurposes();
                    } else {
                        btnCollection.setImageResource(R.drawable.image_bt_collection_normal);
                        collectionMap.put(busWaitAdapter.getCurrentStation(), false);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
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

            }
        });
    }

    //添加收藏
    public void addCollection(int collectionPurpose) {
        // Sends the station, its number, the direction, the device id, the chosen purpose, the
        // line and the line's last station as a JSON body. Needs the adapter and lineWaitInfo in
        // place.
        RequestParams params = new RequestParams(ServerURL.url_addcollectioncircuit);
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("currentNumber", busWaitAdapter.getCurrentNumber());
            jsonObj.put("currentStation", busWaitAdapter.getCurrentStation());
            jsonObj.put("isUpDown", isUpDown);
            jsonObj.put("uniqueIdentification", AppUtil.getImei(context));
            jsonObj.put("collectionPurposes", collectionPurpose);
            jsonObj.put("uids", lineNo);
            jsonObj.put("boundFor", lineWaitInfo.getDescribe().station_last);
            params.setAsJsonContent(true);
            System.out.println("新增收藏站点数据=" + jsonObj.toString());
            params.setBodyContent(jsonObj.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        progressBar.setVisibility(View.VISIBLE);
        HttpsUtil.getSington(context).post(params, new HttpsUtil.HttpCallback() {

            @Override
            public void onSuccess(String result) {
                progressBar.setVisibility(View.INVISIBLE);
                if (TextUtils.isEmpty(result.toString())) {
                    showShortToast(getString(R.string.empty_message));
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean state = jsonObject.getBoolean("state");
                    if (!state) {
                        showShortToast(jsonObject.getString("message"));
                        return;
                    }
                    currentStationCollectionType = new Gson().fromJson(
                            jsonObject.optString("result"), CurrentStationCollectionType.class);
                    if (currentStationCollectionType == null) {
                        showShortToast(getString(R.string.empty_message));
                        return;
                    }
                    // The record's typeCircuit must be "1" for the station to count as collected;
                    // any other value sets the button back to normal and marks it not collected.
                    if (currentStationCollectionType.getTypeCircuit().equals("1")) {
                        collectionType = currentStationCollectionType.getCollectionPurposes();
                        showShortToast(jsonObject.getString("message"));
                        btnCollection.setImageResource(R.drawable.image_bt_collection_select);
                        collectionMap.put(busWaitAdapter.getCurrentStation(), true);
                    } else {
                        btnCollection.setImageResource(R.drawable.image_bt_collection_normal);
                        collectionMap.put(busWaitAdapter.getCurrentStation(), false);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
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

            }
        });
    }

    //取消收藏
    public void cancleCollection(int type) {
        // Nothing was reported collected here, so there is no record to change or cancel.
        if (currentStationCollectionType == null) {
            return;
        }
        RequestParams params = new RequestParams(ServerURL.url_updetecollectioncircuit);
        JSONObject jsonObj = new JSONObject();
        try {
            // Updates the existing record by its id with the new purpose; the purpose values 1 to
            // 4 come from the dialog choices.
            jsonObj.put("id", currentStationCollectionType.getId());
            jsonObj.put("collectionPurposes", type);
            params.setAsJsonContent(true);
            params.setBodyContent(jsonObj.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        progressBar.setVisibility(View.VISIBLE);
        HttpsUtil.getSington(context).post(params, new HttpsUtil.HttpCallback() {

            @Override
            public void onSuccess(String result) {
                progressBar.setVisibility(View.INVISIBLE);
                if (TextUtils.isEmpty(result.toString())) {
                    showShortToast(getString(R.string.empty_message));
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean state = jsonObject.getBoolean("state");
                    if (state) {
                        String message = jsonObject.getString("message");
                        showShortToast(message);
                        // After a successful update the station is first marked not collected,
                        // then checkIfCollection reloads the real state, icon and purpose from the
                        // server.
                        collectionMap.put(busWaitAdapter.getCurrentStation(), false);
                        checkIfCollection();
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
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

            }
        });
    }

    /**
     * Drives position polling on the main thread with message code 0. Each tick fetches positions
     * only when the app is in front and this screen is visible; the reply then schedules the next
     * tick.
     */
    class MyHander extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (!AppUtil
                        .isApplicationBroughtToBackground(context)
                        && isShowThisActivity) {
                    getBusPosition();
                } else {
                    // While the app is in the background but this screen still counts as shown,
                    // the tick just checks again 10 seconds later; once the screen is gone the
                    // loop stops.
                    removeMessages(0);
                    if (isShowThisActivity)
                        sendEmptyMessageDelayed(0, REFRESHTIME);
                }
            }
        }
    }

}
