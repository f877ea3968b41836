/*
 * Shows the user's saved bus lines in four tabs (all, plus three purpose tabs whose titles the
 * user can rename) and lets each line be moved to another purpose. Each tab's list comes from a
 * form POST to the server and is cached in its own field. onclickType records the selected tab and
 * decides which cache a response fills and whether it is shown. Opening a line's menu stores its
 * position in mPosition and opens a dialog; a choice there sends a JSON update, after which all
 * caches are emptied and the current tab reloads. Tapping a line opens BusWaitActivity.
 */
package com.belmedor.shenzhenxi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.adapter.CollectionLineAdapter;
import com.belmedor.shenzhenxi.base.BaseActivity;
import com.belmedor.shenzhenxi.dialog.ChangeCollectionLineLableDialog;
import com.belmedor.shenzhenxi.dialog.CollectionLineDialog;
import com.belmedor.shenzhenxi.info.CurrentStationCollectionTypeBean;
import com.belmedor.shenzhenxi.utils.AppUtil;
import com.belmedor.shenzhenxi.utils.ServerURL;
import com.belmedor.shenzhenxi.utils.SharedPreferencesUtils;
import com.belmedor.shenzhenxi.utils.StringUtils;
import com.belmedor.shenzhenxi.utils.ToastUtils;
import com.belmedor.shenzhenxi.utils.xutil3.HttpsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Implements CollectionOnClick so the adapter can report which row's menu was tapped, through
 * collectionOnclick.
 */
