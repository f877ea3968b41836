/*
 * Searches bus lines and stations as the user types, and opens the one the user picks. Each edit
 * of the box waits 500 ms, then fetches the full line list from the server. The handler keeps the
 * lines whose name contains the typed text and passes that list to a background QueryRunnable.
 * That thread runs a station query through DataUtil and posts both sets back to the handler, which
 * shows them together. The main-thread handler, searchText and searchThread are the state these
 * steps share. An empty box shows saved search history instead, and picking a result saves it to
 * that history and starts the line or map screen.
 */
package com.belmedor.shenzhenxi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torrerio.android.data.GetFeaturesResult;
import com.torrerio.android.maps.Point2D;
import com.belmedor.shenzhenxi.AppContext;
import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.adapter.HistorySearchInfoAdapter;
import com.belmedor.shenzhenxi.adapter.SearchResultAdapter;
import com.belmedor.shenzhenxi.base.BaseActivity;
import com.belmedor.shenzhenxi.info.PoiInfo;
import com.belmedor.shenzhenxi.info.SearchInfo;
import com.belmedor.shenzhenxi.utils.AppUtil;
import com.belmedor.shenzhenxi.utils.DataUtil;
import com.belmedor.shenzhenxi.utils.ServerURL;
import com.belmedor.shenzhenxi.utils.ToastUtils;
import com.belmedor.shenzhenxi.utils.bdyuyin.RecordUtil;
import com.belmedor.shenzhenxi.utils.xutil3.HttpsUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;

/**
 * Title:搜索界面
 */
public class SearchActivity extends BaseActivity implements OnClickListener {
    private ListView listview_result;
    private ImageButton btnBack;
    private ImageButton btnVoice;

    private EditText editSearch;
    /**
     * Upper-cased box text, set by the text watcher and read when the line reply is parsed. A
     * reply is therefore filtered by whatever was typed last, not by the text that triggered its
     * request.
     */
    private String searchText;
    // 语音
    private RecordUtil recordUtil;
    /**
     * Adapter of the latest merged results. The item click compares the list's current adapter
     * with it to tell a result tap from a history tap.
     */
    private SearchResultAdapter searchResultAdapter;
    private ProgressBar progressBar;

    /**
     * Latest background station query. It is interrupted before each new one starts and on
     * destroy, so a query that has been replaced and is still running posts nothing once it
     * returns.
     */
    private QueryRunnable searchThread;
    /**
     * Message codes for the handler: 1 carries the server's line reply, 3 is the debounced typing
     * trigger, and 4 carries a finished station query.
     */
    final int HANDLER_PARSE_LINE = 1;
    final int HANDLER_SEARCH_TEXT = 3;
    final int HANDLER_SEARCH_RESULT = 4;

