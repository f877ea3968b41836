/*
 * Runs a transit-transfer query screen. The user picks a start and an end place in one of three
 * ways: touching a field that opens TransferChooseActivity, tapping a saved home or company
 * shortcut, or tapping a history row. verification checks the pair, records it in history and
 * calls startQuery. startQuery reports the names to a server, runs
 * TrafficTransferUtil.excuteTransferAnalyst on a background thread, then on the UI thread opens a
 * walking map or a solutions list, or shows a toast. startInfo and endInfo are the shared state
 * that every entry point writes and verification reads; setStart and setEnd let the host push
 * chooser results in.
 */
package com.belmedor.shenzhenxi.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torrerio.android.maps.Util;
import com.torrerio.android.trafficTransferAnalyst.TransferTactic;
import com.belmedor.shenzhenxi.AppContext;
import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.activity.TransferChooseActivity;
import com.belmedor.shenzhenxi.activity.TransferSolutionsListActivity;
import com.belmedor.shenzhenxi.adapter.HistoryTransferAdapter;
import com.belmedor.shenzhenxi.adapter.SimpleListDialogAdapter;
import com.belmedor.shenzhenxi.base.BaseActivity;
import com.belmedor.shenzhenxi.dialog.SimpleListDialog;
import com.belmedor.shenzhenxi.info.Historytransfer;
import com.belmedor.shenzhenxi.info.TrafficInfo;
import com.belmedor.shenzhenxi.utils.AppUtil;
import com.belmedor.shenzhenxi.utils.CollectRms;
import com.belmedor.shenzhenxi.utils.LocationUtil;
import com.belmedor.shenzhenxi.utils.ServerURL;
import com.belmedor.shenzhenxi.utils.ToastUtils;
import com.belmedor.shenzhenxi.utils.TrafficTransferUtil;
import com.belmedor.shenzhenxi.utils.xutil3.HttpsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;

/**
 * 公交换乘实现
 */
public class TransferFragment extends Fragment implements View.OnClickListener{

