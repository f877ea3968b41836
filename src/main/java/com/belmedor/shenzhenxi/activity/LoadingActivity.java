/*
 * Runs the first screen: it asks for the required permissions, then either shows a three-page
 * guide or goes straight to a short countdown. The guide's last button stores the first-start flag
 * and current version and starts the same countdown. The countdown and the permission callbacks
 * all lead to gotoNext. gotoNext opens the ad splash only when every permission is held, and only
 * once, using the static isGoNext flag that onDestroy clears.
 */
package com.belmedor.shenzhenxi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.belmedor.shenzhenxi.AppContext;
import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.base.BaseActivity;
import com.belmedor.shenzhenxi.info.AllLineInfo;
import com.belmedor.shenzhenxi.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class LoadingActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks{

    @InjectView(R.id.viewpager)
    ViewPager viewpager;
    @InjectView(R.id.img_loading)
    ImageView imgLoading;


    /**
     * Countdown ticks left before moving on. With 2, the first tick drops it to 1 and reschedules,
     * and the tick a second later drops it to 0 and posts HANDLER_GOTONEXT, so the wait is about
     * one second. The permission callbacks read count <= 0 to tell that the timer has already run
     * out.
     */
    int count=2;
    int courForce=1;
    /**
     * Message codes for updateTimeHandler; they only need to differ from each other.
     */
    final int HANDLER_CODE_TIMER=1000;
    final int HANDLER_GOTONEXT=2000;
    final int HANDLER_CODE_TIMER_FORCE=3000;
    final int ONE_SECOND=1000;
    /**
     * Values read from crm under "version" and "firstTime"; together they decide whether the guide
     * is shown.
     */
    private String version, firstTime;

    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = LoadingActivity.this;

        //透明状态栏
        transparentStateBar(this);

        setContentView(R.layout.activity_loading);
        ButterKnife.inject(this);

        version = crm.loadData("version");
        firstTime = crm.loadData("firstTime");

        //启动时同步一次所有路由数据
        AllLineInfo.queryAllLine();

        // Permissions are requested before either branch, so the timer or the guide runs while the
        // permission dialog is open; gotoNext waits for them to be granted.
        getPersimmions();

        // A missing value, or a saved version different from the running one, sends the user
        // through the guide again.
        if(!TextUtils.isEmpty(firstTime) && !TextUtils.isEmpty(version) && version.equals(AppContext.versionName)){
               // 简单的状态 已经是第一次 并且 版本 一样
               viewpager.setVisibility(View.GONE);
               // Starts the countdown at once; the first tick runs without delay.
               updateTimeHandler.sendEmptyMessage(HANDLER_CODE_TIMER);
        }else{
               viewpager.setVisibility(View.VISIBLE);
               crm.clearData();
               initViewPapers();
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isGoNext is static and outlives this instance, so it is cleared here to let a later
        // LoadingActivity open the ad splash again. Removing the pending messages keeps any tick
        // from reaching a destroyed activity.
        isGoNext = false;
        updateTimeHandler.removeMessages(HANDLER_GOTONEXT);
        updateTimeHandler.removeMessages(HANDLER_CODE_TIMER);
        updateTimeHandler.removeMessages(HANDLER_CODE_TIMER_FORCE);
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Inflates the three guide pages once, without a parent, so the adapter can add and remove the
     * same View objects as the user swipes.
     */
    private void initViewPapers() {
        LayoutInflater inflater = LayoutInflater.from(this);
        List<View> views = new ArrayList<>();
        views.add(inflater.inflate(R.layout.guidance_one, null));
        views.add(inflater.inflate(R.layout.guidance_two, null));
        views.add(inflater.inflate(R.layout.guidance_three, null));

        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(views);
        viewpager.setAdapter(pagerAdapter);
    }


    /**
     * ViewPager的适配器
     */
    class ViewPagerAdapter extends PagerAdapter {

        /**
         * Pages are held for the adapter's whole life; a null list gives a count of zero.
         */
        private List<View> views;

        public ViewPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            if (views != null)
                return views.size();
            return 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The identity check works because instantiateItem returns the page View itself as its
            // key.
            return arg0 == arg1;
        }

        /**
         * Removes the page from the pager; the View stays in the list and is added again when the
         * pager needs it.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        /**
         * Adds the page at child index 0 and returns the View as its key. Only the last page wires
         * the guide button, which is found through the container that now holds this page.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);

            if (position == views.size() - 1) {
                Button start = (Button) container.findViewById(R.id.btn_guidance);
                start.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //向导引导按钮,点击后进入主界面
                        viewpager.setVisibility(View.GONE);

                        crm.saveData("firstTime", "true"); //仅调转至一次
                        crm.saveData("version", AppContext.versionName); //保存当前版本号
                        // Saving both values first means the next launch with this version skips
                        // the guide; the countdown then ends in gotoNext, as on the short path.
                        updateTimeHandler.sendEmptyMessage(HANDLER_CODE_TIMER);
                    }
                });
            }
            return views.get(position);

        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader arg1) {
        }

        /**
         * No adapter state is kept, and restoreState is likewise empty.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }


    /**
     * Created on the main thread, so messages run there and can touch views. HANDLER_CODE_TIMER
     * counts down and hands over to HANDLER_GOTONEXT. The HANDLER_CODE_TIMER_FORCE branch moves on
     * once count has reached zero and otherwise checks again each second.
     */
    Handler updateTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_CODE_TIMER) {
                count--;
                if (count > 0) {
                    updateTimeHandler.sendEmptyMessageDelayed(HANDLER_CODE_TIMER, ONE_SECOND);
                } else {
                    updateTimeHandler.sendEmptyMessage(HANDLER_GOTONEXT);
                }
            } else if (msg.what == HANDLER_GOTONEXT) {
                gotoNext();
            }else if(msg.what == HANDLER_CODE_TIMER_FORCE){
                courForce--;
                if(count<=0){
                    gotoNext();
                }else{
                    updateTimeHandler.sendEmptyMessageDelayed(HANDLER_CODE_TIMER_FORCE,ONE_SECOND);
                }

            }

        }
    };

    void gotoNext() {
        // The ad splash (which then opens MainActivity) is started once, even when several paths call this,
        // and only once all the permissions are granted.
        if(!isGoNext && EasyPermissions.hasPermissions(this, Constants.PERMISSIONS)){
            isGoNext  = true;
            startActivity(new Intent(context, LoadingAdActivity.class));
            LoadingActivity.this.finish();
            // The slide animation is applied here because it must follow startActivity and finish
            // directly; finishing removes this screen from the back stack.
            overridePendingTransition(com.belmedor.shenzhenxi.R.anim.push_left_in, com.belmedor.shenzhenxi.R.anim.push_left_out);
        }
    }
    /**
     * Static, so it is shared across instances; it is set before navigating and reset in
     * onDestroy.
     */
    static boolean isGoNext= false;



    /**   //////////////////////申请权限   （start）///////////////*/
    /**
     * 请求Permissons 6.0 动态申请权限
     */
    private void getPersimmions() {
        // Asks only when at least one of Constants.PERMISSIONS is missing; 10001 is the request
        // code passed back to the callbacks.
        if (!EasyPermissions.hasPermissions(this, Constants.PERMISSIONS)) {
            EasyPermissions.requestPermissions(this, "权限请求", 10001, Constants.PERMISSIONS);
        }
    }

    /**
     * EasyPermissions can report a partial grant here, so gotoNext's own check of every permission
     * still decides. If count is above zero, the countdown reaches gotoNext by itself.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The timer may have run out while the permission dialog was open.
        if (count <= 0) gotoNext();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings dialog shown in onPermissionsDenied returns here with this code.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            // 从应用设置返回后仍未授权则退出
            if (!EasyPermissions.hasPermissions(this, Constants.PERMISSIONS)) {
                finish();
            } else if (count <= 0) {
                gotoNext();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        // 拒绝并且不再提示
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // The dialog leads to the app's settings; its outcome comes back through
            // onActivityResult.
            new AppSettingsDialog.Builder(this).setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置界面以修改应用权限").setTitle("必需权限").build().show();
        }
        // 只是拒绝
        else if (!EasyPermissions.hasPermissions(this, perms.toArray(new String[0]))) {
            // A plain refusal that leaves any of the refused permissions missing closes this
            // screen with no second prompt.
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted and
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }



}