    /**
     * Created with no looper argument while the activity is built, so it is bound to the main
     * thread's looper. The network callback and QueryRunnable both post here, and all view updates
     * happen in handleMessage.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 解析所有线路
                case HANDLER_PARSE_LINE:
                    // The reply must be a JSON object with a boolean state and, when state is
                    // true, a result array whose items hold line_name and line_no. A missing key
                    // throws and is caught below.
                    String result = msg.obj.toString();
                    ArrayList<SearchInfo> tempData = new ArrayList<>();
                    try {
                        JSONObject dataJson = new JSONObject(result);
                        boolean resultState = dataJson.getBoolean("state");
                        if (resultState) {
                            JSONArray lineArray = new JSONArray(dataJson.getJSONArray("result").toString());
                            for (int i = 0; i < lineArray.length(); i++) {
                                String line_name = lineArray.getJSONObject(i).getString("line_name");
                                // contains is case-sensitive, which is why searchText is
                                // upper-cased: typed "b12" matches a line named B12 only after it
                                // becomes "B12". Matching lines become type 0 rows, with line_no
                                // as value and line_name as name, which the item click reads back.
                                if (line_name.contains(searchText)) {
                                    SearchInfo searchInfo = new SearchInfo();
                                    searchInfo.setType(0);
                                    searchInfo.setValue(lineArray.getJSONObject(i).getString("line_no"));
                                    searchInfo.setName(lineArray.getJSONObject(i).getString("line_name"));
                                    tempData.add(searchInfo);
                                }
                            }
                        } else {
                            // This return still runs the finally block, so a station query starts
                            // anyway with an empty line list.
                            ToastUtils.showShort(SearchActivity.this, dataJson.getString("message"));
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs on success, on state false and on a parse error alike, so stations
                        // are searched even when the line list is unusable. Example: typing "12"
                        // keeps lines whose name contains "12" in tempData, and the new thread
                        // adds station hits for "12" to that same list.
                        if (searchThread != null) {
                            searchThread.interrupt();
                        }
                        searchThread = new QueryRunnable(searchText, tempData);
                        searchThread.start();
                    }
                    break;
                case HANDLER_SEARCH_TEXT: // 输入文字
                    queryAllLine();
                    break;
                case HANDLER_SEARCH_RESULT:
                    // The progress bar shown by queryAllLine is hidden here rather than on the
                    // line reply, so it stays up until the station matches arrive.
                    progressBar.setVisibility(View.INVISIBLE);
                    GetFeaturesResult featuresResult = (GetFeaturesResult) msg.obj;
                    Bundle bundle = msg.getData();
                    // The line matches built in case 1. Station rows are appended to this list, so
                    // lines come first in the shown list.
                    ArrayList<SearchInfo> searchInfos = (ArrayList<SearchInfo>) bundle.getSerializable("data");
                    // A null result or feature array leaves only the line matches.
                    if (featuresResult != null && featuresResult.features != null) {
                        for (int j = 0; j < featuresResult.features.length; j++) {
                            String[] fieldValues = featuresResult.features[j].fieldValues;
                            PoiInfo poiInfo = new PoiInfo();
                            // Field order read here: 0 name, 1 address, 2 and 3 the coordinates
                            // passed to Point2D, 4 station id. Index 5, the passing lines, is read
                            // only when present, and indices 0 to 4 must exist.
                            poiInfo.name = fieldValues[0];
                            poiInfo.stationId = fieldValues[4];
                            // An empty address field is replaced by a fixed message, so the row
                            // does not show a blank address.
                            if (TextUtils.isEmpty(fieldValues[1])) {
                                poiInfo.address = "未获取详细信息";
                            } else {
                                poiInfo.address = fieldValues[1];
                            }
                            poiInfo.point2d = new Point2D(Double.parseDouble(fieldValues[2]), Double.parseDouble(fieldValues[3]));
                            SearchInfo searchInfo = new SearchInfo();
                            searchInfo.setStationId(poiInfo.stationId);
                            searchInfo.setType(1);
                            if (fieldValues.length > 5){
                                searchInfo.setPasslines(fieldValues[5]);
                            }
                            Gson gson = new Gson();
                            // Type 1 rows keep the whole PoiInfo as JSON in name. The item click
                            // parses it back with Gson, and the history lookup compares this JSON
                            // string.
                            searchInfo.setName(gson.toJson(poiInfo));// 存"PoiInfo"的json
                            searchInfos.add(searchInfo);
                        }
                    }

                    // If the box was cleared while the query ran, these results are dropped and
                    // the history list the watcher already set stays in place.
                    if (TextUtils.isEmpty(editSearch.getText().toString())) {
                        return;
                    }
                    // Replacing searchResultAdapter here is what switches the item click from
                    // history mode to result mode.
                    searchResultAdapter = new SearchResultAdapter(searchInfos, context);
                    listview_result.setAdapter(searchResultAdapter);
                    if (searchInfos.size() < 1) {
                        showShortToast("未匹配出相关数据");
                    }
                    break;
            }
        }
    };

    private void getViews() {
        listview_result = (ListView) findViewById(R.id.listView_result);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        editSearch = (EditText) findViewById(R.id.et_inputLine);
        btnVoice = (ImageButton) findViewById(R.id.btn_voice);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        getViews();
        try {
            initEvent();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the listeners and shows the saved history first, since the box starts empty.
     */
    private void initEvent() throws DbException {
        btnBack.setOnClickListener(this);
        btnVoice.setVisibility(View.VISIBLE);
        btnVoice.setOnClickListener(this);
        recordUtil = new RecordUtil(context);

        editSearch.addTextChangedListener(textWatcher);
        editSearch.setOnEditorActionListener(mOnEditorActionListener);
        listview_result.setOnItemClickListener(mOnItemClickListener);

        listview_result.setAdapter(new HistorySearchInfoAdapter(context));
        Intent intent1 = getIntent();
        boolean isshowvoice = intent1.getBooleanExtra("showvoice", false);
        if (isshowvoice) {
            // With the showvoice extra, voice input starts by itself. Posting to the button defers
            // it to the message queue, after onCreate returns.
            btnVoice.post(new Runnable() {

                @Override
                public void run() {
                    recordUtil.bindEditText(editSearch, btnVoice);
                }
            });
        }

    }

