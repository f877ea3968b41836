/*
 * Lets the user pick a bus line by name and returns it to the calling screen instead of opening
 * it. Each edit waits 500 ms, then fetches the full line list from the server. The main-thread
 * handler keeps the lines whose name contains the upper-cased text and shows them. Tapping a row,
 * or pressing Enter, sends that SearchInfo and the caller's flag back through setResult and
 * finishes. It runs no station query and keeps no history.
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

import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.adapter.SearchResultAdapter;
import com.belmedor.shenzhenxi.base.BaseActivity;
import com.belmedor.shenzhenxi.info.SearchInfo;
import com.belmedor.shenzhenxi.utils.AppUtil;
import com.belmedor.shenzhenxi.utils.ServerURL;
import com.belmedor.shenzhenxi.utils.ToastUtils;
import com.belmedor.shenzhenxi.utils.bdyuyin.RecordUtil;
import com.belmedor.shenzhenxi.utils.xutil3.HttpsUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;

/**
 * Title:线路搜索界面
 */
public class SearchLineActivity extends BaseActivity implements OnClickListener {
    private ListView listview_result;
    private ImageButton btnBack;
    private ImageButton btnVoice;

    private EditText editSearch;
    /**
     * Upper-cased text set by the watcher and read when the reply is parsed, so the latest typed
     * text decides the filter.
     */
    private String searchText;
    // 语音
    private RecordUtil recordUtil;
    /**
     * Rebuilt from each successful reply. The item click reads rows from it and does nothing while
     * it is null or empty.
     */
    private SearchResultAdapter searchResultAdapter;

    private ProgressBar progressBar;
    /**
     * Message codes: 1 carries the server reply and 3 is the debounced typing trigger.
     */
    final int HANDLER_PARSE_LINE = 1;
    final int HANDLER_SEARCH_TEXT = 3;

    /**
     * Built with the activity and no looper argument, so it is bound to the main looper and
     * parsing and list updates run on the UI thread.
     */
    Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 解析所有线路
                case HANDLER_PARSE_LINE:
                    String result = msg.obj.toString();
                    ArrayList<SearchInfo> tempData = new ArrayList<>();
                    try {
                        JSONObject dataJson = new JSONObject(result);
                        boolean resultState = dataJson.getBoolean("state");
                        if (resultState) {
                            JSONArray lineArray = new JSONArray(dataJson.getJSONArray("result").toString());
                            for (int i = 0; i < lineArray.length(); i++) {
                                String line_name = lineArray.getJSONObject(i).getString("line_name");
                                // Case-sensitive match against the upper-cased input. Matches
                                // become type 0 rows with line_no as value and line_name as name.
                                if (line_name.contains(searchText)) {
                                    SearchInfo searchInfo = new SearchInfo();
                                    searchInfo.setType(0);
                                    searchInfo.setValue(lineArray.getJSONObject(i).getString("line_no"));
                                    searchInfo.setName(lineArray.getJSONObject(i).getString("line_name"));
                                    tempData.add(searchInfo);
                                }
                            }
                            // The list is replaced only when state is true. On false the server
                            // message is shown and the previous rows stay.
                            searchResultAdapter = new SearchResultAdapter(tempData, SearchLineActivity.this);
                            listview_result.setAdapter(searchResultAdapter);
                            if (tempData.size() < 1) {
                                showShortToast("未匹配出相关数据");
                            }
                        } else {
                            ToastUtils.showShort(SearchLineActivity.this, dataJson.getString("message"));
                        }
                    } catch (Exception e) {
                        // A malformed reply or missing key is only logged, and the list stays as
                        // it was.
                        e.printStackTrace();
                    }

                    break;
                case HANDLER_SEARCH_TEXT: // 输入文字
                    queryAllLine();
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
        // The shared search layout is reused, so only this hint marks the screen as a line search.
        editSearch.setHint("请输入线路名称");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // flag comes from the caller and is returned unchanged with the chosen line.
        flag = getIntent().getIntExtra("flag", 0);
        getViews();

        try {
            initEvent();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stays 0 when the caller passes no flag extra.
     */
    int flag = 0;

    private void initEvent() throws DbException {

        btnBack.setOnClickListener(this);
        btnVoice.setVisibility(View.VISIBLE);
        btnVoice.setOnClickListener(this);
        recordUtil = new RecordUtil(context);

        editSearch.addTextChangedListener(textWatcher);
        editSearch.setOnEditorActionListener(mOnEditorActionListener);
        listview_result.setOnItemClickListener(mOnItemClickListener);

        Intent intent1 = getIntent();
        boolean isshowvoice = intent1.getBooleanExtra("showvoice", false);
        // With the showvoice extra, voice input starts by itself, posted so it runs after onCreate
        // returns.
        if (isshowvoice) {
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
            // position indexes the current results, and the editor action passes 0 for the first
            // row. Before any reply the adapter is null, so a tap does nothing.
            if (searchResultAdapter != null && searchResultAdapter.getCount() > 0) {
                SearchInfo result = searchResultAdapter.getItem(position);
                Intent data = new Intent();
                MobclickAgent.onEvent(context, "search", result.getName());
                data.putExtra("searchInfo", result);
                data.putExtra("flag", flag);
                // The chosen line goes back to the screen that started this one for a result. The
                // pick is logged under the search event with the line name.
                setResult(RESULT_OK, data);
                SearchLineActivity.this.finish();
            }
        }
    };

    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Send from this box, Done, or an Enter key-down picks the first row when the list has
            // any. Otherwise false leaves the key to its default action.
            if ((editSearch.getId() == v.getId() && actionId == EditorInfo.IME_ACTION_SEND)
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                if (listview_result.getAdapter() != null && listview_result.getCount() > 0) {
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
            // With no network the edit schedules nothing and only a toast is shown.
            if (!AppUtil.isNetworkAvailable(context)) {
                showShortToast(getString(R.string.net_error));
                return;
            }
            if (!TextUtils.isEmpty(content)) {
                searchText = content.toUpperCase();
                // Each edit replaces the pending trigger, so only the text present 500 ms after
                // the last keystroke is searched.
                handler.removeMessages(HANDLER_SEARCH_TEXT);
                handler.sendEmptyMessageDelayed(HANDLER_SEARCH_TEXT, 500);
                btnVoice.setVisibility(View.GONE);
            } else {
                // Clearing the box brings the voice button back but leaves the last results in the
                // list.
                btnVoice.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 获取所有线路名称 值 类型
     */
    protected void queryAllLine() {
        // Each search downloads the whole line list, and the handler filters it locally.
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
                // A failed request leaves the list unchanged. The progress bar is hidden in
                // onFinished, not here.
                ex.printStackTrace();
                showShortToast(getString(R.string.server_error));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                cex.printStackTrace();
            }

            @Override
            public void onFinished() {
                // The bar is hidden in this finishing callback rather than in onSuccess or
                // onError.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops typed text still waiting to be searched and answers not yet handled.
        handler.removeCallbacksAndMessages(null);
        recordUtil.cancel();
    }

    @Override
    public void onPause() {
        super.onPause();
        editSearch.clearFocus();
    }

    @Override
    public void onClick(View v) {
        // Back finishes without setResult, so the caller gets RESULT_CANCELED. The voice button
        // hands the box to RecordUtil.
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
