/*
 * Shows the messages of the user stored in crm, twenty per page, in a swipe list. onCreate binds
 * views, sets the static context and calls queryMyMessageList. Its reply replaces listItemInfos
 * and sets pageNum and pages, which the paging buttons check. Swiping a row offers a delete that
 * posts the id and reloads the current page. Tapping a row saves its id as read in crm, which
 * getView uses to pick the row icon, and then opens the detail screen.
 */
package com.belmedor.shenzhenxi.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.base.BaseActivity;
import com.belmedor.shenzhenxi.info.ListItemInfo;
import com.belmedor.shenzhenxi.utils.CollectRms;
import com.belmedor.shenzhenxi.utils.ServerURL;
import com.belmedor.shenzhenxi.utils.ToastUtils;
import com.belmedor.shenzhenxi.utils.xutil3.HttpsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class MyMessageActivity extends BaseActivity {
    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Created in onCreate before the first request, so the reply's notifyDataSetChanged finds it
     * set.
     */
    MyMsgAdapter adapter;
    /**
     * Reassigned by each page reply; positions from the list view and the swipe menu index
     * straight into it.
     */
    List<ListItemInfo> listItemInfos = new ArrayList<>();
    @InjectView(R.id.listview)
    SwipeMenuListView listview;

    //分页数据
    int pageNum = 1;//当前页
    /**
     * Stays 0 until the first reply arrives; see the next-page check in onViewClicked.
     */
    int pages;//总页数
    @InjectView(R.id.textView1)
    TextView textView1;

    //测滑菜单栏显示信息
    SwipeMenuCreator creator = new SwipeMenuCreator() {
        // Adds one item to each row's menu, so onMenuItemClick only ever sees index 0, the delete.
        @Override
        public void create(SwipeMenu menu) {
            // create "delete" item
            SwipeMenuItem deleteItem = new SwipeMenuItem(
                    getApplicationContext());
            // set item background
            deleteItem.setBackground(new ColorDrawable(Color.rgb(0x4c,
                    0xa6, 0xf2)));
            // set item width
            deleteItem.setWidth(dp2px(90));

            deleteItem.setTitle("删除");
            deleteItem.setTitleSize(20);
            deleteItem.setTitleColor(Color.WHITE);
            // add to menu
            menu.addMenuItem(deleteItem);
        }
    };
    /**
     * applyDimension multiplies dp by the display density, and the cast drops any fraction: 90 dp
     * gives 180 px at density 2.0 and 135 px at 1.5.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                        .getDisplayMetrics());
    }
    //创建handler对象，用来处理延迟消息
    Handler handler = new Handler(){

        // Any message closes the screen. queryMyMessageList sends one with a 2000 ms delay when
        // the first page is empty, so the toast shows before the screen closes.
        @Override
        public void handleMessage(Message msg) {
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.inject, which looks the ids up in it.
        setContentView(R.layout.activity_mymessage);
        ButterKnife.inject(this);
        // context is set before the first request because the progress dialog, HttpsUtil and the
        // toasts all take it.
        MyMessageActivity.context = this;
        adapter = new MyMsgAdapter();
        listview.setAdapter(adapter);
        initViewListener();
        queryMyMessageList(pageNum);
    }

    private void initViewListener() {
        listview.setMenuCreator(creator);
        listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                ListItemInfo info = listItemInfos.get(position);
                switch (index){
                    case 0:
                        delMyMessage(info);
                        break;
                }
                return true;
            }
        });
        //滑动菜单监听
        listview.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {

            }
            @Override
            public void onSwipeEnd(int position) {

            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saving true under the message id is what getView later reads back to show the
                // read icon.
                ListItemInfo info = listItemInfos.get(position);
                //标记为已读
                crm.saveConfigData(info.getId(),true);

                Intent intent = new Intent(MyMessageActivity.this, OrganizationalDetailActivity.class);
                intent.putExtra("title", "我的消息");
                intent.putExtra("type", 2);
                // putExtra accepts info here only because ListItemInfo is Serializable or
                // Parcelable.
                intent.putExtra("data", info);
                startActivity(intent);
            }
        });
    }

    /**
     * 删除消息
     *
     * @param info
     */
    private void delMyMessage(ListItemInfo info) {
        // The id goes as a form body field, unlike the page request, which sends a JSON body.
        RequestParams params = new RequestParams(ServerURL.url_delMessage);
        params.addBodyParameter("id", info.getId());
        final Dialog httpDialog = ToastUtils.showProgressDialog(context, "", "", true);
        HttpsUtil.getSington(context).post(params, new HttpsUtil.HttpCallback() {
            @Override
            public void onSuccess(String jsonResult) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonResult.toString());
                    ToastUtils.showShort(context, jsonObject.getString("message"));
                    // When state is true, the current page is reloaded. If that removed the page's
                    // last message, the reply handler then steps back one page.
                    if (jsonObject.getBoolean("state")) {
                        //重新请求数据
                        queryMyMessageList(pageNum);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not JSON, or that lacks message or state, lands here, and
                    // the list stays as it was.
                    ToastUtils.showShort(context, getString(R.string.json_error));
                }
            }

            @Override
            public void onError(Throwable e, boolean b) {
                // A failed request only shows a toast; the row stays in the list.
                ToastUtils.showShort(context, getString(R.string.server_error));
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                httpDialog.dismiss();
            }
        });
    }

    /**
     * Sends the page as JSON with string values. For example, page 3 sends number "3" and pageSize
     * "20". The reply must contain pageNum, pages and list. Any missing key ends in the catch
     * below, which leaves the old list on screen. pageNum changes only with a reply, so after a
     * failed request it is still the page on screen.
     */
    private void queryMyMessageList(int page) {
        // crm is created here if it is missing, before getUserInfo needs it. getView reads it too,
        // and rows exist only after a reply, so it is set by then.
        if (crm == null){
            crm = new CollectRms(this);
        }
        RequestParams params = new RequestParams(ServerURL.url_myMessagePage);
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("customerId", crm.getUserInfo().getId());
            jsonObject.put("number", page + "");
            jsonObject.put("pageSize", "20");
            params.setAsJsonContent(true);
            params.setBodyContent(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final Dialog httpDialog = ToastUtils
                .showProgressDialog(context, "", "", true);
        HttpsUtil.getSington(context).post(params, new HttpsUtil.HttpCallback() {
            @Override
            public void onSuccess(String jsonResult) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonResult);
                    // pageNum takes the server's value rather than page, so the paging checks
                    // follow the reply.
                    pageNum = jsonObject.getInt("pageNum");
                    pages = jsonObject.getInt("pages");
                    Gson gson = new Gson();
                    // TypeToken keeps the ArrayList<ListItemInfo> element type that erasure would
                    // lose, so Gson builds ListItemInfo objects rather than maps.
                    listItemInfos = gson.fromJson(jsonObject.getJSONArray("list").toString(), new TypeToken<ArrayList<ListItemInfo>>() {
                    }.getType());
                    // The adapter reads the listItemInfos field on every call, so the reassigned
                    // list shows without copying into the old one.
                    adapter.notifyDataSetChanged();
                    // An empty page beyond the first (its last message was just deleted) gives
                    // way to the page before it. An empty first page shows a toast and closes the
                    // screen after 2000 ms.
                    if (listItemInfos.size() == 0 && pageNum > 1){
                        // Each step back is one more request, so a run of empty pages is walked
                        // back one page per reply until a page has rows or page 1 is reached.
                        queryMyMessageList(pageNum - 1);
                    } else if (listItemInfos.size() == 0){
                        ToastUtils.showShort(MyMessageActivity.this, "暂无消息,返回上个页面");
                        handler.sendEmptyMessageDelayed(0,2000);
                    }
                } catch (Exception e) {
                    // Catching Exception also covers Gson parse errors, not only missing keys.
                    e.printStackTrace();
                    ToastUtils.showShort(context, getString(R.string.json_error));
                }
            }

            @Override
            public void onError(Throwable e, boolean b) {
                ToastUtils.showShort(context, getString(R.string.server_error));
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                httpDialog.dismiss();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Redraws the rows on return from the detail screen, so a message marked read by the row
        // click now shows the read icon.
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads listItemInfos anew in every method, so each reassignment in a reply is seen after
     * notifyDataSetChanged.
     */
    class MyMsgAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listItemInfos.size();
        }

        @Override
        public ListItemInfo getItem(int position) {
            return listItemInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // A recycled row already carries its holder in its tag, so the views are looked up
            // only once per inflated row.
            if (convertView == null) {
                convertView = View.inflate(MyMessageActivity.this, R.layout.mymsg_list_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //设置数据信息
            ListItemInfo listItemInfo = getItem(position);
            // An id saved as read shows play_hide. An id never saved falls back to false and shows
            // play_display_red.
            if (crm.loadConfigData(listItemInfo.getId(), false)){
                holder.imgIcon.setImageResource(R.drawable.play_hide);
            }else{
                holder.imgIcon.setImageResource(R.drawable.play_display_red);
            }
            //标题
            holder.txtTitleName.setText("" + listItemInfo.getType());
            //内容
            holder.txtContent.setText("" + listItemInfo.getReplay());
            //时间
            holder.txtDateTime.setText("" + listItemInfo.getReplayTime());
            return convertView;
        }

        class ViewHolder {
            @InjectView(R.id.txt_titleName)
            TextView txtTitleName;
            @InjectView(R.id.txt_content)
            TextView txtContent;
            @InjectView(R.id.img_icon)
            ImageView imgIcon;
            @InjectView(R.id.txt_date_time)
            TextView txtDateTime;

            /**
             * ButterKnife.inject(this, view) runs the row injector, which needs all four ids in
             * mymsg_list_item.
             */
            ViewHolder(View view) {
                ButterKnife.inject(this, view);
            }
        }

    }


    /**
     * Paging is bounded by 1 and by pages. Each button asks for the page next to pageNum, which
     * the reply then sets.
     */
    @OnClick({R.id.btn_back, R.id.btn_back_page, R.id.btn_next_page})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_back_page:
                if (pageNum <= 1){
                    ToastUtils.showShort(context, "已经是第一页了");
                    return;
                }
                queryMyMessageList(pageNum - 1);
                break;
            case R.id.btn_next_page:
                // pages is still 0 before the first reply, so pageNum 1 >= 0 and the next page is
                // refused until a reply sets pages.
                if (pageNum >= pages){
                    ToastUtils.showShort(context, "已经是最后一页了");
                    return;
                }
                queryMyMessageList(pageNum + 1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