public class MyCollectionLineActivity extends BaseActivity implements CollectionLineAdapter.CollectionOnClick{
    @InjectView(R.id.collection_line_rg)
    RadioGroup collectionLineRg;
    @InjectView(R.id.collection_line_listview)
    ListView collectionLineListview;
    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.no_data)
    TextView noData;
    @InjectView(R.id.btn_edit_lable)
    TextView btnEditLable;
    @InjectView(R.id.rb2)
    RadioButton rb2;
    @InjectView(R.id.rb3)
    RadioButton rb3;
    @InjectView(R.id.rb4)
    RadioButton rb4;

    CollectionLineAdapter adapter;
    /**
     * Per-tab caches for purposes 0 to 3. An empty list counts as not loaded, so selecting a tab
     * whose server result was empty queries again. Responses replace these lists rather than
     * filling them.
     */
    List<CurrentStationCollectionTypeBean> cullectionAllList = new ArrayList<>();
    List<CurrentStationCollectionTypeBean> cullectionGoWorkList = new ArrayList<>();
    List<CurrentStationCollectionTypeBean> cullectionOffWorkList = new ArrayList<>();
    List<CurrentStationCollectionTypeBean> cullectionOtherList = new ArrayList<>();
    /**
     * Selected tab: 0 is all, and 1 to 3 are the purpose tabs shown by rb2 to rb4. It is also the
     * purpose sent by queryCollectionLines and picks the preference key for label edits.
     */
    int onclickType = 0;
    /**
     * Adapter position of the row whose menu was last opened; showChooseDialog and
     * cancleCollection read the row from here rather than taking it as a parameter.
     */
    int mPosition = 0;
    ChangeCollectionLineLableDialog changeCollectionLineLableDialog;
    CollectionLineDialog collectionLineDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection_line);
        ButterKnife.inject(this);
        adapter = new CollectionLineAdapter(this);
        adapter.setCollectionOnClick(this);
        collectionLineListview.setAdapter(adapter);
        // Tab titles are set from the stored labels before any tab content is shown.
        setRbText();
        collectionLineRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // onclickType is updated before any query, because a response that arrives later
                // compares its purpose with it. The edit-label button is hidden on the all tab,
                // for which getLableTv and setLableTv have no label key. A filled cache is shown
                // directly; an empty one triggers a query.
                switch (i) {
                    case R.id.rb1:
                        onclickType = 0;
                        btnEditLable.setVisibility(View.GONE);
                        if (cullectionAllList.size() == 0) {
                            queryCollectionLines(onclickType);
                        } else {
                            showDataMessage(cullectionAllList);
                        }
                        break;
                    case R.id.rb2:
                        onclickType = 1;
                        btnEditLable.setVisibility(View.VISIBLE);
                        if (cullectionGoWorkList.size() == 0) {
                            queryCollectionLines(onclickType);
                        } else {
                            showDataMessage(cullectionGoWorkList);
                        }
                        break;
                    case R.id.rb3:
                        onclickType = 2;
                        btnEditLable.setVisibility(View.VISIBLE);
                        if (cullectionOffWorkList.size() == 0) {
                            queryCollectionLines(onclickType);
                        } else {
                            showDataMessage(cullectionOffWorkList);
                        }
                        break;
                    case R.id.rb4:
                        onclickType = 3;
                        btnEditLable.setVisibility(View.VISIBLE);
                        if (cullectionOtherList.size() == 0) {
                            queryCollectionLines(onclickType);
                        } else {
                            showDataMessage(cullectionOtherList);
                        }
                        break;
                }
            }
        });
        collectionLineListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row data is passed to BusWaitActivity as extras; line_no carries the value of
                // getUids.
                CurrentStationCollectionTypeBean item = adapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("line_name", item.getData().getLineName());
                intent.putExtra("line_no", item.getData().getUids());
                intent.putExtra("stationname", item.getData().getCurrentStation());
                intent.putExtra("isUpDown", item.getData().getIsUpDown());
                intent.setClass(context, BusWaitActivity.class);
                startActivity(intent);
            }
        });
    }

    private void setRbText() {
        // Each title is read from preferences, with a default used when nothing has been saved;
        // setLableTv writes the same keys.
        rb2.setText(SharedPreferencesUtils.getParam(this, "goworkLable", "上班").toString());
        rb3.setText(SharedPreferencesUtils.getParam(this, "offworkLable", "下班").toString());
        rb4.setText(SharedPreferencesUtils.getParam(this, "otherLable", "其他").toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to this screen, so the selected tab is reloaded
        // each time even when its cache is filled, for example after coming back from
        // BusWaitActivity.
        queryCollectionLines(onclickType);
    }

    @OnClick({R.id.btn_back, R.id.btn_edit_lable})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_edit_lable:
                showEditLableDialog();
                break;
        }
    }

    /*
     * 查询常用线路
     * */
    public void queryCollectionLines(int purpose) {
        RequestParams params = new RequestParams(ServerURL.url_selectcollectioncircuit);
        params.addBodyParameter("uniqueIdentification", AppUtil.getImei(this));
        // The all tab sends an empty purpose; the others send their number. For example, the third
        // tab (rb3, onclickType 2) sends "2".
        params.addBodyParameter("collectionPurposes", purpose == 0 ? "" : String.valueOf(purpose));
        // Cancellation and errors are ignored here, so the list on screen stays as it was.
        HttpsUtil.getSington(context).post(params, new HttpsUtil.HttpCallback() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onSuccess(String result) {
                // An empty body, or a response whose state is false, shows a toast and leaves the
                // caches untouched.
                if (TextUtils.isEmpty(result)) {
                    ToastUtils.showShort(MyCollectionLineActivity.this, getResources().getString(R.string.empty_message));
                    return;
                }
                try {
                    JSONObject object = new JSONObject(result);
                    if (!object.getBoolean("state")) {
                        ToastUtils.showShort(MyCollectionLineActivity.this, object.getString("message"));
                        return;
                    }
                    // The answer goes to the tab it was asked for, and shows only if that tab is
                    // still selected: the user may have moved to another tab meanwhile.
                    switch (purpose) {
                        case 0:
                            // The result array is parsed by Gson into a new list that replaces the
                            // cache for that purpose.
                            cullectionAllList = new Gson().fromJson(object.getJSONArray("result").toString(), new TypeToken<List<CurrentStationCollectionTypeBean>>() {
                            }.getType());
                            if (purpose == onclickType) showDataMessage(cullectionAllList);
                            break;
                        case 1:
                            cullectionGoWorkList = new Gson().fromJson(object.getJSONArray("result").toString(), new TypeToken<List<CurrentStationCollectionTypeBean>>() {
                            }.getType());
                            if (purpose == onclickType) showDataMessage(cullectionGoWorkList);
                            break;
                        case 2:
                            cullectionOffWorkList = new Gson().fromJson(object.getJSONArray("result").toString(), new TypeToken<List<CurrentStationCollectionTypeBean>>() {
                            }.getType());
                            if (purpose == onclickType) showDataMessage(cullectionOffWorkList);
                            break;
                        case 3:
                            cullectionOtherList = new Gson().fromJson(object.getJSONArray("result").toString(), new TypeToken<List<CurrentStationCollectionTypeBean>>() {
                            }.getType());
                            if (purpose == onclickType) showDataMessage(cullectionOtherList);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }


    void showDataMessage(List<CurrentStationCollectionTypeBean> data) {
        // A null or empty list hides the list view and shows the no-data text without touching the
        // adapter, so the adapter keeps its previous rows while hidden.
        if (data != null && data.size() > 0) {
            collectionLineListview.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
            adapter.setList(data);
        } else {
            collectionLineListview.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void collectionOnclick(int position) {
        // Called by the adapter with the row position; the position is kept because the dialog's
        // later callback has to act on the same row.
        mPosition = position;
        showChooseDialog();
    }

    private void showChooseDialog() {
        collectionLineDialog = new CollectionLineDialog(this, R.style.popup_dialog_style);
        Window window = collectionLineDialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setWindowManager((WindowManager) getSystemService(Context.WINDOW_SERVICE), null, null);
        collectionLineDialog.setCanceledOnTouchOutside(true);
        window.setWindowAnimations(R.style.ContactAnimationPreview);
        collectionLineDialog.show();
        // The dialog is preselected from the row's current purpose before the listener is
        // attached, so that preselection cannot trigger cancleCollection; only a later change by
        // the user does. Each choice from 1 to 4 is sent as the new purpose, and then the dialog
        // closes.
        collectionLineDialog.setSelect(adapter.getItem(mPosition).getData().getCollectionPurposes());
        collectionLineDialog.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.collection_rb1:
                        cancleCollection(1);
                        collectionLineDialog.dismiss();
                        break;
                    case R.id.collection_rb2:
                        cancleCollection(2);
                        collectionLineDialog.dismiss();
                        break;
                    case R.id.collection_rb3:
                        cancleCollection(3);
                        collectionLineDialog.dismiss();
                        break;
                    case R.id.collection_rb4:
                        cancleCollection(4);
                        collectionLineDialog.dismiss();
                        break;
                }
            }
        });

    }


    public void cancleCollection(int purpose) {
        RequestParams params = new RequestParams(ServerURL.url_updetecollectioncircuit);
        JSONObject object = new JSONObject();
        try {
            // The row is read from the adapter at mPosition, so the adapter list must be the same
            // one that was showing when the menu was opened.
            object.put("id", adapter.getItem(mPosition).getData().getId());
            object.put("collectionPurposes", purpose);
            // This request sends a JSON body, unlike queryCollectionLines, which sends form
            // parameters.
            params.setAsJsonContent(true);
            params.setBodyContent(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpsUtil.getSington(context).post(params, new HttpsUtil.HttpCallback() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Unlike queryCollectionLines, a failed request is reported to the user.
                showShortToast(getString(R.string.server_error));
            }

            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result.toString())) {
                    showShortToast(getString(R.string.empty_message));
                    return;
                }
                JSONObject object = null;
                try {
                    object = new JSONObject(result);
                    if (object.getBoolean("state")) {
                        showShortToast(object.getString("message"));
                        // All four caches are emptied because the line may have moved from one
                        // purpose tab to another. Each tab then queries again when it is next
                        // selected, and the current tab is reloaded right away. A state of false
                        // shows nothing.
                        cullectionAllList.clear();
                        cullectionGoWorkList.clear();
                        cullectionOffWorkList.clear();
                        cullectionOtherList.clear();
                        queryCollectionLines(onclickType);

                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void showEditLableDialog() {
        changeCollectionLineLableDialog = new ChangeCollectionLineLableDialog(this, R.style.popup_dialog_style);
        Window window = changeCollectionLineLableDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowManager((WindowManager) getSystemService(Context.WINDOW_SERVICE), null, null);
        changeCollectionLineLableDialog.setCanceledOnTouchOutside(true);
        window.setWindowAnimations(R.style.ContactAnimationPreview);
        changeCollectionLineLableDialog.show();
        // The field is prefilled with the current tab's label. This dialog is reachable only on
        // tabs 1 to 3, since the button is hidden on the all tab.
        changeCollectionLineLableDialog.setEditLable(getLableTv());
        changeCollectionLineLableDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_cancle:
                        changeCollectionLineLableDialog.dismiss();
                        break;
                    case R.id.tv_sure:
                        // An empty label is refused and the dialog stays open. Otherwise the label
                        // is stored under the current tab's key, and the radio titles are read
                        // again so that the new label shows at once.
                        if (StringUtils.isEmpty(changeCollectionLineLableDialog.getEditLable())) {
                            showCustomToast("标签内容不能为空");
                            return;
                        }
                        setLableTv(changeCollectionLineLableDialog.getEditLable());
                        setRbText();
                        changeCollectionLineLableDialog.dismiss();
                        break;
                }

            }
        });
    }


    /**
     * Maps onclickType to its preference key: 1 is goworkLable, 2 is offworkLable and 3 is
     * otherLable, with the same defaults as setRbText. Any other type, including 0, yields an
     * empty string.
     */
    public String getLableTv() {
        String s = "";
        switch (onclickType) {
            case 1:
                s = SharedPreferencesUtils.getParam(this, "goworkLable", "上班").toString();
                break;
            case 2:
                s = SharedPreferencesUtils.getParam(this, "offworkLable", "下班").toString();
                break;
            case 3:
                s = SharedPreferencesUtils.getParam(this, "otherLable", "其他").toString();

                break;
        }
        return s;
    }

    /**
     * Writes the label under the key for onclickType; for 0 or any other value nothing is stored.
     */
    public void setLableTv(String lable) {
        switch (onclickType) {
            case 1:
                SharedPreferencesUtils.setParam(this, "goworkLable", lable);
                break;
            case 2:
                SharedPreferencesUtils.setParam(this, "offworkLable", lable);
                break;
            case 3:
                SharedPreferencesUtils.setParam(this, "otherLable", lable);

                break;
        }
    }
}