    private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // With an empty box the list shows the history, whose rows open (or clear) as their
            // own tap does; the last search's results are no longer shown.
            if (listview_result.getAdapter() != searchResultAdapter) {
                if (view != null) view.performClick();
                return;
            }
            // position indexes searchResultAdapter, so the editor action's call with position 0
            // picks its first row.
            if (searchResultAdapter != null && searchResultAdapter.getCount() > 0) {
                SearchInfo result = searchResultAdapter.getItem(position);
                try {
                    // History keeps one row per name. Any row with the same name (a line name, or
                    // a station's PoiInfo JSON) is deleted before saving, so picking the same item
                    // again does not add a duplicate. A DbException skips the save, but the screen
                    // still opens.
                    if (hisrotyIssaved(result.getName())) {
                        WhereBuilder b = WhereBuilder.b();
                        b.and("name", "=", result.getName());
                        AppContext.finalDb.delete(SearchInfo.class, b);
                        AppContext.finalDb.save(result);
                    } else {
                        AppContext.finalDb.save(result);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent();
                // 线路查询界面 跳转 到 线路等车界面
                switch (result.getType()) {
                    case 0: // 线路
                        MobclickAgent.onEvent(context, "search", result.getName());
                        intent.putExtra("line_name", result.getName());
                        intent.putExtra("line_no", result.getValue());
                        intent.putExtra("isUpDown", 0);
                        // 设置为正序
                        intent.putExtra("selectStationIndexLabel", 1);
                        intent.setClass(context, BusWaitActivity.class);
                        break;
                    case 1://站点
                        sendSearchStation(result);
                        Gson gson = new Gson();
                        // passlines is stored apart from the PoiInfo JSON in name, so it is copied
                        // back onto the parsed object before it is sent.
                        PoiInfo poiInfo = gson.fromJson(result.getName(), PoiInfo.class);
                        poiInfo.passlines = result.getPasslines();
                        MobclickAgent.onEvent(context, "search", poiInfo.name);
                        intent.putExtra("poinfo", poiInfo);
                        intent.putExtra("flag", 2);
                        intent.setClass(context, MapDisplayActivity.class);
                        break;
                }
                startActivity(intent);
                SearchActivity.this.finish();
            }
        }
    };

    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Accepts Send from this box, Done from any view, or an Enter key going down. The
            // key-up is not counted, so one press acts once.
            if ((editSearch.getId() == v.getId() && actionId == EditorInfo.IME_ACTION_SEND)
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                // When the list is empty the method falls through to false, leaving the key to its
                // default handling.
                if (listview_result.getAdapter() != null && listview_result.getCount() > 0) {
                    // Enter selects the first result row. The listener ignores parent and needs a
                    // view only for a history row, so null for both opens no history row.
                    mOnItemClickListener.onItemClick(null, null, 0, 0);
                    return true;
                }
            }
            return false;
        }

    };

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String content = s.toString();
            // Without a network the edit is ignored: no search is scheduled, and an empty box does
            // not switch back to history either.
            if (!AppUtil.isNetworkAvailable(context)) {
                showShortToast(getString(R.string.net_error));
                return;
            }
            if (!TextUtils.isEmpty(content)) {
                searchText = content.toUpperCase();
                // Debounce: each edit cancels the pending trigger and sets a new one 500 ms later.
                // Typing "1", "12", "123" in quick succession therefore sends one request, for
                // "123".
                handler.removeMessages(HANDLER_SEARCH_TEXT);
                handler.sendEmptyMessageDelayed(HANDLER_SEARCH_TEXT, 500);
                btnVoice.setVisibility(View.GONE);
            } else {
                btnVoice.setVisibility(View.VISIBLE);
                // An empty box shows history again and brings the voice button back.
                listview_result.setAdapter(new HistorySearchInfoAdapter(context));
            }
        }
    };

    /**
     * Loads every history row and reports whether any has exactly this name. A read error or an
     * empty table gives false, so the caller just saves.
     */
    public boolean hisrotyIssaved(String str) {
        List<SearchInfo> objlist = null;
        try {
            objlist = AppContext.finalDb.findAll(SearchInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (objlist == null || objlist.size() == 0) {
            return false;
        }
        List<SearchInfo> forsubList = new ArrayList<>();
        for (SearchInfo obj : objlist) {
            if (obj.getName().equals(str)) {
                forsubList.add(obj);
            }
        }
        if (forsubList.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 获取所有线路名称 值 类型
     */
    protected void queryAllLine() {
        // Fetches the complete line list every time, and the handler filters it locally. The bar
        // is hidden here on error, otherwise by the station result.
        RequestParams params = new RequestParams(ServerURL.url_getAllLines);
        progressBar.setVisibility(View.VISIBLE);
        HttpsUtil.getSington(context).post(true, params, new HttpsUtil.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Message msg = new Message();
                msg.what = HANDLER_PARSE_LINE;
                msg.obj = result;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressBar.setVisibility(View.INVISIBLE);
                showShortToast(getString(R.string.server_error));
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
     * A Thread despite its name. It carries the line matches and the keyword it was started with,
     * so its result stays paired with that search even if the box has changed since.
     */
    class QueryRunnable extends Thread {
        ArrayList<SearchInfo> tempData;
        String keyword;

        public QueryRunnable(String keyword, ArrayList<SearchInfo> tempData) {
            this.keyword = keyword;
            this.tempData = tempData;
        }

        @Override
        public void run() {
            // Blocking station query on this background thread. Interruption is checked only after
            // it returns.
            GetFeaturesResult excute_geoSQL = DataUtil.excute_geoSQL(keyword);
            // interrupted() reads and clears this thread's flag. If the handler or onDestroy has
            // interrupted the thread, the result is discarded.
            if (!interrupted()) {
                Message message = new Message();
                message.what = HANDLER_SEARCH_RESULT;
                message.obj = excute_geoSQL;
                Bundle bundle = new Bundle();
                // The handler reads this list back under "data" and appends the station rows to
                // it.
                bundle.putSerializable("data", tempData);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops typed text still waiting to be searched and answers not yet handled, and stops a
        // pending station query from delivering to a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        if (searchThread != null) {
            searchThread.interrupt();
        }
        recordUtil.cancel();
    }

    @Override
    public void onPause() {
        super.onPause();
        editSearch.clearFocus();
    }

    @Override
    public void onClick(View v) {
        // The voice button hands the box and the button to RecordUtil. This is the same call made
        // at start when showvoice is set.
        switch (v.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.btn_voice:
                recordUtil.bindEditText(editSearch, btnVoice);
                break;
        }
    }

}
