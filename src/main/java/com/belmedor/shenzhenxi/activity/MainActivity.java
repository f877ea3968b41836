/*
 * Hosts five tab pages in a pager under a tab bar and runs start-up work around them. onCreate
 * sets the push alias and tags and builds the fragments in the order home, station, transfer,
 * notice, user. It then wires the tabs in initEvent, starts location and an update check, and
 * after a three-second progress dialog reports the day's first visit. fragmentsList, frgsTag and
 * iconRes share that order, so index literals used elsewhere depend on it. Updates flow through
 * updateCheck, showUpdataDialog, an optional storage permission request, downloadApkDialog and
 * installApk, with offeredUpdate carrying the update across the permission callback.
 */
package com.belmedor.shenzhenxi.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.adapter.TabAdapter;
import com.belmedor.shenzhenxi.base.ActivityStackControlUtil;
import com.belmedor.shenzhenxi.base.BaseActivity;
import com.belmedor.shenzhenxi.base.BaseDialog;
import com.belmedor.shenzhenxi.fragment.HomeFragment;
import com.belmedor.shenzhenxi.fragment.MoreFragment;
import com.belmedor.shenzhenxi.fragment.StationFragment;
import com.belmedor.shenzhenxi.fragment.TransferFragment;
import com.belmedor.shenzhenxi.fragment.UserinfoFragment;
import com.belmedor.shenzhenxi.info.UpdateInfo;
import com.belmedor.shenzhenxi.utils.AppUtil;
import com.belmedor.shenzhenxi.utils.Constants;
import com.belmedor.shenzhenxi.utils.LocationUtil;
import com.belmedor.shenzhenxi.utils.ServerURL;
import com.belmedor.shenzhenxi.utils.ToastUtils;
import com.belmedor.shenzhenxi.utils.xutil3.HttpsUtil;
import com.belmedor.shenzhenxi.view.MainViewPaper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import pub.devrel.easypermissions.EasyPermissions;

@SuppressLint("NewApi")
public class MainActivity extends BaseActivity {

    @InjectView(R.id.vPager)
    MainViewPaper vPager;
    @InjectView(R.id.tab_main)
    TabLayout tabMain;
    /**
     * Pages in tab order: positions 0 to 4 are home, station, transfer, notice and user, matching
     * the index literals in setMoreType, onRestart, the receiver and the tab click listener.
     */
    private ArrayList<Fragment> fragmentsList;
    private String[] frgsTag = {"首页", "站点", "换乘", "公告", "我"};
    /**
     * Needs one icon per page, because initEvent indexes it by page position up to
     * adapter.getCount().
     */
    private Integer[] iconRes = {
            R.drawable.main_tab1, R.drawable.main_tab2,
            R.drawable.main_tab3, R.drawable.main_tab4, R.drawable.main_tab5
    };


    HomeFragment homeFragment;
    StationFragment stationFragment;
    MoreFragment moreFragment;
    UserinfoFragment userinfoFragment;
    public TransferFragment transferFragment;

    /**
     * Request code shared by both upgrade dialogs' permission requests and matched in
     * onRequestPermissionsResult.
     */
    private final int SDK_PERMISSION_REQUEST = 1;
    /** The update last offered, which the download starts with once storage access is granted. */
    private UpdateInfo offeredUpdate;

    TabAdapter adapter;


    TabLayout.Tab lastTab;

