/*
 * Runs the home screen inside MainActivity: a banner carousel, a flipper of notices, and three
 * switchable panels for nearby stations, history lines and collected lines, plus shortcut tiles
 * and search entries. onCreateView inflates and binds the layout and wires the fixed listeners.
 * Each later onStart reloads history lines from the local database and the server, rebuilds the
 * banner, refetches notices and reloads collections. Server replies arrive in HttpsUtil callbacks,
 * which update the shared fields historys and imgCache and the two adapters. onClick restyles the
 * tabs or opens other screens, and sends the user to login when the stored uid is empty.
 */
package com.belmedor.shenzhenxi.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belmedor.shenzhenxi.AppContext;
import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.activity.BusWaitActivity;
import com.belmedor.shenzhenxi.activity.FeedBacknewHomeActivity;
import com.belmedor.shenzhenxi.activity.LoginActivity;
import com.belmedor.shenzhenxi.activity.MainActivity;
import com.belmedor.shenzhenxi.activity.NearLineStationActivity;
import com.belmedor.shenzhenxi.activity.OrganizationalDetailActivity;
import com.belmedor.shenzhenxi.activity.OutActivity;
import com.belmedor.shenzhenxi.activity.SearchActivity;
import com.belmedor.shenzhenxi.activity.UserActivity;
import com.belmedor.shenzhenxi.activity.UserGroupActivity;
import com.belmedor.shenzhenxi.adapter.CollectionLineAdapter;
import com.belmedor.shenzhenxi.base.BaseActivity;
import com.belmedor.shenzhenxi.base.BaseDialog;
import com.belmedor.shenzhenxi.info.CurrentStationCollectionTypeBean;
import com.belmedor.shenzhenxi.info.ImageInfo;
import com.belmedor.shenzhenxi.info.ListItemInfo;
import com.belmedor.shenzhenxi.info.NearLine;
import com.belmedor.shenzhenxi.info.SearchInfo;
import com.belmedor.shenzhenxi.info.StationInfo;
import com.belmedor.shenzhenxi.utils.AppUtil;
import com.belmedor.shenzhenxi.utils.CollectRms;
import com.belmedor.shenzhenxi.utils.Constants;
import com.belmedor.shenzhenxi.utils.LocationUtil;
import com.belmedor.shenzhenxi.utils.ServerURL;
import com.belmedor.shenzhenxi.utils.ToastUtils;
import com.belmedor.shenzhenxi.utils.WGSTOGCJ02;
import com.belmedor.shenzhenxi.utils.xutil3.HttpsUtil;
import com.belmedor.shenzhenxi.utils.xutil3.ImgLoadUtils;
import com.belmedor.shenzhenxi.view.AbSlidingPlayView;
import com.belmedor.shenzhenxi.view.MyListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;

/**
 * 首页
 */
public class HomeFragment extends Fragment implements View.OnClickListener {


    /**
     * These injected fields are set by ButterKnife.inject in onCreateView and nulled in
     * onDestroyView. They hold views only between those two calls.
     */
    @InjectView(R.id.line_keyword)
    TextView lineKeyword;
    @InjectView(R.id.btn_voice)
    ImageButton btnVoice;
    @InjectView(R.id.imageView1)
    ImageView imageView1;
    @InjectView(R.id.btn_user)
    ImageButton btnUser;
    @InjectView(R.id.flipper)
    ViewFlipper flipper;
    @InjectView(R.id.listView_history)
    MyListView listView_history;
    @InjectView(R.id.listView_collection)
    MyListView listViewCollection;
    @InjectView(R.id.layout_nearstaion)
    RelativeLayout layoutNearstaion;
    @InjectView(R.id.tv_nearby_site_name)
    TextView tvNearbySiteName;
    @InjectView(R.id.view_nearby_site)
    View viewNearbySite;
    @InjectView(R.id.tv_commonly_used_site_name)
    TextView tvCommonlyUsedSiteName;
    @InjectView(R.id.view_commonly_used_site)
    View viewCommonlyUsedSite;
    @InjectView(R.id.tv_collection_site_name)
    TextView tvCollectionSiteName;
    @InjectView(R.id.view_collection_site)
    View viewCollectionSite;
    @InjectView(R.id.scrollview)
    ScrollView scrollview;
    @InjectView(R.id.slidingPlayViewLayout)
    LinearLayout slidingPlayViewLayout;