    /**
     * Created in verification just before startQuery, and dismissed in each branch of the result
     * callback on the UI thread.
     */
    ProgressDialog httpDialog;
    private HistoryTransferAdapter adapater;
    private ListView listView_result;
    /**
     * Cast in onCreate, so the fragment must be attached to a BaseActivity or the cast throws.
     */
    private BaseActivity context;
    private Gson gson;
    private View rootView;
    private ClickListener listener;
    private TextView etInputStart;
    private TextView etInputEnd;
    private Button btnChangeQuery;
    private ImageView btnchange;
    /**
     * Current start place; initEvent sets it to a TrafficInfo whose only set field is the name
     * "我的位置", which verification and startQuery treat as the device location.
     */
    private TrafficInfo startInfo;
    /**
     * Stays null until an end is chosen, and a swap can move that null into startInfo.
     */
    private TrafficInfo endInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // context and gson are captured here because onCreateView and the listeners it installs
        // rely on both.
        super.onCreate(savedInstanceState);
        context = (BaseActivity) getActivity();
        gson = new Gson();
    }

    public static TransferFragment newInstance(String value){
        TransferFragment fragment = new TransferFragment();
        Bundle bundle=new Bundle();
        bundle.putString("hello",value);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = View.inflate(context, R.layout.fragment_transfer, null);
        // getViews must run before initEvent, since initEvent sets text and listeners on the views
        // that getViews looks up.
        getViews();
        initEvent();
        return rootView;
    }

    private void getViews() {

        etInputStart = (TextView) rootView.findViewById(R.id.et_inputStart);
        etInputEnd = (TextView) rootView.findViewById(R.id.et_inputEnd);
        btnChangeQuery = (Button) rootView.findViewById(R.id.btn_query);
        btnchange = (ImageView) rootView.findViewById(R.id.button_change);
        listView_result = (ListView) rootView.findViewById(R.id.listView_result);

        // These four fields are declared further down with the request codes; they must be bound
        // before setHome and setCompany run, as both return early while tvHome or tvCompany is
        // null.
        imgHome = (ImageButton) rootView.findViewById(R.id.image_homeset);
        imgCompany = (ImageButton) rootView.findViewById(R.id.image_companyset);
        tvHome = (TextView) rootView.findViewById(R.id.tv_home);
        tvCompany = (TextView) rootView.findViewById(R.id.tv_company);


        // The shortcut rows and their edit buttons go to this fragment's onClick, while the query
        // and swap buttons go to ClickListener.
        rootView.findViewById(R.id.layout_home).setOnClickListener(this);
        rootView.findViewById(R.id.layout_company).setOnClickListener(this);
        imgHome.setOnClickListener(this);
        imgCompany.setOnClickListener(this);

        setHome();
        setCompany();
    }

    private void initEvent() {
        startInfo = new TrafficInfo();
        // Only the name is set, so the coordinates stay empty until verification fills them from
        // LocationUtil.
        startInfo.setName("我的位置");
        etInputStart.setText(startInfo.getName());

        listener = new ClickListener();

        btnChangeQuery.setOnClickListener(listener);
        btnchange.setOnClickListener(listener);
        // Touching the start field opens the chooser with extra startorend = START_CODE (0);
        // returning false leaves the event to the view's own handling.
        etInputStart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                Intent intent = new Intent();
                intent.putExtra("startorend", START_CODE);
                intent.setClass(context, TransferChooseActivity.class);
                startActivity(intent);
                return false;
            }
        });
        // Same as the start field but with END_CODE (1), so the chooser knows the pick is for the
        // destination.
        etInputEnd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                Intent intent = new Intent();
                intent.putExtra("startorend", END_CODE);
                intent.setClass(context, TransferChooseActivity.class);
                startActivity(intent);
                return false;
            }
        });
        adapater = new HistoryTransferAdapter(context);
        listView_result.setAdapter(adapater);
        listView_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // History rows store both places as JSON; they are parsed back into TrafficInfo,
                // replace the current pair, and verification starts the query at once.
                Historytransfer historytransfer = (Historytransfer) adapater.getItem(position);
                startInfo = gson.fromJson(historytransfer.getStartStation(),TrafficInfo.class);
                endInfo = gson.fromJson(historytransfer.getEndStation(),TrafficInfo.class);
                etInputStart.setText(startInfo.getName());
                etInputEnd.setText(endInfo.getName());
                verification();
            }
        });
    }

    /**
     * Works out display names for the server report, replacing the "我的位置" placeholder with
     * LocationUtil.locationAddress, and stops with a toast while no location fix exists.
     */
    private void startQuery(TrafficInfo start,TrafficInfo end) {

        String mapServerUrl = ServerURL.url_mapTraffic;
        TrafficInfo startInfo = start;
        TrafficInfo endInfo = end;
        String startName = startInfo.getName();
        String endName =  endInfo.getName();
        if ("我的位置".equals(startInfo.getName())) {
            startName = LocationUtil.locationAddress;
            if (!LocationUtil.isLocation) {
                Toast.makeText(context,"定位中,请稍后操作",Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if ("我的位置".equals(endInfo.getName())) {
            endName = LocationUtil.locationAddress;
            if (!LocationUtil.isLocation) {
                Toast.makeText(context,"定位中,请稍后操作",Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // 上传起始点和终点数据
        sendStartNameEndName2Server(startName,endName);


        // Blocks repeat queries until the background result arrives; the UI callback re-enables it
        // first thing.
        btnChangeQuery.setClickable(false);

        // 设置换乘策略
        TransferTactic transferTactic = TransferTactic.LESS_TIME;
        System.out.println("起始点" + startInfo.getLng() + "," + startInfo.getLat());
        System.out.println("结束点" + endInfo.getLng() + "," + endInfo.getLat());



        // The analysis runs off the main thread; solutionsResult is a field of the anonymous
        // Thread so the inner Runnable can read it after the call returns.
        new Thread() {
            TrafficTransferUtil.SolutionsResult solutionsResult;

            @Override
            public void run() {

                solutionsResult = TrafficTransferUtil.excuteTransferAnalyst(context, mapServerUrl,
                        transferTactic, startInfo, endInfo, false);
                // Every view update and the dialog dismissal happen here because views may only be
                // touched on the UI thread.
                context.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        btnChangeQuery.setClickable(true);
                        // Network state is checked after the analysis returns, so when offline any
                        // result is discarded and only the error toast shows.
                        if (!AppUtil.isNetworkAvailable(context)) {
                            httpDialog.dismiss();
                            ToastUtils.showShort(context,getString(R.string.net_error));
                            return;
                        }
                        // A walking suggestion wins over everything; otherwise the list needs at
                        // least one group and equal counts, e.g. 3 groupNames with 3 pathsResults
                        // opens the list, while 3 with 2 falls through to the no-transfer toast.
                        if (solutionsResult != null && solutionsResult.suggestWalking) {
                            TrafficTransferUtil.openWalkingMapActivity(context, startInfo, endInfo);//建议步行
                            httpDialog.dismiss();
                        }else if (solutionsResult != null && solutionsResult.groupNames.size() >= 1 && solutionsResult.groupNames.size() == solutionsResult.pathsResults.size()) {
                            Intent intent = new Intent(context, TransferSolutionsListActivity.class);
                            Bundle bundle = new Bundle();
                            // The list activity receives subway = false plus both places and the
                            // whole result, which all must be Serializable for putSerializable.
                            bundle.putBoolean("subway", false);
                            bundle.putSerializable("startInfo", startInfo);
                            bundle.putSerializable("endInfo", endInfo);
                            bundle.putSerializable("solutionsResult", solutionsResult);
                            intent.putExtras(bundle);

                            startActivity(intent);
                            httpDialog.dismiss();
                        } else {
                            ToastUtils.showShort(context, context.getString(R.string.no_transfer));
                            httpDialog.dismiss();
                        }

                    }
                });

            }
        }.start();
    }

    /**
     * Stores the start even before the view exists, but unlike setEnd it does not start a query.
     */
    public void setStart(TrafficInfo info) {
        startInfo = info;
        if (etInputStart != null)
            etInputStart.setText(startInfo.getName());
    }

    /**
     * Choosing an end triggers verification, and with it the query, only once the views exist;
     * before onCreateView the place is just stored.
     */
    public void setEnd(TrafficInfo info) {
        endInfo = info;
        if (etInputEnd != null) {
            etInputEnd.setText(endInfo.getName());
            verification();
        }
    }

    private TextView tvHome;
    private TextView tvCompany;
    private ImageButton imgHome;
    private ImageButton imgCompany;

    /**
     * Sent as the "startorend" extra to TransferChooseActivity to say which slot the pick fills:
     * start, end, home or company.
     */
    public static final int START_CODE = 0;
    public static final int END_CODE = 1;
    public static final int HOME_CODE = 2;
    public static final int COMPANY_CODE = 3;
    /**
     * Storage keys under which the home and company places are kept as TrafficInfo JSON.
     */
    public static final String HOMECRE_KEY = "home440300";
    public static final String COMPANY_KEY = "company440300";

    public void setHome() {
        if (tvHome == null) return;
        // A non-empty saved JSON shows the place name and the edit button; an empty value clears
        // the label and hides the button with INVISIBLE, which keeps its layout space.
        String homeJson = new CollectRms(context).loadData(HOMECRE_KEY);
        if (!TextUtils.isEmpty(homeJson)) {
            Gson gson = new Gson();
            TrafficInfo info = gson.fromJson(homeJson, TrafficInfo.class);
            tvHome.setText(info.getName());
            imgHome.setVisibility(View.VISIBLE);
        } else {
            tvHome.setText(null);
            imgHome.setVisibility(View.INVISIBLE);
        }
    }

    public void setCompany() {
        if (tvCompany == null) return;
        // Same logic as setHome, using the company key, label and button.
        String companyJson = new CollectRms(context).loadData(COMPANY_KEY);
        if (!TextUtils.isEmpty(companyJson)) {
            Gson gson = new Gson();
            TrafficInfo info = gson.fromJson(companyJson, TrafficInfo.class);
            tvCompany.setText(info.getName());
            imgCompany.setVisibility(View.VISIBLE);
        } else {
            tvCompany.setText(null);
            imgCompany.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 验证输入数据是否完整
     */
    private void verification() {
        // All spaces are stripped before the checks, so names that differ only by spaces count as
        // equal, e.g. "A B" and "AB" are rejected as the same station.
        String inputStart = etInputStart.getText().toString().replaceAll(" ", "");
        String inputEnd = etInputEnd.getText().toString().replaceAll(" ", "");
        if ("".equals(inputStart) || "".equals(inputEnd)) {
            Toast.makeText(getActivity(), "输入的站点不能为空", Toast.LENGTH_SHORT).show();
            // 提示 请输入起始站点
            return;
        }
        if (inputStart.equals(inputEnd)) {
            Toast.makeText(getActivity(), "起始站点不能相同", Toast.LENGTH_SHORT).show();
            // 提示 输入起始站点与终点站点相同
            return;
        }

        // The placeholder is resolved to fresh coordinates on every query: lat takes the y and lng
        // the x of the point Util.lonLat2Mercator returns, stored as strings.
        if (startInfo.getName().equals("我的位置")) {
            if (!LocationUtil.isLocation) {
                Toast.makeText(context,"定位中,请稍后操作",Toast.LENGTH_SHORT).show();
                return;
            }
            startInfo.setLat(Util.lonLat2Mercator(LocationUtil.aLatlng.longitude, LocationUtil.aLatlng.latitude).y+"");
            startInfo.setLng(Util.lonLat2Mercator(LocationUtil.aLatlng.longitude, LocationUtil.aLatlng.latitude).x+"");
        }
        if (endInfo.getName().equals("我的位置")) {
            if (!LocationUtil.isLocation) {
                Toast.makeText(context,"定位中,请稍后操作",Toast.LENGTH_SHORT).show();
                return;
            }
            endInfo.setLat(Util.lonLat2Mercator(LocationUtil.aLatlng.longitude, LocationUtil.aLatlng.latitude).y+"");
            endInfo.setLng(Util.lonLat2Mercator(LocationUtil.aLatlng.longitude, LocationUtil.aLatlng.latitude).x+"");

        }
        // A history record is written only when no record has the same start and end names, and it
        // is written before the query, so a pair is kept even if the query finds nothing.
        if (!hisrotyIssaved(startInfo,endInfo)) {
            Historytransfer historytransfer = new Historytransfer();
            historytransfer.setStartStationName(startInfo.name);
            historytransfer.setEndStationName(endInfo.name);
            historytransfer.setStartStation(new Gson().toJson(startInfo));
            historytransfer.setEndStation(new Gson().toJson(endInfo));
            try {
                AppContext.finalDb.save(historytransfer);
                // The adapter is refreshed so the new record appears in the list; a DbException is
                // only printed and the query still goes ahead.
                adapater.update();
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        httpDialog = ToastUtils.showProgressDialog(context,"","",true);
        startQuery(startInfo,endInfo);
    }

    /**
     * Loads every record and compares names exactly, spaces included, against both places; a null
     * list or a database error returns false, so the caller saves the pair.
     */
    public boolean hisrotyIssaved(TrafficInfo start,TrafficInfo end) {
        List<Historytransfer> lst = null;
        try {
            lst = AppContext.finalDb.findAll(Historytransfer.class);
            if (null == lst) return false;
            List<Historytransfer> sameRecords = new ArrayList<>();
            for (Historytransfer record : lst) {
                if (record.getStartStationName().equals(start.getName()) && record.getEndStationName().equals(end.getName())) {
                    sameRecords.add(record);
                }
            }
            // Any single match is enough to return true.
            if (sameRecords.size() > 0) return true;

        } catch (DbException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        String placeJson = "";
        switch (v.getId()) {
            case R.id.image_homeset:
                showDialog(HOME_CODE);
                break;
            case R.id.image_companyset:
                showDialog(COMPANY_CODE);
                break;
            // With no saved home, the chooser opens with HOME_CODE so one can be set; with a saved
            // home, a route from "我的位置" to it is queried at once.
            case R.id.layout_home:
                // Reads through the shared BaseActivity.crm, while setHome builds its own
                // CollectRms from context; both use the same key.
                placeJson = BaseActivity.crm.loadData(HOMECRE_KEY);
                if (TextUtils.isEmpty(placeJson)) {
                    Intent intent = new Intent();
                    intent.putExtra("startorend", HOME_CODE);
                    intent.setClass(context, TransferChooseActivity.class);
                    startActivity(intent);
                } else {
                    endInfo= new Gson().fromJson(placeJson, TrafficInfo.class);
                    startInfo = new TrafficInfo();
                    startInfo.setName("我的位置");
                    etInputStart.setText(startInfo.getName());
                    etInputEnd.setText(endInfo.getName());
                    verification();
                }
                break;
            case R.id.layout_company:
                // Same flow as the home row, using COMPANY_KEY and COMPANY_CODE.
                placeJson = BaseActivity.crm.loadData(COMPANY_KEY);
                if (TextUtils.isEmpty(placeJson)) {
                    Intent intent = new Intent();
                    intent.putExtra("startorend", COMPANY_CODE);
                    intent.setClass(context, TransferChooseActivity.class);
                    startActivity(intent);
                } else {
                    endInfo= new Gson().fromJson(placeJson, TrafficInfo.class);
                    startInfo = new TrafficInfo();
                    startInfo.setName("我的位置");
                    etInputStart.setText(startInfo.getName());
                    etInputEnd.setText(endInfo.getName());
                    verification();

                }
                break;

            default:
                break;
        }
    }

    /**
     * Row 0 deletes the saved place and refreshes its label; row 1 reopens the chooser with the
     * same code so the place can be replaced. Any CODE other than HOME_CODE is handled as company.
     */
    void showDialog(final int CODE){

        SimpleListDialog dialog = new SimpleListDialog(context);
        dialog.setTitle("您要选择的操作是");
        dialog.setTitleLineVisibility(View.GONE);
        dialog.setAdapter(new SimpleListDialogAdapter(context,"删除","编辑"));
        dialog.setOnSimpleListItemClickListener(new SimpleListDialog.onSimpleListItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position){
                    case 0:
                        // Removing the key makes setHome or setCompany see empty JSON, which
                        // clears the label and hides the edit button.
                        BaseActivity.crm.removeData(CODE == HOME_CODE ? HOMECRE_KEY : COMPANY_KEY);
                        if(CODE==HOME_CODE){
                            setHome();
                        }else{
                            setCompany();
                        }
                        break;
                    case 1:
                        Intent intent = new Intent();
                        intent.putExtra("startorend", CODE);
                        intent.setClass(context, TransferChooseActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
        dialog.show();
    }

    private void sendStartNameEndName2Server(String startName, String endName){
        // The report is skipped when either name is empty, e.g. when the placeholder resolved to
        // an empty locationAddress.
        if(TextUtils.isEmpty(startName)||TextUtils.isEmpty(endName)){
            return;
        }
        // Sends a JSON body holding both names and clientType "1" to ServerURL.url_change.
        RequestParams params = new RequestParams(ServerURL.url_change);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("startStaName",startName);
            jsonObject.put("endStaName",endName);
            jsonObject.put("clientType","1");
            params.setAsJsonContent(true); // 传 json 设置为true
            params.setBodyContent(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The callbacks only log, so a failed report never affects the screen or the route query.
        HttpsUtil.getSington(context).post(params, new HttpsUtil.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                ToastUtils.printLog(""+result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.printLog(""+ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                ToastUtils.printLog(""+cex.getMessage());
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Handles the query and swap buttons; query goes through verification, so both need the same
     * checks.
     */
    class ClickListener implements android.view.View.OnClickListener {

        ClickListener() {
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_query:
                    verification();
                    break;
                case R.id.button_change:
                    // Swaps the place objects and then the field texts, leaving a field empty when
                    // its side is null; no query runs after a swap.
                    TrafficInfo sInfo = startInfo;
                    startInfo = endInfo;
                    endInfo = sInfo;
                    if (null != startInfo)
                        etInputStart.setText(startInfo.getName());
                    else
                        etInputStart.setText(null);
                    if (null != endInfo)
                        etInputEnd.setText(endInfo.getName());
                    else
                        etInputEnd.setText(null);
                    break;

                default:
                    break;
            }

        }

    }
}