    /**
     * Clicks land on each tab's custom text view, whose tag is its index. The last tab (index 4)
     * needs a stored uid; without one, login opens with request code 1001 and the tab is selected
     * only when onActivityResult returns.
     */
    private View.OnClickListener mTabOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int tabIndex= (int) v.getTag();
            if(tabIndex==iconRes.length-1){
                if(TextUtils.isEmpty(crm.loadData("uid"))){
                    startActivityForResult(new Intent(MainActivity.this,LoginActivity.class).putExtra("tabIndex",iconRes.length-1), 1001);
                }else {
                    setCheckedTextColor(tabIndex);
                }
            }else {
                setCheckedTextColor(tabIndex);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.inject(this);
        // Tags always include the package name; the phone number is added when user info exists,
        // so the set holds one or two entries.
        HashSet<String> tagSet = new HashSet<String>();
        tagSet.add(getPackageName());
        //恢复极光推送
        JPushInterface.resumePush(this);
        // 设置别名
        JPushInterface.setAlias(this, Constants.JPUSH_Alias_Sequence, getPackageName());
        // 设置标签支持手机号
        if (crm.getUserInfo() != null) {
            JPushInterface.setAlias(context, Constants.JPUSH_Alias_Sequence, crm.getUserInfo().getTelPhone());
            tagSet.add(crm.getUserInfo().getTelPhone());
        }
        JPushInterface.setTags(this, Constants.JPUSH_Tags_Sequence, tagSet);

        context = this;
        fragmentsList = new ArrayList<Fragment>();
        homeFragment = HomeFragment.newInstance("homeFragment");
        fragmentsList.add(homeFragment);
        stationFragment = StationFragment.newInstance("stationFragment");
        fragmentsList.add(stationFragment);
        transferFragment = TransferFragment.newInstance("transferFragment");
        fragmentsList.add(transferFragment);
        moreFragment = MoreFragment.newInstance("moreFragment");
        fragmentsList.add(moreFragment);
        userinfoFragment = UserinfoFragment.newInstance("userinfo");
        fragmentsList.add(userinfoFragment);

        // initEvent needs vPager and tabMain bound by ButterKnife.inject above and fragmentsList
        // fully built.
        initEvent();
        //设置版本升级
        updateCheck(false);
        //启动定位
        LocationUtil.startLoction(this);

        //1、创建弹出框
        final Dialog dialog = ToastUtils.showProgressDialog(this, "", "", false);
        //2、开始创建handler
        Handler handler = new Handler();
        // The progress dialog covers the first three seconds. After that the visit report runs
        // unless today is already recorded, and the dialog is dismissed only if the activity is
        // not finishing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //3、执行关闭后执行方法
                Calendar curCalendar = Calendar.getInstance(Locale.CHINA);
                curCalendar.setTime(new Date());
                // Key is year_month_day without zero padding; Calendar.MONTH starts at 0, hence
                // the +1, so March yields 3.
                String curDay = curCalendar.get(Calendar.YEAR) + "_" + (curCalendar.get(Calendar.MONTH) + 1) + "_" + curCalendar.get(Calendar.DAY_OF_MONTH);
                // firstRunApp is saved only after a successful post, so a failed report is tried
                // again on the next onCreate the same day.
                if (!curDay.equals(crm.loadData("firstRunApp"))) {
                    postFirstVisits(curDay);
                }
                if (dialog != null) if (!MainActivity.this.isFinishing()) dialog.dismiss();
            }
            //4、关闭  推迟3000毫秒
        }, 3000);

    }

    /**
     * Called from onResume and paired with the unregisterReceiver in onPause, so the receiver is
     * registered once per visible period.
     */
    private void registerBroadcastReceiver() {
        // 创建IntentFilter对象
        IntentFilter filter = new IntentFilter();
        // 添加Action
        filter.addAction(Constants.locationBroadcast);
        // 注册广播接收者
        registerReceiver(receiver, filter);

    }

    /**
     * Index 3 is moreFragment's pager position; the type reaches the fragment before its page is
     * shown.
     */
    public void setMoreType(int type) {
        moreFragment.setType(type);
        vPager.setCurrentItem(3);
        setCheckedTextColor(3);
    }

    private void initEvent() {
        // 设置viewPager的预加载页面的数量
        vPager.setOffscreenPageLimit(5);
        // With an offscreen limit of 5 and five pages, every page is within the limit of any
        // current page, so none is torn down when switching tabs.
        adapter = new TabAdapter(this, getSupportFragmentManager(), frgsTag, fragmentsList);
        // 为viewPager设置适配器
        vPager.setAdapter(adapter);

        // autoRefresh is false: the tabs are built once from the adapter's titles, then given
        // custom views in the loop below.
        tabMain.setupWithViewPager(vPager, false);
        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab tab = tabMain.getTabAt(i);
            // The title is read before setCustomView replaces the default title view, then copied
            // into the custom view's txt_msg.
            String charSequence = tab.getText().toString();
            tab.setCustomView(R.layout.act_tab_title_item);
            TextView txt_msg = (TextView) tab.getCustomView().findViewById(R.id.txt_msg);
            // This index tag is what mTabOnClickListener reads to map a click to a page.
            txt_msg.setTag(i);
            txt_msg.setOnClickListener(mTabOnClickListener);
            if (i == 0) {
                txt_msg.setSelected(true);
                txt_msg.setTextColor(getAppColor(R.color.theme_color));
                transparentStateBar(this);
            } else {
                themeColorStateBar(this);
                txt_msg.setTextColor(Color.GRAY);
            }
            setViewDrableTop(txt_msg, iconRes[i]);
            txt_msg.setText(charSequence);
        }
        // 页面加载第一页
        vPager.setCurrentItem(0);
        // The loop ends having applied themeColorStateBar for the last tab, so the first page's
        // transparent style is applied again here.
        transparentStateBar(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the login request 1001 with a non-null data intent is handled; a missing tabIndex
        // extra falls back to tab 0.
        if (null != data && 1001 == requestCode) {
            int tabIndex = data.getIntExtra("tabIndex", 0);
            vPager.setCurrentItem(tabIndex);
            setCheckedTextColor(tabIndex);
        }

    }

    /**
     * Selects the tab at position and gives it the theme color, and grays every other tab. A
     * position outside 0 to 4 selects nothing and grays all tabs.
     */
    public void setCheckedTextColor(int position) {

        for (int i = 0; i < iconRes.length; i++) {
            TabLayout.Tab tab = tabMain.getTabAt(i);
            TextView txt_msg = (TextView) tab.getCustomView().findViewById(R.id.txt_msg);
            if (i == position) {
                // Because the bar was set up with the pager, selecting the tab also moves the
                // pager to that page.
                tab.select();
                txt_msg.setSelected(true);
                txt_msg.setTextColor(getAppColor(R.color.theme_color));
            } else {
                txt_msg.setTextColor(Color.GRAY);
            }
        }
    }

    void setViewDrableTop(TextView textView, int id) {
        // Places the icon above the text at its intrinsic size; the null call first clears any
        // earlier compound drawables.
        Drawable checked = ContextCompat.getDrawable(this, id);
        checked.setBounds(0, 0, checked.getMinimumWidth(), checked.getMinimumHeight());
        // 设置位置
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, checked, null, null);
    }

    /**
     * 版本更新
     */
    private void updateCheck(final boolean isShowToast) {
        //进行版本更新检测
        RequestParams params = new RequestParams(ServerURL.url_update);
        // The reply must be JSON with a true boolean state and a result object; anything else
        // returns quietly. isShowToast is false for the start-up check, so only a manual check
        // reports "up to date" or a server error.
        HttpsUtil.getSington(MainActivity.this).post(params, new HttpsUtil.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result))
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (!jsonObject.getBoolean("state"))
                        return;
                    UpdateInfo info = new Gson().fromJson(jsonObject.getJSONObject("result").toString(), UpdateInfo.class);
                    // An update is offered only when the installed versionName orders strictly
                    // below the offered version. A non-numeric segment makes parseInt throw, the
                    // catch below logs it, and no dialog appears.
                    if (compareVersions(getPackageManager().getPackageInfo(getPackageName(), 0).versionName, info.getVersion()) < 0) {
                        showUpdataDialog(info);
                    } else {
                        if (isShowToast)
                            showShortToast("已是最新版本");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                if (isShowToast)
                    showShortToast(getString(R.string.server_error));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                cex.printStackTrace();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Orders dotted version names segment by segment as numbers, so 1.9 comes before 1.10; a missing
     * segment counts as 0.
     */
    private static int compareVersions(String installed, String offered) {
        // Example: installed 2.0 and offered 2 compare equal, since the missing second segment of
        // 2 counts as 0; installed 1.2.3 against 1.3 returns at the second segment with 2 below 3.
        String[] a = installed.split("\\."), b = offered.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int order = Integer.compare(i < a.length ? Integer.parseInt(a[i]) : 0, i < b.length ? Integer.parseInt(b[i]) : 0);
            if (order != 0) {
                return order;
            }
        }
        return 0;
    }

    /**
     * @param updateInfo
     * @Title: showUpdataDialog
     * @Description: 提示版本升级
     */
    protected void showUpdataDialog(final UpdateInfo updateInfo) {
        // A forced update gets only the upgrade button; otherwise a cancel button is added. Both
        // dialogs are non-cancelable, so pressing a button is the only way to close them.
        BaseDialog alertDialog = null;
        // Saved before the dialog shows, so onRequestPermissionsResult can download the same
        // update after the permission prompt.
        offeredUpdate = updateInfo;
        if (updateInfo.isUpdateForce) {
            alertDialog = BaseDialog.getDialog(this, "版本升级", updateInfo.getMessage(), "升级", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // From API 23 storage access is a runtime permission. Without write access the
                    // request goes out and the download waits for onRequestPermissionsResult;
                    // below 23, or with access already granted, the download starts at once.
                    if (Build.VERSION.SDK_INT >= 23) {
                        String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                        int writePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (writePermission != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(mPermissionList, SDK_PERMISSION_REQUEST);
                        } else {
                            downloadApkDialog(updateInfo);
                        }
                    } else {
                        downloadApkDialog(updateInfo);
                    }
                }
            });
        } else {
            alertDialog = BaseDialog.getDialog(this, "版本升级", updateInfo.getMessage(), "升级", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (Build.VERSION.SDK_INT >= 23) {
                        String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                        int writePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (writePermission != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(mPermissionList, SDK_PERMISSION_REQUEST);
                        } else {
                            downloadApkDialog(updateInfo);
                        }
                    } else {
                        downloadApkDialog(updateInfo);
                    }
                }
            }, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }


    /**
     * 提示下载更新最新版本的提示框
     */
    public void downloadApkDialog(final UpdateInfo info) {
        // Non-cancelable, so the bar stays up until the download ends (onSuccess or onFinished dismisses it).
        final ProgressDialog pdialog = new ProgressDialog(this);
        // 设置风格为长进度条
        pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pdialog.setMessage("正在下载");
        pdialog.setCancelable(false);
        pdialog.show();
        // 下载成功并安装
        HttpsUtil.getSington(this).downLoadApp(info.getPath(), new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                // Also dismissed in onFinished; dismissing a dialog that is already closed has no
                // effect.
                pdialog.dismiss();
                installApk(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On error or cancel only a log is written; onFinished still closes the progress
                // dialog.
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                cex.printStackTrace();
            }

            @Override
            public void onFinished() {
                pdialog.dismiss();
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Percent from byte counts, e.g. 512 of 2048 gives 25; the multiplication is done
                // in long so large files do not overflow before the division.
                int pro = (int) (current * 100 / total);
                pdialog.setProgress(pro);
            }
        });
    }

    /**
     * 下载完成之后自动安装apk
     *
     * @param file
     */
    public void installApk(File file) {
        // Installs only an existing file whose archive names this app's package and carries
        // exactly this app's signatures; otherwise a failure toast is shown.
        if (!file.exists() || !isSignedAsThisApp(file)) {
            showLongToast("安装失败");
            return;
        }
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        // From API 24 a file: Uri may not be passed to another app, so the APK goes through
        // FileProvider with authority package name + ".provider", which must match a declared
        // provider, plus a read grant for the installer.
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            Uri apkUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        // NEW_TASK starts the installer in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Returns false for an unparseable archive, one without signatures, or one for another
     * package. Otherwise Arrays.equals compares both signature arrays element by element in order,
     * so count and order must match.
     */
    private boolean isSignedAsThisApp(File file) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The upgrade asked for storage access: the download starts once write access is granted.
        if (requestCode == SDK_PERMISSION_REQUEST && EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            downloadApkDialog(offeredUpdate);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only the notice tab is refreshed on return, and only while its fragment reports itself
        // visible. The home tab refreshes in its own onStart.
        int curIndex = tabMain.getSelectedTabPosition();
        switch (curIndex) {
            case 3://公告
                if (moreFragment != null && moreFragment.getUserVisibleHint()) {
                    moreFragment.onStart();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerBroadcastReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must follow the register in onResume; unregisterReceiver throws IllegalArgumentException
        // for a receiver that is not registered.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location started in onCreate and removes this activity from the activity stack
        // helper.
        LocationUtil.disposeLoction();
        ActivityStackControlUtil.getActivityStackControlUtil().finishActivity(this);
    }

    /**
     * True for 3000 ms after a first back press; a second press within that window exits the app.
     */
    boolean isWaitingExit = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (isWaitingExit) {
                isWaitingExit = false;
                // The cached cityArray entry is removed before the whole app exits.
                crm.removeData("cityArray");
                ActivityStackControlUtil.getActivityStackControlUtil().AppExit(this);
            } else {
                showShortToast(getString(R.string.toast_click_again_exit));
                isWaitingExit = true;
                // 利用handler延迟发送更改状态信息
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isWaitingExit = false;
                    }
                }, 3000);
            }
            // Back is consumed in both branches, so the default finish never runs from this key.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Acts only while the app is in front. The station page (1) recenters its map; the
            // home page (0), when visible, reloads nearby stations, history lines and collection.
            // Other pages ignore the broadcast.
            if (action.equals(Constants.locationBroadcast)) {
                //App运行在前台
                if (!AppUtil.isApplicationBroughtToBackground(MainActivity.this)) {
                    if (stationFragment != null && vPager.getCurrentItem() == 1) {
                        //定位完成，在地图上显示定位信息
                        stationFragment.resetLocationOnMap();
                    } else if (homeFragment != null && vPager.getCurrentItem() == 0 && homeFragment.getUserVisibleHint()) {
                        ToastUtils.printLog("MainActivity.java", "接收的广播:" + action);
                        homeFragment.getNearStations();
                        homeFragment.queryHistoryLines();
                        homeFragment.getCollection();
                    }
                }
            }
        }
    };

    /**
     * An empty or null imgPath shares plain text. Otherwise the image goes as EXTRA_STREAM through
     * FileProvider, with the same authority as installApk. Subject and text are attached either
     * way, and the system chooser is titled activityTitle.
     */
    public void shareMsg(String activityTitle, String msgTitle, String msgText, String imgPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (TextUtils.isEmpty(imgPath)) {
            intent.setType("text/plain"); // 纯文本
        } else {
            File f = new File(imgPath);
            intent.setType("image/*");
            // A file: address may not leave the app (API 24+): the file goes through FileProvider.
            Uri u = FileProvider.getUriForFile(this, getPackageName() + ".provider", f);
            intent.putExtra(Intent.EXTRA_STREAM, u);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        startActivity(Intent.createChooser(intent, activityTitle));
    }

    /**
     * 上传app访问
     */
    private void postFirstVisits(final String day) {
        RequestParams params = new RequestParams(ServerURL.url_firstVisits);
        HttpsUtil.getSington(this).get(params, new HttpsUtil.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // The only place firstRunApp is written, using the day key computed in onCreate.
                crm.saveData("firstRunApp",day);
                ToastUtils.printLog(result + "");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.printLog(ex.getCause() + "");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                cex.printStackTrace();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * tabType is a pager index from 0 to 4 in fragmentsList order; the tab select inside
     * setCheckedTextColor keeps the bar in step with the pager.
     */
    public void setTabByType(int tabType) {
        vPager.setCurrentItem(tabType);
        setCheckedTextColor(tabType);
    }
}
