/*
 * Shows two paged server lists, notices and found items, in two ListViews built from one row
 * layout, with the int type field choosing the visible tab (0 notices, 1 found items). Tab taps,
 * page buttons and filter labels are handled in onViewClicked, which changes type or a page
 * counter and starts a POST request. Each successful response overwrites that list's page fields
 * and backing list, then an update method shows the right list and creates or refreshes its
 * adapter. The adapters read the list fields on every call, so replacing a list and notifying is
 * enough. Filter options are fetched lazily, and the shared BaseActivity.crm store keeps a per-id
 * flag set when an item is opened.
 */
package com.belmedor.shenzhenxi.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.activity.MainActivity;
import com.belmedor.shenzhenxi.activity.OrganizationalDetailActivity;
import com.belmedor.shenzhenxi.base.BaseActivity;
import com.belmedor.shenzhenxi.base.BaseDialog;
import com.belmedor.shenzhenxi.info.ListItemInfo;
import com.belmedor.shenzhenxi.info.LostFoundTypeInfo;
import com.belmedor.shenzhenxi.utils.CollectRms;
import com.belmedor.shenzhenxi.utils.Constants;
import com.belmedor.shenzhenxi.utils.ServerURL;
import com.belmedor.shenzhenxi.utils.ToastUtils;
import com.belmedor.shenzhenxi.utils.xutil3.HttpsUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class MoreFragment extends Fragment {
    /**
     * Set in onAttach by casting the host, so this fragment can only attach to a MainActivity;
     * every toast, dialog and inflation here uses it.
     */
    private MainActivity context;
    private View rootView;
    /**
     * Replaced wholesale by each type-list response; only its type strings are kept, in
     * lostFounds.
     */
    ArrayList<LostFoundTypeInfo> lostFoundTypes = new ArrayList<>();
    /**
     * Options for the type filter: the "全部" entry first, then one entry per server type. Null
     * until the first non-empty type response arrives.
     */
    String[] lostFounds = null;
    String[] lostFoundLines = null;

    @InjectView(R.id.listview_notice)
    ListView listview_notice;

    @InjectView(R.id.listview_lostfound)
    ListView listview_lostfound;

    /**
     * Backing list for LostFoundAdapter. Each page response replaces it with a new object rather
     * than filling it, which works because the adapter reads the field on every call.
     */
    ArrayList<ListItemInfo> lostFoundInfos = new ArrayList<ListItemInfo>();
    ArrayList<ListItemInfo> noticeInfos = new ArrayList<ListItemInfo>();
    LostFoundAdapter adapterLostFound;
    NoticeAdapter adapterNotice;
    @InjectView(R.id.txt_lost_found)
    TextView txtLostFound;
    @InjectView(R.id.txt_gonggao)
    TextView txtGonggao;
    @InjectView(R.id.txt_lost_type)
    TextView txtLostType;
    @InjectView(R.id.txt_lost_line)
    TextView txtLostLine;
    @InjectView(R.id.layout_lost_found)
    LinearLayout layoutLostFound;

    /**
     * Also read by setUserVisibleHint, onStart and the page buttons to pick which list they act
     * on.
     */
    int type = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Requests one page of notices for the current user; the page sent is whatever pageNumNotice
     * holds when the call starts.
     */
    private void getNoticeList() {
        RequestParams params = new RequestParams(ServerURL.url_noticeListPage);
        JSONObject jsonObject = new JSONObject();
        // If building the body throws, the exception is only printed and the request is still
        // posted with whatever fields were set.
        try {
            jsonObject.put("customerId", BaseActivity.crm.getUserInfo().getId());
            jsonObject.put("status", "发布");
            // The page number is sent as a string, while pageSize keeps its constant's own type.
            jsonObject.put("number", "" + pageNumNotice);
            jsonObject.put("pageSize", Constants.PAGESIZE);
            params.setAsJsonContent(true);
            params.setBodyContent(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This request has no progress dialog, and network errors and cancellations are ignored
        // silently.
        HttpsUtil.getSington(getActivity()).post(params, new HttpsUtil.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    if (TextUtils.isEmpty(result)) {
                        ToastUtils.showShort(context, getString(R.string.empty_message));
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    // The server's page number and page count overwrite the local ones, so after a
                    // successful response the counters match what is on screen even if they had
                    // been moved before the call.
                    pageNumNotice = jsonObject.getInt("pageNum");
                    pagesNotice = jsonObject.getInt("pages");
                    noticeInfos = new Gson().fromJson(jsonObject.getJSONArray("list").toString(), new TypeToken<ArrayList<ListItemInfo>>() {
                    }.getType());
                    // updateNoticeUI runs even for an empty list; it then shows the empty-message
                    // toast itself.
                    if (noticeInfos != null) {
                        updateNoticeUI();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShort(getActivity(), getResources().getString(R.string.json_error));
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
     * Total page counts from the last successful response. They stay 0 until then, so the
     * next-page button refuses to move (1 >= 0) before the first load.
     */
    int pagesLost;
    int pagesNotice;

    /**
     * Requests one page of found items filtered by the current type and line labels; both labels
     * must already be injected when this runs.
     */
    private void queryLostFoundList() {
        // Shown for the whole request and dismissed in onFinished.
        Dialog dialog1 = ToastUtils.showProgressDialog(context, "", "", true);
        RequestParams params = new RequestParams(ServerURL.url_lostfoundListPage);
        JSONObject jsonObject = new JSONObject();
        try {
            String lostType = txtLostType.getText().toString();
            String lostLine = txtLostLine.getText().toString();
            // "全部" stands for no filter and is sent as an empty string. For example, labels "全部"
            // and "B" send type "" and line "B".
            lostType = "全部".equals(lostType) ? "" : lostType;
            lostLine = "全部".equals(lostLine) ? "" : lostLine;

            jsonObject.put("customerId", BaseActivity.crm.getUserInfo().getId());
            jsonObject.put("eitherOr", "招领");
            jsonObject.put("line", lostLine);
            jsonObject.put("type", lostType);
            jsonObject.put("number", "" + pageNumLost);
            jsonObject.put("pageSize", Constants.PAGESIZE);
            params.setAsJsonContent(true);
            params.setBodyContent(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpsUtil.getSington(getActivity()).post(params, new HttpsUtil.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    if (TextUtils.isEmpty(result)) {
                        ToastUtils.showShort(context, getString(R.string.empty_message));
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    pageNumLost = jsonObject.getInt("pageNum");
                    pagesLost = jsonObject.getInt("pages");

                    lostFoundInfos = new Gson().fromJson(jsonObject.getJSONArray("list").toString(), new TypeToken<ArrayList<ListItemInfo>>() {
                    }.getType());
                    if (lostFoundInfos != null) {
                        updateLostFoundUI();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShort(getActivity(), getResources().getString(R.string.json_error));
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
                // Dismissing here rather than in onSuccess also closes the dialog after errors and
                // cancellations.
                dialog1.dismiss();
            }
        });
    }

    /**
     * Fetches the line names for the line filter; the response must be a bare JSON array, and an
     * empty or unparsable reply leaves lostFoundLines unchanged.
     */
    private void queryLostFoundLineList() {
        RequestParams params = new RequestParams(ServerURL.url_lostfoundLine);
        params.addBodyParameter("customerId", BaseActivity.crm.getUserInfo().getId());
        HttpsUtil.getSington(getActivity()).post(params, new HttpsUtil.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    JSONArray jsonArray = new JSONArray(result);
                    if (jsonArray != null && jsonArray.length() > 0) {
                        StringBuilder sb = new StringBuilder();
                        // Joins "全部" and every entry with commas, drops the last comma and splits
                        // again. For example, ["A","B"] becomes "全部,A,B," and then {"全部","A","B"}.
                        // An entry that itself contains a comma turns into several options.
                        sb.append("全部,");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            sb.append(jsonArray.get(i) + ",");
                        }
                        lostFoundLines = sb.substring(0, sb.length() - 1).split(",");
                    }
                } catch (Exception e) {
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
     * Same scheme as the line list, but the array is parsed into LostFoundTypeInfo objects and
     * each one's type string becomes an option.
     */
    private void queryLostFoundTypeList() {
        RequestParams params = new RequestParams(ServerURL.url_lostfoundType);
        HttpsUtil.getSington(getActivity()).post(params, new HttpsUtil.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    JSONArray jsonArray = new JSONArray(result);
                    lostFoundTypes = new Gson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<LostFoundTypeInfo>>() {
                    }.getType());
                    if (lostFoundTypes != null && lostFoundTypes.size() > 0) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("全部,");
                        for (int i = 0; i < lostFoundTypes.size(); i++) {
                            sb.append(lostFoundTypes.get(i).type + ",");
                        }
                        lostFounds = sb.substring(0, sb.length() - 1).split(",");
                    }
                } catch (Exception e) {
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

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // crm is a static shared with the activities; it is created here only if no one set it
        // yet, so the row rendering and item clicks below can rely on it.
        this.context = (MainActivity) context;
        if (BaseActivity.crm == null) {
            BaseActivity.crm = new CollectRms(this.context);
        }
    }

    /**
     * The only argument stored is "hello".
     */
    public static MoreFragment newInstance(String hello) {
        MoreFragment fragment = new MoreFragment();
        Bundle bundle = new Bundle();
        bundle.putString("hello", hello);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the container passed in plays no part in the layout
        // parameters.
        rootView = View.inflate(context, R.layout.fragment_more, null);
        ButterKnife.inject(this, rootView);
        listview_lostfound.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                ListItemInfo infoFind = adapterLostFound.getItem(position);
                // Stores true under the item's id; on the next redraw the adapters show play_hide
                // for that id instead of play_display_blue.
                BaseActivity.crm.saveConfigData(infoFind.getId(), true);
                Intent it = new Intent(context, OrganizationalDetailActivity.class);
                it.putExtra("data", infoFind);
                // The detail screen receives the item itself, 1 for a found item (0 for a notice
                // below) and a title string.
                it.putExtra("type", 1);
                it.putExtra("title", "失物招领");
                startActivity(it);
            }
        });
        listview_notice.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                ListItemInfo infoNotice = adapterNotice.getItem(position);
                BaseActivity.crm.saveConfigData(infoNotice.getId(), true);
                Intent it = new Intent(context, OrganizationalDetailActivity.class);
                it.putExtra("data", infoNotice);
                it.putExtra("type", 0);
                it.putExtra("title", "公告");
                startActivity(it);
            }
        });
        return rootView;
    }

    /***
     * 设置消息/公告类型
     *
     * @param type 0 公告 1 失物招领
     */
    public void setType(int type) {
        this.type = type;
        if (txtLostFound != null) {
            // This runs the txt_gonggao or txt_lost_found case of onViewClicked, which sets the
            // same type and loads that list.
            (type == 0 ? txtGonggao : txtLostFound).performClick();
        }
    }

    /**
     * Every time the fragment becomes visible, the current tab's data is fetched again; for found
     * items the type and line options are refreshed as well.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            if (type == 0) {
                getNoticeList();
            } else {
                // These three requests run independently and may finish in any order; the list
                // request uses the labels as they are now, not the refreshed options.
                queryLostFoundTypeList();
                queryLostFoundLineList();
                queryLostFoundList();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();


        // Re-shows data already held, for example after the view was rebuilt and onDestroyView had
        // dropped the adapters; the update methods then create new adapters for the new lists.
        if (type == 0 && noticeInfos != null && noticeInfos.size() > 0) {
            updateNoticeUI();
        } else if (type == 1 && lostFoundInfos != null && lostFoundInfos.size() > 0) {
            updateLostFoundUI();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected void showMessagDialog() {
        BaseDialog.getDialog(context, "提示", "暂无公告", "知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        }).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        // The adapters belong to the old lists; a new view's lists get new ones on their next data.
        adapterLostFound = null;
        adapterNotice = null;
    }


    @OnClick({R.id.btn_back_page, R.id.txt_lost_found, R.id.txt_gonggao, R.id.txt_lost_type, R.id.txt_lost_line, R.id.btn_next_page})
    public void onViewClicked(View view) {
        // Every clickable view wired in the injector ends up here; cases with no request of their
        // own rely on type and the page counters.
        switch (view.getId()) {
            // Switching to found items keeps pageNumLost, so the list reopens at the page it was
            // on last.
            case R.id.txt_lost_found:
                type = 1;
                listview_lostfound.setVisibility(View.VISIBLE);
                listview_notice.setVisibility(View.GONE);
                txtLostFound.setTextColor(getResources().getColor(R.color.white));
                txtGonggao.setTextColor(getResources().getColor(R.color.gray));

                queryLostFoundList();

                // The filter options are fetched only once; after a successful load, later tab
                // switches reuse them.
                if (lostFounds == null || lostFounds.length == 0) {
                    queryLostFoundTypeList();
                }
                if (lostFoundLines == null || lostFoundLines.length == 0) {
                    queryLostFoundLineList();
                }
                break;
            // Mirror of the case above for notices, which have no filter options to load.
            case R.id.txt_gonggao:
                type = 0;
                listview_notice.setVisibility(View.VISIBLE);
                listview_lostfound.setVisibility(View.GONE);
                txtGonggao.setTextColor(getResources().getColor(R.color.white));
                txtLostFound.setTextColor(getResources().getColor(R.color.gray));
                getNoticeList();
                break;
            case R.id.txt_lost_type:
                if (lostFounds != null && lostFounds.length != 0) {
                    // On dismiss the list is reloaded from its first page, and queryLostFoundList
                    // picks up whatever the label now shows.
                    context.showListDialog(txtLostType, lostFounds, new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            /***
                             * 重新请求列表
                             */
                            pageNumLost = 1;
                            queryLostFoundList();
                        }
                    });
                } else {
                    // With no options yet, the label cannot open a dialog; the type list is
                    // requested again so a later tap can.
                    ToastUtils.showShort(context, "没有获取到类型");
                    queryLostFoundTypeList();
                }
                break;
            case R.id.txt_lost_line:
                if (lostFoundLines != null && lostFoundLines.length != 0) {
                    // Same flow as the type filter, but for the line label and its options.
                    context.showListDialog(txtLostLine, lostFoundLines, new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            /***
                             * 重新请求列表
                             */
                            pageNumLost = 1;
                            queryLostFoundList();
                        }
                    });
                } else {
                    ToastUtils.showShort(context, "没有获取到线路");
                    queryLostFoundLineList();
                }
                break;
            // Each page counter is 1-based. Moving back stops at 1: with pageNumLost 1 the toast
            // shows and no request is made.
            case R.id.btn_back_page:
                if (type == 0) {
                    if (pageNumNotice <= 1) {
                        ToastUtils.showShort(context, "已经是第一页了");
                        return;
                    }
                    // The counter is changed before the request; a successful response then
                    // overwrites it with the server's pageNum.
                    pageNumNotice--;
                    getNoticeList();
                } else {
                    if (pageNumLost <= 1) {
                        ToastUtils.showShort(context, "已经是第一页了");
                        return;
                    }
                    pageNumLost--;
                    queryLostFoundList();
                }
                break;
            // Moving forward stops at the last known page count. For example, pageNumNotice 3 with
            // pagesNotice 3 shows the toast, while 2 with 3 moves to 3 and reloads.
            case R.id.btn_next_page:
                if (type == 0) {
                    if (pageNumNotice >= pagesNotice) {
                        ToastUtils.showShort(context, "已经是最后一页了");
                        return;
                    }
                    pageNumNotice++;
                    getNoticeList();
                } else {
                    if (pageNumLost >= pagesLost) {
                        ToastUtils.showShort(context, "已经是最后一页了");
                        return;
                    }
                    pageNumLost++;
                    queryLostFoundList();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Makes the found-items list and its filter bar visible and hides the notice list, whatever
     * tab the labels show.
     */
    void updateLostFoundUI() {
        listview_notice.setVisibility(View.GONE);
        listview_lostfound.setVisibility(View.VISIBLE);
        layoutLostFound.setVisibility(View.VISIBLE);
        // The adapter is created once per view and attached to the list; later responses only
        // notify it, since it reads lostFoundInfos directly.
        if (adapterLostFound == null) {
            adapterLostFound = new LostFoundAdapter();
            listview_lostfound.setAdapter(adapterLostFound);
        } else {
            adapterLostFound.notifyDataSetChanged();
        }
        // getCount reads the list just received, so an empty page triggers this toast once per
        // load.
        if (adapterLostFound.getCount() == 0) {
            ToastUtils.showShort(context, getString(R.string.empty_message));
        }
    }

    /**
     * Counterpart of updateLostFoundUI; it also hides the filter bar, which applies only to found
     * items.
     */
    void updateNoticeUI() {
        listview_notice.setVisibility(View.VISIBLE);
        listview_lostfound.setVisibility(View.GONE);
        layoutLostFound.setVisibility(View.GONE);
        if (adapterNotice == null) {
            adapterNotice = new NoticeAdapter();
            listview_notice.setAdapter(adapterNotice);
        } else {
            adapterNotice.notifyDataSetChanged();
        }
        if (adapterNotice.getCount() == 0) {
            ToastUtils.showShort(context, getString(R.string.empty_message));
        }
    }

    /**
     * Current 1-based page per list, sent as "number" in each request and replaced by the server's
     * pageNum on each success.
     */
    int pageNumNotice = 1;
    int pageNumLost = 1;

    /**
     * Renders lostFoundInfos live: count and items are read from the field on each call, so it
     * always shows the latest list object.
     */
    class LostFoundAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return lostFoundInfos.size();
        }

        @Override
        public ListItemInfo getItem(int i) {
            return lostFoundInfos.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item id; no server id is used here.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are inflated once and reused afterwards; the holder travels in the view's tag
            // so reuse skips the lookups.
            if (view == null) {
                view = View.inflate(context, R.layout.lostfound_list_item, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            ListItemInfo info = getItem(i);
            // The icon reflects the per-id flag that an item click stores, with false as the
            // default for ids never opened.
            if (BaseActivity.crm.loadConfigData(info.getId(), false)) {
                holder.imgIcon.setImageResource(R.drawable.play_hide);
            } else {
                holder.imgIcon.setImageResource(R.drawable.play_display_blue);
            }
            // Appending "" turns any value into text; a null field is shown as the word null.
            holder.txtLostLine.setText(info.getLine() + "");
            holder.txtLostType.setText(info.getType() + "");
            // Found-item rows show the line and type block and hide the content text; the notice
            // adapter does the opposite on the same row layout.
            holder.layoutLost.setVisibility(View.VISIBLE);
            holder.txtContent.setVisibility(View.GONE);
            holder.txtDateTime.setText(info.getCreateTime() + "");
            holder.txtTitleName.setText(info.getFeature() + "");
            return view;
        }
    }

    /**
     * Same structure as LostFoundAdapter, reading noticeInfos instead, with title, content and
     * start time shown in the row.
     */
    class NoticeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return noticeInfos.size();
        }

        @Override
        public ListItemInfo getItem(int i) {
            return noticeInfos.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = View.inflate(context, R.layout.lostfound_list_item, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            ListItemInfo info = getItem(i);
            if (BaseActivity.crm.loadConfigData(info.getId(), false)) {
                holder.imgIcon.setImageResource(R.drawable.play_hide);
            } else {
                holder.imgIcon.setImageResource(R.drawable.play_display_blue);
            }
            // Both visibilities are set on every bind, so each row shows the notice layout
            // whatever state its view held before.
            holder.txtContent.setVisibility(View.VISIBLE);
            holder.layoutLost.setVisibility(View.GONE);
            holder.txtContent.setText(info.getContent() + "");
            holder.txtDateTime.setText(info.getStime() + "");
            holder.txtTitleName.setText(info.getTitle() + "");
            return view;
        }
    }


    /**
     * Holds the row widgets of lostfound_list_item for both adapters; its ids are looked up inside
     * one row, separate from the fragment's own filter labels.
     */
    class ViewHolder {
        @InjectView(R.id.txt_titleName)
        TextView txtTitleName;
        @InjectView(R.id.txt_content)
        TextView txtContent;
        @InjectView(R.id.txt_lost_type)
        TextView txtLostType;
        @InjectView(R.id.txt_lost_line)
        TextView txtLostLine;
        @InjectView(R.id.layout_lost)
        LinearLayout layoutLost;
        @InjectView(R.id.img_icon)
        ImageView imgIcon;
        @InjectView(R.id.txt_date_time)
        TextView txtDateTime;

        /**
         * Injection runs once per new row view, through MoreFragment$ViewHolder$$ViewInjector.
         */
        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
