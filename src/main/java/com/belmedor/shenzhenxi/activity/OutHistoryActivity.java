/*
 * Shows the signed-in user's travel history one page at a time and lets the user praise or
 * unpraise each trip. onCreate binds the views, installs the adapter and requests page 1.
 * queryTravelList posts the page request and, on reply, replaces the shared travels list and both
 * page counters; the adapter then redraws from that list. The page buttons request the
 * neighbouring page and leave it to the reply to move pageNum. Each row's praise button posts to
 * the praise or cancel endpoint and flips that trip's praiseState when the server reports success.
 */
package com.belmedor.shenzhenxi.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.base.BaseActivity;
import com.belmedor.shenzhenxi.info.Travel;
import com.belmedor.shenzhenxi.utils.CollectRms;
import com.belmedor.shenzhenxi.utils.ServerURL;
import com.belmedor.shenzhenxi.utils.ToastUtils;
import com.belmedor.shenzhenxi.utils.xutil3.HttpsUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 出行史详情
 */
public class OutHistoryActivity extends BaseActivity {

    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.listView_history)
    ListView listViewHistory;

    /**
     * The adapter reads travels through the enclosing instance, so reassigning travels and
     * notifying is enough to show a new page.
     */
    TravelAdapter adapter;
    /**
     * Holds only the page currently shown; each load replaces the whole list rather than appending
     * to it.
     */
    ArrayList<Travel> travels = new ArrayList<Travel>();
    /**
     * The 1-based number of the page shown: the server's "pageNum" of the last load. A request
     * for another page leaves it as it is until that page arrives.
     */
    int pageNum = 1;
    /**
     * Total page count from the server's last reply. It stays 0 until the first load succeeds, so
     * next-page hits the last-page check (1 >= 0) and sends nothing.
     */
    int pages;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_history);
        // Binding must follow setContentView, because the lookups search the layout just set, and
        // the adapter below needs listViewHistory filled.
        ButterKnife.inject(this);


        adapter = new TravelAdapter();
        listViewHistory.setAdapter(adapter);

        // Rows stay empty until this first reply arrives.
        queryTravelList(pageNum);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    class TravelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts whatever list travels refers to at call time, so a replaced page is picked up
            // on the next notify.
            return travels.size();
        }

        @Override
        public Travel getItem(int position) {
            return travels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated and its holder stored as the tag, while a recycled row brings
            // back its holder, so each row's views are looked up only once.
            ViewHolder viewHolder = null;
            View v = convertView;
            if (v == null) {
                v = View.inflate(OutHistoryActivity.this, R.layout.out_list_item, null);
                viewHolder = new ViewHolder(v);
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }

            final Travel travel = getItem(position);
            // Concatenating with an empty string shows a null field as the text null instead of
            // throwing.
            viewHolder.txtBackTime.setText(travel.getEndTime() + "");
            viewHolder.txtStartTime.setText(travel.getStartTime() + "");
            viewHolder.txtStartStation.setText(travel.getOrigin() + "");
            viewHolder.txtEndStation.setText(travel.getDestination() + "");

            // Only the exact string 1 counts as praised; 0, null or any other value gets the
            // unpraised style.
            if ("1".equals(travel.getPraiseState())) {
                viewHolder.btnPraise.setBackgroundResource(R.drawable.good_r);
                viewHolder.btnPraise.setText("已点赞");
            } else {
                viewHolder.btnPraise.setBackgroundResource(R.drawable.good);
                viewHolder.btnPraise.setText("点赞");
            }

            // viewHolder is reassigned above, so a final copy is needed for the anonymous listener
            // to capture it.
            final ViewHolder finalViewHolder = viewHolder;
            // The listener is replaced on every bind, so a recycled row acts on the trip now at
            // its position, not the one it showed before.
            viewHolder.btnPraise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The state at click time chooses the request: a praised trip is cancelled,
                    // any other is praised.
                    if ("1".equals(travel.getPraiseState())) {
                        finalViewHolder.praiseCancel(travel,position);
                    } else {
                        finalViewHolder.praise(travel,position);
                    }
                }
            });
            return v;
        }

        class ViewHolder {
            @InjectView(R.id.btnPraise)
            Button btnPraise;
            @InjectView(R.id.txtStartStation)
            TextView txtStartStation;
            @InjectView(R.id.txtEndStation)
            TextView txtEndStation;
            @InjectView(R.id.txtStartTime)
            TextView txtStartTime;
            @InjectView(R.id.txtBackTime)
            TextView txtBackTime;

            ViewHolder(View v) {
                ButterKnife.inject(this, v);
            }

            /**
             * Posts customerId and travelId as form fields behind a progress dialog. The state
             * becomes 0 only when the reply's state is true, so a refusal or error leaves the row
             * as it was.
             */
            void praiseCancel(final Travel travel,final int positon) {

                // crm is created on first use and then reused by every later request through the
                // same field.
                if (null == crm) {
                    crm = new CollectRms(OutHistoryActivity.this);
                }

                final Dialog alertDialog = ToastUtils.showProgressDialog(OutHistoryActivity.this, "", "", true);

                RequestParams params = new RequestParams(ServerURL.url_cancelPraise);
                params.addBodyParameter("customerId", crm.getUserInfo().getId());
                params.addBodyParameter("travelId", travel.getId());

                HttpsUtil.getSington(OutHistoryActivity.this).post(params, new HttpsUtil.HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject obj = new JSONObject(result);
                            // The server message is shown before state is checked, so the user
                            // sees it on success and refusal alike; a reply lacking either key
                            // ends in the catch and changes nothing.
                            ToastUtils.showShort(OutHistoryActivity.this, obj.getString("message"));
                            if (obj.getBoolean("state")) {
                                travel.setPraiseState("0");
                                travels.set(positon,travel);
                                // Redraws the list so the button picks up the new state.
                                adapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        ToastUtils.showShort(OutHistoryActivity.this, getString(R.string.server_error));
                    }

                    @Override
                    public void onFinished() {
                        // This is the only place the dialog is dismissed.
                        alertDialog.dismiss();
                    }

                    @Override
                    public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                    }
                });
            }

            /**
             * Same flow as praiseCancel against the praise endpoint; success sets praiseState to
             * 1.
             */
            void praise(final Travel travel,final int positon) {
                if (null == crm) {
                    crm = new CollectRms(OutHistoryActivity.this);
                }

                final Dialog alertDialog = ToastUtils.showProgressDialog(OutHistoryActivity.this, "", "", true);

                RequestParams params = new RequestParams(ServerURL.url_praise);
                params.addBodyParameter("customerId", crm.getUserInfo().getId());
                params.addBodyParameter("travelId", travel.getId());

                HttpsUtil.getSington(OutHistoryActivity.this).post(params, new HttpsUtil.HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject obj = new JSONObject(result);
                            ToastUtils.showShort(OutHistoryActivity.this, obj.getString("message"));
                            if (obj.getBoolean("state")) {
                                travel.setPraiseState("1");
                                travels.set(positon,travel);
                                adapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        ToastUtils.showShort(OutHistoryActivity.this, getString(R.string.server_error));
                    }

                    @Override
                    public void onFinished() {
                        alertDialog.dismiss();
                    }

                    @Override
                    public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                    }
                });
            }
        }
    }

    @OnClick({R.id.btn_back, R.id.btn_next_page, R.id.btn_back_page})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_back_page:
                // pageNum is the page shown, so at 1 there is no earlier page and no request goes
                // out.
                if (pageNum <= 1) {
                    ToastUtils.showShort(context, "已经是第一页了");
                    break;
                }
                // The server's reply sets the counter, so a failed request keeps the shown page.
                queryTravelList(pageNum - 1);
                break;
            case R.id.btn_next_page:
                // With pageNum 3 and pages 3 the toast shows; with pages 5, page 4 is requested.
                if (pageNum >= pages) {
                    ToastUtils.showShort(context, "已经是最后一页了");
                    break;
                }
                queryTravelList(pageNum + 1);
                break;
        }
    }

    /**
     * Requests page number (1-based, 20 rows each) for the current user; the reply sets pageNum
     * and pages from the server, not from number.
     */
    private void queryTravelList(int number) {
        if (null == crm) {
            crm = new CollectRms(OutHistoryActivity.this);
        }
        RequestParams params = new RequestParams(ServerURL.url_travelListPage);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("customerId", crm.getUserInfo().getId());
            // Both numbers are sent as strings inside a JSON body, unlike the praise calls, which
            // send form fields.
            jsonObject.put("number", number + "");
            jsonObject.put("pageSize", 20 + "");
            // If a put above throws, these two lines are skipped and the request goes out without
            // this body.
            params.setAsJsonContent(true);
            params.setBodyContent(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Shown before posting and dismissed only in onFinished.
        final Dialog alertDialog = ToastUtils.showProgressDialog(context, "", "", true);
        HttpsUtil.getSington(this).post(params, new HttpsUtil.HttpCallback() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject json = new JSONObject(result);
                    // The counters are set before the list is parsed, so a reply whose list fails
                    // to parse still moves them while the old rows stay.
                    pageNum = json.getInt("pageNum");
                    pages = json.getInt("pages");
                    // Gson builds a new list that replaces travels; the adapter sees the new
                    // reference on its next call.
                    travels = new Gson().fromJson(json.getJSONArray("list").toString(), new TypeToken<ArrayList<Travel>>() {
                    }.getType());
                    // A null list skips the redraw; an empty page clears the rows.
                    if (travels != null) {
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // An error leaves travels, pageNum and pages unchanged, so the same page stays on
                // screen.
                ToastUtils.showShort(OutHistoryActivity.this, getString(R.string.server_error));
            }

            @Override
            public void onFinished() {
                alertDialog.dismiss();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }
        });
    }
}
