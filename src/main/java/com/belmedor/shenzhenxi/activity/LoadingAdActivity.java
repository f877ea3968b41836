/*
 * Shows the splash after LoadingActivity and then opens MainActivity. A cached entry under key "1"
 * replaces the loading image. A cached entry under "2" is shown at once as a clickable ad with a
 * skip countdown. Without it, the ad list is fetched from ServerURL.url_adImage and the first type
 * "2" entry is loaded. The skip button, the countdown's end, a six-second fallback, onRestart and
 * the error paths all call startActivityDelayed, whose isRun flag lets only the first of them
 * navigate.
 */
package com.belmedor.shenzhenxi.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belmedor.shenzhenxi.AppContext;
import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.base.BaseActivity;
import com.belmedor.shenzhenxi.info.ImageInfo;
import com.belmedor.shenzhenxi.utils.ServerURL;
import com.belmedor.shenzhenxi.utils.xutil3.HttpsUtil;
import com.belmedor.shenzhenxi.utils.xutil3.ImgLoadUtils;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class LoadingAdActivity extends BaseActivity {

    ImageView img_loading,img_ad;
    RelativeLayout layout_ad;
    Button btn_gonext;

    /**
     * Seconds shown on the skip button. Starting at 3, the label reads 3, 2, 1, 0 a second apart,
     * and the tick that shows 0 drops count to -1 and navigates, about three seconds after the
     * first tick.
     */
    int count=3;
    /**
     * Message codes for updateTimeHandler; the loading-ad code starts the network fetch.
     */
    final int HANDLER_CODE_TIMER=1000;
    final int HANDLER_CODE_LOADING_ADIMG=2000;
    final int ONE_SECOND=1000;

    int goNextAfterSec = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loadading);
        context = this;

        transparentStateBar(context);

        initAd();

        // Key "2" holds an ad already in memory, so using it skips the network request. A click
        // opens its url in whichever app handles ACTION_VIEW.
        final ImageInfo imgInfo = AppContext.hashAdMap.get("2");
        if(imgInfo!=null){
            layout_ad.setVisibility(View.VISIBLE);
            img_loading.setVisibility(View.GONE);
            img_ad.setImageBitmap(imgInfo.bitmap);
            img_ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent _intet = new Intent(Intent.ACTION_VIEW,Uri.parse(imgInfo.url));
                    context.startActivity(_intet);
                }
            });

            // The countdown navigates at about three seconds, before the six-second fallback, and
            // startActivityDelayed then cancels that fallback.
            updateTimeHandler.sendEmptyMessage(HANDLER_CODE_TIMER);

        }else{
            // The fetch starts from the handler after onCreate returns.
            updateTimeHandler.sendEmptyMessage(HANDLER_CODE_LOADING_ADIMG);
        }
    }

    /**
     * Must run before either branch in onCreate, since both use the views found here. It also arms
     * runGoNext so the screen leaves after six seconds if nothing else moves it on.
     */
    private void initAd() {
        layout_ad= (RelativeLayout) findViewById(R.id.layout_ad);
        img_loading= (ImageView) findViewById(R.id.img_loading);
        img_ad= (ImageView) findViewById(R.id.img_ad);
        btn_gonext= (Button) findViewById(R.id.btn_gonext);
        btn_gonext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityDelayed();
            }
        });
        // The ad layout starts hidden and is shown only once an ad image is in place.
        layout_ad.setVisibility(View.GONE);
        ImageInfo imgInfo = AppContext.hashAdMap.get("1");
        if(imgInfo!=null){
            if(imgInfo.bitmap!=null){
                img_loading.setImageBitmap(imgInfo.bitmap);
            }
        }
        runGoNext = new Runnable() {
            @Override
            public void run() {
                startActivityDelayed();
            }
        };
        updateTimeHandler.postDelayed(runGoNext, ONE_SECOND*6);
    }

    @Override
    protected void onStop() {
        // No countdown or fallback opens MainActivity while the user is away ...
        updateTimeHandler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // ... back on the splash, the user goes on to the main screen.
        startActivityDelayed();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Main-thread handler: HANDLER_CODE_TIMER updates the label and counts down, and
     * HANDLER_CODE_LOADING_ADIMG starts the fetch.
     */
    Handler updateTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_CODE_TIMER) {

                btn_gonext.setText(count + " 跳过");
                count--;
                if (count >= 0) {
                    updateTimeHandler.sendEmptyMessageDelayed(HANDLER_CODE_TIMER, ONE_SECOND);
                } else {
                    startActivityDelayed();
                }
            }else if (msg.what == HANDLER_CODE_LOADING_ADIMG) {
                loadImgad();
            }
        }
    };

    /**
     * The first caller passes the isRun guard. It drops the fallback runnable and any queued
     * countdown or fetch message so none fires into the finished activity, then opens MainActivity
     * with a slide animation.
     */
    private void startActivityDelayed(){
        if (isRun) {//只调一次
            isRun = false;
            updateTimeHandler.removeCallbacks(runGoNext);
            updateTimeHandler.removeMessages(HANDLER_CODE_LOADING_ADIMG);
            updateTimeHandler.removeMessages(HANDLER_CODE_TIMER);
            startActivity(new Intent(context, MainActivity.class));
            LoadingAdActivity.this.finish();
            overridePendingTransition(com.belmedor.shenzhenxi.R.anim.push_left_in, com.belmedor.shenzhenxi.R.anim.push_left_out);
        }
    }
    /**
     * Instance flag, so each new splash can navigate once.
     */
    boolean isRun = true;

    /**
     * On success the six-second fallback is cancelled first. From then on, the ad image's load
     * result, or the lack of an ad, decides when to move on; a failed request moves on at once.
     */
    private void loadImgad() {
        RequestParams params = new RequestParams(ServerURL.url_adImage);
        HttpsUtil.getSington(this).post(params, new HttpsUtil.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                updateTimeHandler.removeCallbacks(runGoNext);
                Gson gson = new Gson();
                // A null or empty list, or one with no type "2" entry, leaves isSetAd false and
                // moves on at once.
                List<ImageInfo> list = gson.fromJson(result, new TypeToken<List<ImageInfo>>(){}.getType());
                boolean isSetAd = false;
                if(list!=null&&list.size()>0){
                    for(final ImageInfo img:list){
                        // Only type "2" entries are ads; the first one is shown, as each one's
                        // image load would start another countdown on the shared count.
                        if("2".equals(img.type)){
                            isSetAd=true;
                            // Only links starting with "http" make the ad clickable; on this path
                            // no other click handler has been set, so otherwise the ad stays
                            // inert.
                            if(!TextUtils.isEmpty(img.url)&&img.url.startsWith("http")){
                                img_ad.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent _intet = new Intent(Intent.ACTION_VIEW,
                                                Uri.parse(img.url));
                                        context.startActivity(_intet);
                                    }
                                });
                            }

                            // img.path is the image address handed to ImgLoadUtils. The ad layout
                            // and countdown appear only after the image loads, and a failed load
                            // goes straight on to MainActivity.
                            ImgLoadUtils.display(img_ad, img.path, new Callback.CommonCallback<Drawable>() {
                                @Override
                                public void onSuccess(Drawable result) {
                                    layout_ad.setVisibility(View.VISIBLE);
                                    img_loading.setVisibility(View.GONE);
                                    updateTimeHandler.sendEmptyMessage(HANDLER_CODE_TIMER);
                                }

                                @Override
                                public void onError(Throwable ex, boolean isOnCallback) {
                                    startActivityDelayed();
                                }

                                @Override
                                public void onCancelled(Callback.CancelledException cex) {

                                }

                                @Override
                                public void onFinished() {

                                }
                            });
                            break;
                        }
                    }
                }
                if(!isSetAd){
                    startActivityDelayed();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                startActivityDelayed();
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
     * Set in initAd before any handler message runs; startActivityDelayed and the fetch callback
     * remove it by reference.
     */
    Runnable runGoNext;
}
