/*
 * Shows a list screen in one of two modes, chosen by the "type" intent extra. Mode 0 loads paged
 * entries and opens a detail screen on tap. Any other value loads one unpaged order list and hides
 * the paging bar. Both loaders replace the shared oranizationalInfoList and call
 * notifyDataSetChanged, and the inner adapter reads that list and type whenever rows are drawn.
 * pageNum and pages carry the paging state between queryList and the page buttons in
 * onViewClicked.
 */
package com.belmedor.shenzhenxi.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.base.BaseActivity;
import com.belmedor.shenzhenxi.info.OranizationalInfo;
import com.belmedor.shenzhenxi.utils.CollectRms;
import com.belmedor.shenzhenxi.utils.ServerURL;
import com.belmedor.shenzhenxi.utils.ToastUtils;
import com.belmedor.shenzhenxi.utils.xutil3.HttpsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class OrganizationalActivity extends BaseActivity {
    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.listview)
    ListView listview;
    OrganizationalAdapter adapter;
    @InjectView(R.id.txt_title)
    TextView txt_title;
    /**
     * 0 selects the paged activity mode and any other value the order mode; it falls back to 0
     * when the extra is absent.
     */
    int type;
    String titleName;
    /**
     * Total page count from the last queryList response. Until a response arrives it is 0, so the
     * next-page button is refused.
     */
    int pages;
    /**
     * Starts empty so the adapter reports zero rows before any response. Each load replaces this
     * reference instead of appending, so only the latest page is shown.
     */
    List<OranizationalInfo> oranizationalInfoList = new ArrayList<>();
    /**
     * 1-based page number that queryList sends; each successful response overwrites it with the
     * server's value.
     */
    int pageNum = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organizational);
        ButterKnife.inject(this);
        type = getIntent().getIntExtra("type", 0);
        titleName = getIntent().getStringExtra("title");
        // Concatenating with "" turns a missing title extra into the text "null" instead of
        // passing null to setText.
        txt_title.setText("" + titleName);
        adapter = new OrganizationalAdapter();
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only mode 0 opens a detail screen, passing the tapped entry itself as the "data"
                // extra; in the other mode a tap does nothing.
                if (type == 0) {
                    Intent intent = new Intent(OrganizationalActivity.this, OrganizationalDetailActivity.class);
                    intent.putExtra("data", adapter.getItem(i));
                    intent.putExtra("type", 0);
                    startActivity(intent);
                }
            }
        });
        if (type == 0) {
            queryList();
        } else {
            // The order endpoint returns the whole list at once and pages stays 0, so the paging
            // bar is hidden.
            findViewById(R.id.layout_page).setVisibility(View.GONE);
            queryOrderList();
        }
    }

    void queryOrderList() {
        // crm comes from the base class and may still be null here; it is created on demand so
        // getUserInfo can supply the customer id.
        if (crm == null) {
            crm = new CollectRms(this);
        }
        // The dialog is dismissed only in onFinished, which xUtils calls after success, error or
        // cancellation alike.
        final Dialog httpDialog = ToastUtils.showProgressDialog(context, "", "", true);
        String url = ServerURL.url_orderList;
        RequestParams params = new RequestParams(url);
        // The id is sent as a form body parameter, unlike queryList, which sends a JSON body.
        params.addBodyParameter("customer_id", crm.getUserInfo().getId());
        HttpsUtil.getSington(context).post(params, new HttpsUtil.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // An empty reply is treated as "no data": a toast is shown and the screen closes.
                if (TextUtils.isEmpty(result)) {
                    ToastUtils.showShort(context, getResources().getString(R.string.empty_message));
                    finish();
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The reply's boolean "state" decides the outcome. When it is false, the
                    // server's "message" is shown and the current list stays as it was.
                    if (jsonObject.getBoolean("state")) {
                        Gson gson = new Gson();
                        // Gson builds a fresh list from the "result" array. A missing key or
                        // malformed JSON throws and ends in the catch below.
                        oranizationalInfoList = gson.fromJson(jsonObject.getJSONArray("result").toString(),
                                new TypeToken<ArrayList<OranizationalInfo>>() {
                                }.getType());
                        // A null or empty result closes the screen instead of showing an empty
                        // list.
                        if (oranizationalInfoList == null || oranizationalInfoList.size() <= 0) {
                            ToastUtils.showShort(context, getResources().getString(R.string.empty_message));
                            finish();
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtils.showShort(context, jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parsing failure lands here, including a missing "state" or "message"
                    // key.
                    ToastUtils.showShort(context, getResources().getString(R.string.json_error));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showShort(context, getResources().getString(R.string.server_error));
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                httpDialog.dismiss();
            }
        });
    }

    void queryList() {
        final Dialog httpDialog = ToastUtils.showProgressDialog(context, "", "", true);
        String url = ServerURL.url_actListPage;
        RequestParams params = new RequestParams(url);
        JSONObject jsonRequest = new JSONObject();
        try {
            if (crm == null) {
                crm = new CollectRms(this);
            }
            // crm may still be null at this point, as in queryOrderList, so it is created before
            // reading the customer id.
            jsonRequest.put("customerId", crm.getUserInfo().getId());
            jsonRequest.put("status", "是");
            // Page number and page size go to the server as strings, not numbers.
            jsonRequest.put("number", "" + pageNum);
            jsonRequest.put("pageSize", "20");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Marks the body as JSON, so the object built above is posted as the raw request content.
        params.setAsJsonContent(true);
        params.setBodyContent(jsonRequest.toString());
        HttpsUtil.getSington(context).post(params, new HttpsUtil.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    ToastUtils.showShort(context, getResources().getString(R.string.empty_message));
                    finish();
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The server's pageNum and pages replace the local values. For example, after
                    // a next click sets pageNum to 3, a reply of pageNum 3 and pages 5 allows two
                    // more next clicks.
                    pageNum = jsonObject.getInt("pageNum");
                    pages = jsonObject.getInt("pages");
                    Gson gson = new Gson();
                    oranizationalInfoList = gson.fromJson(jsonObject.getJSONArray("list").toString(),
                            new TypeToken<ArrayList<OranizationalInfo>>() {
                            }.getType());
                    // This endpoint has no state flag, so only the list's emptiness decides. An
                    // empty page closes the whole activity.
                    if (oranizationalInfoList == null || oranizationalInfoList.size() <= 0) {
                        ToastUtils.showShort(context, getResources().getString(R.string.empty_message));
                        finish();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    ToastUtils.showShort(context, getResources().getString(R.string.json_error));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showShort(context, getResources().getString(R.string.server_error));
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                httpDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick({R.id.btn_back_page, R.id.btn_next_page, R.id.btn_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_back_page:
                // Keeps pageNum at 1 or more. At page 1 a notice is shown and no request is sent.
                if (pageNum <= 1) {
                    ToastUtils.showShort(context, "已经是第一页了");
                    return;
                }
                // pageNum changes before the request so queryList sends the new page number; the
                // reply then confirms or corrects it.
                pageNum--;
                queryList();
                break;
            case R.id.btn_next_page:
                // With pageNum 5 and pages 5 the click is refused. When pages is still 0, every
                // next click is refused.
                if (pageNum >= pages) {
                    ToastUtils.showShort(context, "已经是最后一页了");
                    return;
                }
                pageNum++;
                queryList();
                break;
        }
    }

    /**
     * Reads the outer oranizationalInfoList on every call, so replacing that list and calling
     * notifyDataSetChanged is enough to show new data.
     */
    class OrganizationalAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return oranizationalInfoList.size();
        }

        @Override
        public OranizationalInfo getItem(int position) {
            return oranizationalInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids stay the same when a reload swaps in
            // different entries.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // A row view and its holder are created only when no recycled view is offered.
            // Otherwise the holder stored in the tag is reused, so the view lookups run once per
            // row view.
            if (view == null) {
                view = View.inflate(OrganizationalActivity.this, R.layout.oranizational_list_item, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            final OranizationalInfo oranizationalInfo = getItem(position);
            // type is fixed for the activity's lifetime, so every row, recycled or not, is drawn
            // in the same mode.
            if (type == 0) {
                viewHolder.txtState.setVisibility(View.GONE);
                viewHolder.txtTitleName.setText("" + oranizationalInfo.getTitle());
                viewHolder.txtDateTime.setText("" + oranizationalInfo.getActiveTime());
                // The path may list several comma-separated URLs, and only the first is shown;
                // "a.jpg,b.jpg" loads "a.jpg".
                if (!TextUtils.isEmpty(oranizationalInfo.getPath())) {
                    String[] photo = new String[1];
                    if (oranizationalInfo.getPath().contains(",")) {
                        photo = oranizationalInfo.getPath().split(",");
                    } else {
                        photo[0] = oranizationalInfo.getPath();
                    }
                    // Picasso scales the picture to 150 by 150 and shows the default drawable if
                    // the load fails.
                    Picasso.get().load(photo[0]).resize(150, 150).error(R.drawable.default_ptr_drawable).into(viewHolder.imgIcon);
                } else {
                    // A recycled row would keep the previous item's picture or still receive its load.
                    Picasso.get().cancelRequest(viewHolder.imgIcon);
                    viewHolder.imgIcon.setImageDrawable(null);
                }
            } else if (type == 1) {
                viewHolder.txtState.setVisibility(View.VISIBLE);
                viewHolder.txtTitleName.setText("" + oranizationalInfo.getCommodity_name());
                // Order rows remove the key label's icons and replace its text with a fixed label,
                // then put the order quantity in txtDateTime.
                viewHolder.txtDateTimeKey.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                viewHolder.txtDateTimeKey.setText("购买数量: ");
                viewHolder.txtDateTime.setText("" + oranizationalInfo.getOrder_num());
                viewHolder.txtState.setText("" + oranizationalInfo.getStatusStr());
                // Uses the same first-of-the-comma-list rule as mode 0, but on the photos field.
                if (!TextUtils.isEmpty(oranizationalInfo.getPhotos())) {
                    oranizationalInfo.getPhotos();
                    String[] photo = new String[1];
                    if (oranizationalInfo.getPhotos().contains(",")) {
                        photo = oranizationalInfo.getPhotos().split(",");
                    } else {
                        photo[0] = oranizationalInfo.getPhotos();
                    }
                    Picasso.get().load(photo[0]).resize(150, 150).error(R.drawable.default_ptr_drawable).into(viewHolder.imgIcon);
                } else {
                    Picasso.get().cancelRequest(viewHolder.imgIcon);
                    viewHolder.imgIcon.setImageDrawable(null);
                }
            }
            return view;
        }

        /**
         * Its fields are filled by ButterKnife.inject in the constructor, so each holder belongs
         * to the one row view it was built from.
         */
        class ViewHolder {
            @InjectView(R.id.img_icon)
            ImageView imgIcon;
            @InjectView(R.id.txt_title_name)
            TextView txtTitleName;
            @InjectView(R.id.txt_date_time)
            TextView txtDateTime;
            @InjectView(R.id.txt_date_time_key)
            TextView txtDateTimeKey;
            @InjectView(R.id.txt_state)
            TextView txtState;

            ViewHolder(View view) {
                ButterKnife.inject(this, view);
            }
        }
    }
}