    /**
     * Set in onCreate by casting the host activity, so hosting this fragment in any other activity
     * throws ClassCastException there.
     */
    MainActivity context;

    private View rootView;
    private int[] imgres=new int[]{R.drawable.home_lose,R.drawable.home_user,R.drawable.home_demand, R.drawable.home_complaint};
    /**
     * Entries 0 to 3 are passed to gotoNextActivity by layout_one to layout_four. gotoNextActivity
     * compares its argument with the same literals, so a change here must be matched there.
     */
    String [] messages=new String[]{"失物招领","用户群","出行需求","意见反馈","客服电话"};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static crm on BaseActivity is shared across screens. It is created here only when no
        // other screen has made it yet.
        context = (MainActivity) getActivity();
        if (BaseActivity.crm == null) {
            BaseActivity.crm = new CollectRms(context);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent. The fragment manager attaches the returned view.
        rootView = View.inflate(context, R.layout.fragment_home, null);
        // Must run before initEvent, which reads the injected fields.
        ButterKnife.inject(this, rootView);
        initEvent();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs on every start, not only the first. The banner and the notices replace what an earlier
     * start added to slidingPlayViewLayout and flipper.
     */
    @Override
    public void onStart() {
        super.onStart();
        // rootView is null until onCreateView has run, and then none of the loaders below has
        // views to fill.
        if (rootView == null) {
            return;
        }
        // 历史线路
        initHistoryLines();
        // 轮播图
        initSlidingPlayView();
        // 获取新闻
        getNoticeList();
        // 获取收藏线路
        getCollection();
        // Focus is given back to the flipper after the loaders start. initHistoryLines also does
        // this, because list rows taking focus would stop the flipper from sliding.
        flipper.setFocusable(true);
        flipper.requestFocus();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stores text in the arguments bundle under the key "hello".
     */
    public static HomeFragment newInstance(String text) {
        HomeFragment fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("hello", text);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every injected field is null after this call.
        ButterKnife.reset(this);
    }

    /**
     * When the stored uid is empty, the login screen opens and no tile is handled. Otherwise type
     * is matched against the messages literals: three of them open activities, and the fourth only
     * calls setMoreType(1) on MainActivity. Any other string does nothing.
     */
    private void gotoNextActivity(String type) {
        if (TextUtils.isEmpty(MainActivity.crm.loadData("uid"))) {
            startActivity(new Intent(context, LoginActivity.class));
            return;
        }
        if ("意见反馈".equals(type)) {
            context.openActivity(FeedBacknewHomeActivity.class);
        }else if ("用户群".equals(type)) {
            context.openActivity(UserGroupActivity.class);
        }else if ("出行需求".equals(type)) {
            context.openActivity(OutActivity.class);
        }else if ("失物招领".equals(type)) {
            context.setMoreType(1);

        }
    }

    private void initEvent() {
        // 顶部搜索
        lineKeyword.setOnClickListener(this);
        // 语音
        btnVoice.setOnClickListener(this);

        imageView1.setOnClickListener(this);

        btnUser.setOnClickListener(this);

        // 收藏线路
        collectionadapter = new CollectionLineAdapter(context);
        collectionadapter.setShowIv(0);
        listViewCollection.setAdapter(collectionadapter);
        listViewCollection.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every extra is read from item.getData(), so a collection entry without data
                // throws here.
                CurrentStationCollectionTypeBean item = collectionadapter.getItem(position);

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

    /**
     * showVoice is true from the voice button and false from the search field and imageView1.
     */
    public void gotoSearchAct(boolean showVoice) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("showvoice", showVoice);
        startActivity(intent);

    }


    /**
     * Comma-joined values of the type-0 history rows, built by initHistoryLines and posted by
     * queryHistoryLines.
     */
    String lines;
    /**
     * historyLines holds the local database rows, and historys holds the server's lines that back
     * the list. Adapter positions index historys, not historyLines.
     */
    ArrayList<SearchInfo> historyLines = new ArrayList<SearchInfo>();
    ArrayList<NearLine> historys        = new ArrayList<NearLine>();

    @SuppressWarnings({"unchecked", "deprecation"})
    public void queryHistoryLines() {
        // Posts the current location and the lines string. When the state is true, historys is
        // replaced with the returned array and the list redraws. The adapter reads historys on
        // each call, so assigning a new list to the field is enough.
        RequestParams params = new RequestParams(ServerURL.url_historyLine);

        LatLng latlng = LocationUtil.getaLatlng();
        // latlng is read at the moment of posting. The + "" turns the double into its decimal
        // string.
        params.addBodyParameter("lat", latlng.latitude + "");
        params.addBodyParameter("lng", latlng.longitude + "");
        params.addBodyParameter("lines", lines + "");
        HttpsUtil.getSington(context).post(params, new HttpsUtil.HttpCallback() {

            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    ToastUtils.showShort(getActivity(), getResources().getString(R.string.empty_message));
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean state = jsonObject.getBoolean("state");

                        // With a false state, the server's message is shown and historys keeps its
                        // earlier content.
                        if (state) {
                            // 获取到集合
                            historys = new Gson().fromJson(jsonObject.getJSONArray("result").toString(),
                                    new TypeToken<ArrayList<NearLine>>() {
                                    }.getType());
                            if (historys != null) {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtils.showShort(getActivity(), jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Network errors and cancellations are ignored, and the list keeps whatever it showed
            // before.
            @Override
            public void onError(Throwable throwable, boolean b) {
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });

    }

    /**
     * A new adapter is made on every onStart, so listeners must fetch it through this field and
     * not keep an older one.
     */
    HistoryLineAdapter adapter;

    /**
     * 初始化历史线路
     */
    private void initHistoryLines() {
        // Guards a start that comes before the views are bound.
        if (listView_history == null) {
            return;
        }
        // 历史线路
        adapter = new HistoryLineAdapter();
        listView_history.setAdapter(adapter);
        listView_history.setFocusable(false); // 去除listview项默认获取焦点，导致ViewFlipper无法滑动
        flipper.setFocusable(true);
        flipper.requestFocus();

        try {
            // 查询本地历史线路
            ArrayList<SearchInfo> dbHistorys = (ArrayList<SearchInfo>) AppContext.finalDb.findAll(SearchInfo.class);
            if (dbHistorys != null && dbHistorys.size() > 0) {
                historyLines.clear();
                for (SearchInfo s : dbHistorys) {
                    if (s.getType() == 0) {
                        historyLines.add(s);
                    }
                }
                // Reversed, so the last row returned by findAll comes first.
                Collections.reverse(historyLines);
                // When no row has type 0, this return also skips attaching the item listeners
                // below for this start.
                if (historyLines.size() == 0) {
                    return;
                }
                StringBuilder sp = new StringBuilder();
                for (SearchInfo historyLine : historyLines) {
                    sp.append(historyLine.getValue() + ",");
                }
                // Trims the trailing comma. Example: values 3 and 10 build "3,10," and give
                // "3,10". sp is never empty here, because at least one row was appended.
                lines = sp.substring(0, sp.length() - 1);
                queryHistoryLines();
            } else {
                // With no stored rows, the list redraws from whatever historys already holds.
                if(historys!=null){
                    adapter.notifyDataSetChanged();
                }
            }

        } catch (DbException e) {
            e.printStackTrace();
        }

        listView_history.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The long-press handler returns true, so the press does not also count as an item
                // click.
                BaseDialog.getDialog(context, "删除提醒", "确定要删除吗?", "删除", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // position was captured at long-press time and is used again after the
                        // delete, to remove the same entry from historys.
                        NearLine item = adapter.getItem(position);

                        SearchInfo si = null;
                        // The row is matched by line name against the server item. The first row
                        // with that name wins, and none found means nothing is deleted.
                        for (SearchInfo sinfo : historyLines) {
                            if (item.getLine_name().equals(sinfo.getName())) {
                                si = sinfo;
                                break;
                            }
                        }

                        // 从数据库中删除
                        if (si != null) {
                            try {
                                WhereBuilder b = WhereBuilder.b();
                                // The condition tests name alone, so every stored row with that
                                // name is deleted, whatever its type.
                                b.and("name", "=", si.getName());
                                int deletecount = AppContext.finalDb.delete(SearchInfo.class, b);
                                // historys is changed only when at least one row was really
                                // deleted.
                                if (deletecount > 0) {
                                    historys.remove(position);
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, "取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                return true;
            }
        });

        // Opens the wait screen for the tapped line, passing the label number of its nearest
        // station.
        listView_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                NearLine item = adapter.getItem(position);
                intent.putExtra("line_name", item.getLine_name());
                intent.putExtra("line_no", item.getLine_no());
                intent.putExtra("selectStationIndexLabel", item.getNear_station().getLabel_no());
                intent.putExtra("isUpDown", item.getIs_up_down());
                intent.setClass(context, BusWaitActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Reads the outer historys on every call and keeps no copy of its own, so replacing historys
     * and then calling notifyDataSetChanged is enough to refresh the list.
     */
    class HistoryLineAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return historys.size();
        }

        @Override
        public NearLine getItem(int position) {
            return historys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled. A new row is inflated and tagged with its holder only when there
            // is nothing to reuse.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.history_list_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            NearLine item = getItem(position);
            // The leading "" + makes a null line name show as "null" instead of throwing.
            holder.txtTitleName.setText("" + item.getLine_name());
            // Both station lookups assume the item has an end station and a near station. A null
            // one throws here.
            holder.txtMessage.setText("" + item.getEnd_station().getStation_name());
            holder.txtWaittingstation.setText("" + item.getNear_station().getStation_name());
            return convertView;
        }

        /**
         * Its fields are filled by ButterKnife.inject in the constructor, once per inflated row.
         */
        class ViewHolder {
            @InjectView(R.id.txt_titleName)
            TextView txtTitleName;
            @InjectView(R.id.txt_buswait1)
            TextView txtBuswait1;
            @InjectView(R.id.txt_buswait2)
            TextView txtBuswait2;
            @InjectView(R.id.layout_buswait)
            LinearLayout layoutBuswait;
            @InjectView(R.id.txt_message)
            TextView txtMessage;
            @InjectView(R.id.txt_waittingstation)
            TextView txtWaittingstation;

            ViewHolder(View view) {
                ButterKnife.inject(this, view);
            }
        }
    }

    /**
     * Images are keyed by path. The map is filled by successful loads and lives as long as the
     * fragment, so banners rebuilt on a later start reuse bitmaps already loaded.
     */
    HashMap<String, Drawable> imgCache = new HashMap<String, Drawable>();
    CollectionLineAdapter collectionadapter;

    /**
     * Builds a new carousel on each call, sized to a quarter of the screen height. It then fills
     * the carousel with type "3" banners from the server and starts it.
     */
    private void initSlidingPlayView() {
        if (rootView == null) {
            return;
        }
        LinearLayout mLinearLayout = (LinearLayout) rootView.findViewById(R.id.slidingPlayViewLayout);
        final AbSlidingPlayView mSlidingPlayView = new AbSlidingPlayView(context);
        // 设置评论点的位置
        mSlidingPlayView.setNavHorizontalGravity(Gravity.RIGHT);
        // 首先为LinearLayout指定需要的layout属性,这里特别注意一定要加上height属性
        DisplayMetrics metric = getResources().getDisplayMetrics();
        // Example: a screen 1920 px tall gives 480.0, cast to 480 px.
        double height = metric.heightPixels * 0.25;
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) height);
        // Removing the earlier carousel leaves it without a parent. Its pending reply checks for
        // that.
        mLinearLayout.removeAllViews();
        mLinearLayout.addView(mSlidingPlayView, mParams);

        RequestParams params = new RequestParams(ServerURL.url_adImage);
        // Reads crm through the context, the same static shared by BaseActivity. getUserInfo()
        // must be non-null here.
        params.addBodyParameter("customerId", context.crm.getUserInfo().getId());
        HttpsUtil.getSington(context).post(params, new HttpsUtil.HttpCallback() {

            @Override
            public void onSuccess(String result) {
                // A later start has replaced this carousel: its slides would play on, unseen.
                if (TextUtils.isEmpty(result) || mSlidingPlayView.getParent() == null) {
                    return;
                }
                // 获取到集合
                List<ImageInfo> list = new Gson().fromJson(result, new TypeToken<List<ImageInfo>>() {
                }.getType());
                // 判断集合是否为空
                if (list.size() > 0) {
                    for (final ImageInfo img : list) {
                        // Only entries whose type is "3" become slides. All others are skipped.
                        if (!"3".equals(img.type)) {
                            continue;
                        }
                        View view = View.inflate(context, R.layout.play_view, null);
                        ImageView mPlayImage = (ImageView) view.findViewById(R.id.mPlayImage);
                        // A slide opens a browser view only when its url starts with "http". Any
                        // other slide has no click action.
                        if (!TextUtils.isEmpty(img.url) && img.url.startsWith("http")) {
                            mPlayImage.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // 跳转
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(img.url));
                                    context.startActivity(intent);
                                }
                            });
                        }
                        // A cached drawable is shown at once. The cast assumes every cached entry
                        // is a BitmapDrawable.
                        Drawable cache = imgCache.get(img.path);
                        if (cache != null) {
                            mPlayImage.setImageBitmap(((BitmapDrawable) cache).getBitmap()); // 设置图片
                        } else {
                            ImgLoadUtils.display(mPlayImage, img.path, new Callback.CommonCallback<Drawable>() {

                                @Override
                                public void onSuccess(Drawable result) {
                                    // The first load for a path is kept, and later loads of the
                                    // same path do not replace it.
                                    if (!imgCache.containsKey(img.path)) {
                                        imgCache.put(img.path, result);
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
                        // Each slide is added at once, even while its image is still loading.
                        mSlidingPlayView.addView(view);
                    }
                    // 开始轮播
                    mSlidingPlayView.startPlay();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 获取附近站点列表
     */
    public void getNearStations() {
        // This method reads layoutNearstaion, so it does nothing before the view exists.
        if (rootView == null) {
            return;
        }
        RequestParams params = new RequestParams(ServerURL.url_getNearStations);
        LatLng latlng = LocationUtil.getaLatlng();
        params.addBodyParameter("lat", latlng.latitude + "");
        params.addBodyParameter("lng", latlng.longitude + "");
        // Asks for stations within 800, sent as the string "800".
        params.addBodyParameter("distance", 800 + ""); // 默认距离800
        HttpsUtil.getSington(context).post(params, new HttpsUtil.HttpCallback() {

            @SuppressWarnings("deprecation")
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    ToastUtils.showShort(getActivity(), getResources().getString(R.string.empty_message));
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean state = jsonObject.getBoolean("state");

                        if (state) {
                            // The old rows are cleared only after a reply with a true state. A
                            // failed reply leaves the earlier rows shown.
                            layoutNearstaion.removeAllViews();
                            // 获取到集合
                            JSONArray jsonArray = new JSONArray(jsonObject.getJSONArray("result").toString());
                            int length = jsonArray.length();
                            final ArrayList<StationInfo> nearStations = new ArrayList<StationInfo>();

                            if (length > 0) {
                                DisplayMetrics metric = getResources().getDisplayMetrics();
                                int height = metric.heightPixels;
                                for (int i = 0; i < length; i++) {
                                    JSONObject json = jsonArray.getJSONObject(i);
                                    // Each array element is parsed into a StationInfo by itself.
                                    StationInfo station = new Gson().fromJson(json.toString(), StationInfo.class);
                                    View view = View.inflate(context, R.layout.near_home_item, null);
                                    TextView txt_titleName = (TextView) view.findViewById(R.id.txt_titleName);
                                    TextView txt_message = (TextView) view.findViewById(R.id.txt_message);
                                    TextView txt_distance = (TextView) view.findViewById(R.id.txt_distance);
                                    txt_titleName.setText(station.getStation_name() + "");
                                    txt_message.setText(station.getPassLineStr() + "");
                                    // Location is read again for every station. getDistance takes
                                    // longitude before latitude for both points, which must be in
                                    // one frame: the station's GPS point is converted to the map's.
                                    LatLng latlng = LocationUtil.getaLatlng();
                                    LatLng at = new CoordinateConverter(context).from(CoordinateConverter.CoordType.GPS).coord(new LatLng(station.getLat(), station.getLng())).convert();
                                    txt_distance.setText("< "
                                            + WGSTOGCJ02.getDistance(latlng.longitude, latlng.latitude, at.longitude, at.latitude)
                                            + "m");
                                    // Each row goes full width below the one before (ids 1, 2, ...).
                                    view.setId(i + 1);
                                    RelativeLayout.LayoutParams row = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    // For the first row the anchor is 0, which RelativeLayout
                                    // takes as no rule, so the row sits at the top. Row id 2 sits
                                    // below id 1, and so on.
                                    row.addRule(RelativeLayout.BELOW, i);
                                    layoutNearstaion.addView(view, row);
                                    nearStations.add(station);
                                }
                                // One listener covers the whole panel and opens the full list of
                                // stations from this reply. It is set only when the reply has
                                // stations.
                                layoutNearstaion.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, NearLineStationActivity.class);
                                        intent.putExtra("type", 0);
                                        intent.putExtra("title", "附近站点");
                                        intent.putExtra("list", nearStations);
                                        context.startActivity(intent);
                                    }
                                });
                            }
                        } else {
                            ToastUtils.showShort(getActivity(), jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 获取公告列表
     */
    private void getNoticeList() {
        // Asks for the first page of published notices for the current customer, with
        // Constants.PAGESIZE items per page.
        RequestParams params = new RequestParams(ServerURL.url_noticeListPage);

        JSONObject jsonorder = new JSONObject();
        try {
            jsonorder.put("customerId", context.crm.getUserInfo().getId());
            jsonorder.put("status", "发布");
            jsonorder.put("number", "1");
            jsonorder.put("pageSize", Constants.PAGESIZE);
            // The request body is sent as JSON, not as form fields.
            params.setAsJsonContent(true);
            params.setBodyContent(jsonorder.toString());
        } catch (JSONException e1) {
            // If building the JSON fails, the request is still sent, without this body.
            e1.printStackTrace();
        }
        HttpsUtil.getSington(context).post(params, new HttpsUtil.HttpCallback() {

            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                // A catch on Exception covers a missing "list" key as well as Gson parse failures.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // 获取到集合
                    List<ListItemInfo> list = new Gson().fromJson(jsonObject.getJSONArray("list").toString(),
                            new TypeToken<List<ListItemInfo>>() {
                            }.getType());
                    // 判断集合是否为空
                    if (list != null && list.size() > 0) {
                        // Old notices are removed only when the reply has at least one notice. An
                        // empty list keeps the earlier ones.
                        flipper.removeAllViews();
                        for (int i = 0; i < list.size(); i++) {
                            loadMessage(list.get(i));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    // 加载公告信息
    private void loadMessage(final ListItemInfo data) {
        try {
            // Stops when the fragment is detached or its activity is finishing, because the
            // inflate below needs a live activity.
            if (getActivity() == null || getActivity().isFinishing())
                return;
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_scroll_news, null);
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(data.getTitle());
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 保存已读公告
                    saveIsReadNews(data);

                    Intent intent = new Intent(context, OrganizationalDetailActivity.class);
                    intent.putExtra("data", data);
                    intent.putExtra("type", 0);
                    intent.putExtra("title", "公告");
                    startActivity(intent);
                }
            });

            // Each notice becomes one child of the flipper, in list order.
            flipper.addView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 保存已读公告
    private void saveIsReadNews(ListItemInfo notice) {
        // Saves the notice only when no stored notice has the same id, so tapping it again adds no
        // second row.
        try {
            boolean result = isReadSaved(notice.getId());
            if (!result) {
                AppContext.finalDb.save(notice);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    // 根据id判断公告是否已经保存
    private boolean isReadSaved(String id) throws DbException {
        // Scans every saved notice in order. id must be non-null, or equals throws. No saved
        // notices gives false.
        List<ListItemInfo> findAll = AppContext.finalDb.findAll(ListItemInfo.class);
        if (findAll == null || findAll.size() == 0)
            return false;
        List<ListItemInfo> newTitleList = new ArrayList<ListItemInfo>();
        if (findAll != null && findAll.size() > 0) {
            for (ListItemInfo notice : findAll) {
                if (id.equals(notice.getId())) {
                    newTitleList.add(notice);
                    break;
                }
            }
        }
        return newTitleList.size() > 0 ? true : false;
    }

    /**
     * The eight ids listed here are wired by the view injector. imageView1, line_keyword,
     * btn_voice and btn_user are wired in initEvent. All twelve reach this one switch.
     */
    @OnClick({
            R.id.nearby_site_layout, R.id.commonly_used_site_layout, R.id.collection_site_layout, R.id.layout_one, R.id.layout_two, R.id.layout_three, R.id.layout_four, R.id.layout_five
    })
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The chosen tab gets 14sp text in color_666666 and a visible marker. The other two
            // get 12sp text in color_b6b5b6 and hidden markers.
            case R.id.nearby_site_layout:// 附近站点
                tvNearbySiteName.setTextColor(getResources().getColor(R.color.color_666666));
                tvNearbySiteName.setTextSize(14);
                viewNearbySite.setVisibility(View.VISIBLE);
                // 常用站点
                tvCommonlyUsedSiteName.setTextColor(getResources().getColor(R.color.color_b6b5b6));
                tvCommonlyUsedSiteName.setTextSize(12);
                viewCommonlyUsedSite.setVisibility(View.GONE);
                // 收藏站点
                tvCollectionSiteName.setTextColor(getResources().getColor(R.color.color_b6b5b6));
                tvCollectionSiteName.setTextSize(12);
                viewCollectionSite.setVisibility(View.GONE);

                // Showing the nearby panel hides both lists. Each tab case sets all three panels,
                // so the last tab pressed decides what is shown.
                layoutNearstaion.setVisibility(View.VISIBLE);
                listView_history.setVisibility(View.GONE);
                listViewCollection.setVisibility(View.GONE);
                break;
            case R.id.commonly_used_site_layout:// 常用站点
                tvCommonlyUsedSiteName.setTextColor(getResources().getColor(R.color.color_666666));
                tvCommonlyUsedSiteName.setTextSize(14);
                viewCommonlyUsedSite.setVisibility(View.VISIBLE);
                // 附近站点
                tvNearbySiteName.setTextColor(getResources().getColor(R.color.color_b6b5b6));
                tvNearbySiteName.setTextSize(12);
                viewNearbySite.setVisibility(View.GONE);
                // 收藏站点
                tvCollectionSiteName.setTextColor(getResources().getColor(R.color.color_b6b5b6));
                tvCollectionSiteName.setTextSize(12);
                viewCollectionSite.setVisibility(View.GONE);

                layoutNearstaion.setVisibility(View.VISIBLE);
                listView_history.setVisibility(View.GONE);
                layoutNearstaion.setVisibility(View.GONE);
                listView_history.setVisibility(View.VISIBLE);
                listViewCollection.setVisibility(View.GONE);
                break;
            case R.id.collection_site_layout:// 收藏站点
                tvCollectionSiteName.setTextColor(getResources().getColor(R.color.color_666666));
                tvCollectionSiteName.setTextSize(14);
                viewCollectionSite.setVisibility(View.VISIBLE);

                tvNearbySiteName.setTextColor(getResources().getColor(R.color.color_b6b5b6));
                tvNearbySiteName.setTextSize(12);
                viewNearbySite.setVisibility(View.GONE);

                tvCommonlyUsedSiteName.setTextColor(getResources().getColor(R.color.color_b6b5b6));
                tvCommonlyUsedSiteName.setTextSize(12);
                viewCommonlyUsedSite.setVisibility(View.GONE);

                layoutNearstaion.setVisibility(View.GONE);
                listView_history.setVisibility(View.GONE);
                listViewCollection.setVisibility(View.VISIBLE);
                // Scrolls back to the top when the collection tab is chosen.
                scrollview.smoothScrollTo(0, 0);
                break;

            // imageView1 and the keyword field both open search with voice off.
            case R.id.imageView1:
            case R.id.line_keyword:
                gotoSearchAct(false);
                break;
            case R.id.layout_one:
                gotoNextActivity(messages[0]);

                break;
            case R.id.layout_two:
                gotoNextActivity(messages[1]);

                break;
            case R.id.layout_three:
                gotoNextActivity(messages[2]);
                break;
            case R.id.layout_four:
                gotoNextActivity(messages[3]);
                break;
            case R.id.layout_five:
                // Dials the number in the phone string resource, with no login check.
                AppUtil.dialPhone(context, getString(R.string.phone));

                break;
            case R.id.btn_voice:
                gotoSearchAct(true);
                break;
            case R.id.btn_user:
                // Uses the same empty-uid test as gotoNextActivity: without a uid the login screen
                // opens instead of the user screen.
                if (TextUtils.isEmpty(context.crm.loadData("uid"))) {
                    startActivity(new Intent(context, LoginActivity.class));
                } else {
                    startActivity(new Intent(context, UserActivity.class));
                }
                break;
        }
    }


    /**
     * Builds a single delete item for a swipe menu: blue background, 90dp wide, white 20-size
     * title.
     */
    SwipeMenuCreator creator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {
            // create "delete" item
            SwipeMenuItem deleteItem = new SwipeMenuItem(getContext());
            // set item background
            deleteItem.setBackground(new ColorDrawable(Color.rgb(0x4C, 0xA6, 0xF2)));
            // set item width
            deleteItem.setWidth(dp2px(90));
            // set item title
            deleteItem.setTitle("删除");
            // set item title fontsize
            deleteItem.setTitleSize(20);
            // set item title font color
            deleteItem.setTitleColor(Color.WHITE);
            // add to menu
            menu.addMenuItem(deleteItem);
        }
    };

    /**
     * dp转px
     * @param dp
     * @return
     */
    private int dp2px(int dp) {
        // Example: 90dp at a display density of 2.0 gives 180 px. The cast truncates any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());

    }




    public void getCollection() {

        RequestParams params = new RequestParams(ServerURL.url_selectcollectioncircuit);

        // Collections are looked up by the device IMEI from AppUtil, with collectionPurposes sent
        // empty.
        params.addBodyParameter("uniqueIdentification", AppUtil.getImei(context));
        params.addBodyParameter("collectionPurposes", "");
        HttpsUtil.getSington(context).post(params, new HttpsUtil.HttpCallback() {

            @SuppressWarnings("deprecation")
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    ToastUtils.showShort(context, getResources().getString(R.string.empty_message));
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean state = jsonObject.getBoolean("state");

                        if (state) {
                            List<CurrentStationCollectionTypeBean> collections = new Gson().fromJson(jsonObject.getJSONArray("result").toString(),
                                    new TypeToken<List<CurrentStationCollectionTypeBean>>() {
                                    }.getType());
                            // The adapter's list is replaced with the server's list on each
                            // successful reply.
                            collectionadapter.setList(collections);
                        }else{
                            // With a false state, the message is shown and the adapter keeps its
                            // earlier list.
                            ToastUtils.showShort(context, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
