/*
 * Runs a bus-station search screen. Each text edit starts a background query thread, which posts
 * its result to the main-thread handler. The handler keeps only rows named as bus stations, wraps
 * them as SearchInfo items and fills the list. Picking an item, by tap or by the keyboard action
 * key (which takes the first row), writes it to the local history table, replacing any row with
 * the same name. The screen then returns the item and the caller's flag with result code 1000 and
 * closes. A newer query interrupts the older thread, which skips posting if it notices.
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
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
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
import com.belmedor.shenzhenxi.adapter.SearchResultAdapter;
import com.belmedor.shenzhenxi.base.BaseActivity;
import com.belmedor.shenzhenxi.info.PoiInfo;
import com.belmedor.shenzhenxi.info.SearchInfo;
import com.belmedor.shenzhenxi.utils.AppUtil;
import com.belmedor.shenzhenxi.utils.DataUtil;
import com.belmedor.shenzhenxi.utils.bdyuyin.RecordUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class SearchStationActivity extends BaseActivity implements View.OnClickListener {
	private ListView listview_result; // 搜索结果列表

	private ImageButton btnBack;

	private EditText editSearch; // 输入
	private ImageButton btnVoice; // 语音输入

	private String searchText; // 搜索的关键字

	private ProgressBar progressBar;
	private RecordUtil recordUtil;
	private SearchResultAdapter searchResultAdapter;
	// handler的返回类型
	final int HANDLER_SEARCH_RESULT = 4;

	/**
	 * Read from the launching intent (default 0) and handed back unchanged in the result intent.
	 */
	int flag;


	/**
	 * Built without a looper argument, so messages run on the thread that creates the activity;
	 * list and view updates happen here, not in the query thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == HANDLER_SEARCH_RESULT) {
				progressBar.setVisibility(View.INVISIBLE);

				GetFeaturesResult result = (GetFeaturesResult) msg.obj;
				ArrayList<SearchInfo> infos = new ArrayList<SearchInfo>();
				if (result != null && result.features != null) {
					for (int i = 0; i < result.features.length; i++) {
						// Expected layout: 0 name, 1 address, 2 and 3 coordinates, 4 station id,
						// optional 5 passing lines; a kept row must hold at least five values.
						String[] datas = result.features[i].fieldValues;

						PoiInfo poiinfo = new PoiInfo();
						poiinfo.name = datas[0];
						// Accepts the station marker in either ASCII or full-width parentheses;
						// every other name is skipped before any further field is read.
						if (poiinfo.name.endsWith("(公交站点)") || poiinfo.name.endsWith("（公交站点）")) {

						}else{
							continue;
						}
						poiinfo.stationId = datas[4];
						if (TextUtils.isEmpty(datas[1])) {
							poiinfo.address = "未获取详细信息";
						} else {
							poiinfo.address = datas[1];
						}
						// Coordinates arrive as text; a non-numeric value throws
						// NumberFormatException here on the main thread.
						poiinfo.point2d = new Point2D(Double.parseDouble(datas[2]), Double.parseDouble(datas[3]));
						SearchInfo typeinfo = new SearchInfo();
						typeinfo.setStationId(poiinfo.stationId);
						typeinfo.setType(1);
						if (datas.length > 5) {
							typeinfo.setPasslines(datas[5]);
						}
						// The whole PoiInfo is stored as JSON in the name, so history lookups and
						// deletes match only when every serialized field is identical.
						typeinfo.setName(new Gson().toJson(poiinfo));
						infos.add(typeinfo);
					}
				}
				// If the box was cleared while the query ran, the result is dropped and the list
				// is left as it was.
				if (TextUtils.isEmpty(editSearch.getText().toString())) {
					return;
				}
				searchResultAdapter = new SearchResultAdapter(infos, context);
				listview_result.setAdapter(searchResultAdapter);

				// The empty adapter is still installed first, so an old list is replaced before
				// the toast appears.
				if (infos.size() < 1) {
					showShortToast("未匹配出相关数据");
				}
			}
		}
	};


	private QueryRunnable searchThread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		flag = getIntent().getIntExtra("flag", 0);

		getViews();
		try {
			initEvent();
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	private void getViews() {
		listview_result = (ListView) findViewById(R.id.listView_result);
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		editSearch = (EditText) findViewById(R.id.et_inputLine);
		btnVoice = (ImageButton) findViewById(R.id.btn_voice);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		editSearch.setHint("请输入公交站点");
	}

	private void initEvent() throws DbException {
		btnBack.setOnClickListener(this);

		btnVoice.setVisibility(View.VISIBLE);
		btnVoice.setOnClickListener(this);
		recordUtil = new RecordUtil(context);
		editSearch.addTextChangedListener(textWatcher);
		editSearch.setOnEditorActionListener(mOnEditorActionListener);
		listview_result.setOnItemClickListener(mOnItemClickListener);
		final boolean showvoice = getIntent().getBooleanExtra("showvoice",false);
		if(showvoice){
			//必须延迟，才能知道控件的宽底位置
			btnVoice.post(new Runnable() {
				@Override
				public void run() {
					recordUtil.bindEditText(editSearch, btnVoice);
				}
			});
		}

	}


	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence sequence, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			String keyContent = editable.toString();
			// Without a network, only a toast is shown: no query starts and the voice button keeps
			// its state.
			if (!AppUtil.isNetworkAvailable(context)) {
				showShortToast(getString(R.string.net_error));
				return;
			}
			if (!TextUtils.isEmpty(keyContent)) {
				// The keyword is uppercased before querying, e.g. "abc" is searched as "ABC"; the
				// voice button hides while text is present.
				searchText = keyContent.toUpperCase();
				btnVoice.setVisibility(View.GONE);
				if (searchThread != null) {
					// Interrupt only sets a flag; the old thread still finishes its query and just
					// skips posting if it sees the flag afterwards.
					searchThread.interrupt();
				}
				searchThread = new QueryRunnable(searchText);
				searchThread.start();
			} else {
				btnVoice.setVisibility(View.VISIBLE);
			}
		}
	};
	/**
	 * 键盘-搜索监听
	 */
	private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// The send action counts only from the search box, but the done action or an Enter
			// key-down counts from any view.
			if ((editSearch.getId() == v.getId() && actionId == EditorInfo.IME_ACTION_SEND)
					|| actionId == EditorInfo.IME_ACTION_DONE || (event != null
					&& KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
				if (listview_result.getAdapter() == null || listview_result.getCount() <= 0) {
					return false;
				}
				// Selects the first result; onItemClick uses only the position, so null views are
				// fine.
				mOnItemClickListener.onItemClick(null, null, 0, 0l);
				return true;
			}
			return false;
		}
	};

	/**
	 * True when any stored history row's name equals the given name; false when history is empty
	 * or cannot be read.
	 */
	public boolean hisrotyIssaved(String name) {
		// Loads the whole history table and compares names one by one; a read failure is logged
		// and treated as "not saved".
		List<SearchInfo> hishtorylsit = null;
		try {
			hishtorylsit = AppContext.finalDb.findAll(SearchInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (hishtorylsit == null || hishtorylsit.size() == 0) {
			return false;
		}

		List<SearchInfo> cachelist = new ArrayList<SearchInfo>();

		for (SearchInfo historyinfo : hishtorylsit) {
			if (historyinfo.getName().equals(name)) {
				cachelist.add(historyinfo);
			}
		}
		if (cachelist.size() > 0) {
			return true;
		}
		return false;
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			// Also guards the keyboard path, which can fire before any result adapter exists.
			if (searchResultAdapter != null && searchResultAdapter.getCount() > 0) {
				SearchInfo searchInfo = searchResultAdapter.getItem(i);
				try {
					if (!hisrotyIssaved(searchInfo.getName())) {
						AppContext.finalDb.save(searchInfo);
					} else {
						// Deletes every row with this name, then saves the fresh item, so the name
						// is left with exactly one row.
						WhereBuilder builder = WhereBuilder.b();
						builder.and("name", "=", searchInfo.getName());
						AppContext.finalDb.delete(SearchInfo.class, builder);
						AppContext.finalDb.save(searchInfo);
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent();
				MobclickAgent.onEvent(context, "search", searchInfo.getName());
				intent.putExtra("searchInfo", searchInfo);
				intent.putExtra("flag", flag);
				// The caller identifies this result by code 1000 and the "searchInfo" and "flag"
				// extras.
				setResult(1000, intent);
				finish();
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets a running query skip posting to the closed screen when it notices the flag.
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
		int resId = v.getId();
		switch (resId) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_voice:
				// Tapping the voice button binds voice input on demand, the same call the delayed
				// post makes at startup.
				recordUtil.bindEditText(editSearch, btnVoice);
				break;
		}
	}



	/**
	 * 查询线程
	 */
	class QueryRunnable extends Thread {
		String keyword;

		public QueryRunnable(String key) {
			keyword = key;
		}

		@Override
		public void run() {
			// The query blocks on this worker thread; the result may be null, which the handler
			// treats as no rows.
			GetFeaturesResult result = DataUtil.excute_geoSQL(keyword);

			// Checked only after the query returns, so a superseded search still does its full
			// work but posts nothing.
			if (!isInterrupted()) {
				Message msg = new Message();
				msg.what = HANDLER_SEARCH_RESULT;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}
	}



}
