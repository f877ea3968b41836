/*
 * Sets up the process-wide application object: it installs multidex, then in onCreate initialises
 * crash handling, RongIM messaging, MobSDK, Baidu text-to-speech, xUtils, JPush, UMeng analytics
 * and Bugly, reads the version name and opens the local database. Results are published through
 * static fields and the instance returned by getInstance, so other code can read them only after
 * onCreate has run. All the steps sit in one try block that catches only NameNotFoundException, so
 * if the version lookup fails, the database is never opened and finalDb stays null.
 */
package com.belmedor.shenzhenxi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.mob.MobSDK;
import com.tencent.bugly.crashreport.CrashReport;
import com.belmedor.shenzhenxi.info.ImageInfo;
import com.belmedor.shenzhenxi.utils.CollectRms;
import com.belmedor.shenzhenxi.utils.xutil3.DBHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

public class AppContext extends MultiDexApplication {

    /**
     * Set at the start of onCreate; getInstance returns null until then.
     */
    private static AppContext mInstance;

    /**
     * Opened on the file shenzhenxi.db through DBHelper near the end of onCreate.
     */
    public static DbManager finalDb;

    public static List<ImageInfo> imageInfos = new ArrayList<>();

    public static HashMap<String, ImageInfo> hashAdMap = new HashMap<>();

    public static String versionName;//版本名

    // 语音合成引擎
    public SpeechSynthesizer mSpeechSynthesizer;

    /**
     * Fixed at false here and passed to xUtils, JPush and UMeng, so their debug logging stays off.
     */
    public boolean isDebugMode = false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // 分包方式
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before any SDK is started, so code reached from the later init calls already gets
        // a non-null getInstance.
        mInstance = this;
        try {
            CrashHandler.getInstance().init(getApplicationContext());
            RongIM.init(this, getString(R.string.rongyun_key));

            MobSDK.init(this);

            //语音合成引擎
            initSpeech();

            x.Ext.init(this);
            x.Ext.setDebug(isDebugMode);

            //推送
            JPushInterface.setDebugMode(isDebugMode);    // 设置开启日志,发布时请关闭日志
            JPushInterface.init(this);     // 初始化 JPush

            //友盟统计
            UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
            //友盟日志输出，上线关闭
            UMConfigure.setLogEnabled(isDebugMode);
            //一次启动算一次，不向下延续
            MobclickAgent.setSessionContinueMillis(1000);
            //普通统计场景
            MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

            //Bugly
            CrashReport.initCrashReport(getApplicationContext(), getString(R.string.bugly_appid), false);

            //获取当前版本信息
            versionName = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;

            //初始化数据库
            finalDb = DBHelper.getInstance().getDbManager("shenzhenxi.db");

            //7.0问题
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On Android 7.0 (API 24) and above, a VmPolicy built from a freshly created
                // builder is installed, replacing whatever VM policy was active.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                builder.detectFileUriExposure();
                builder.penaltyLog();
            }

        } catch (PackageManager.NameNotFoundException e) {
            // Thrown by the version lookup; every step after it, including opening the database,
            // is then skipped and startup continues without them.
            e.printStackTrace();
        }
    }

    /**
     * Configures the shared Baidu SpeechSynthesizer singleton in a fixed order: context, listener,
     * credentials from string resources, mix mode, speaker and audio stream, and only then initTts
     * in online mode, so the engine starts with these settings. Each call's int result goes to
     * checkResult, which only prints it, so a failed step does not stop startup.
     */
    private void initSpeech() {
        // 初始化语音引擎
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(this);
        // 设置SpeechSynthesizerListener监听器
        mSpeechSynthesizer.setSpeechSynthesizerListener(new SpeechSynthesizerListener() {
            @Override
            public void onSynthesizeStart(String utteranceId) {

            }

            @Override
            public void onSynthesizeDataArrived(String utteranceId, byte[] audioSource, int bytesPerSecond) {

            }

            @Override
            public void onSynthesizeFinish(String utteranceId) {

            }

            @Override
            public void onSpeechStart(String utteranceId) {

            }

            @Override
            public void onSpeechProgressChanged(String utteranceId, int progress) {

            }

            @Override
            public void onSpeechFinish(String utteranceId) {

            }

            @Override
            public void onError(String utteranceId, SpeechError error) {
                System.out.println("SpeechSynthesizerListener:onError" + utteranceId);
            }
        });
        // 从资源读取APP_ID、API_KEY、SECRET_KEY
        String appId = getString(R.string.baidu_tts_appid);
        String appKey = getString(R.string.baidu_tts_apikey);
        String secretKey = getString(R.string.baidu_tts_secretkey);
        int result = mSpeechSynthesizer.setAppId(appId);
        checkResult(result, "setAppId");
        result = mSpeechSynthesizer.setApiKey(appKey, secretKey);
        checkResult(result, "setApiKey");

        //MIX_MODE_DEFAULT 默认 ，wifi状态下 使用在线，非wifi离线。在线状态下，超时3.0s 自动转离线
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);

        //获取发音人值，未设置时为 0
        String voicer = new CollectRms(this).loadData("voicer");
        // TextUtils.isEmpty treats both a null and an empty stored value as unset, so speaker "0"
        // is the fallback; for example, a first run with nothing saved under "voicer" uses "0".
        if (TextUtils.isEmpty(voicer)) voicer = "0";
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, voicer);
        // 设置语音播放Stream类型
        int streamType = AudioManager.STREAM_RING;
        // STREAM_RING makes the spoken output follow the ringer volume rather than the media
        // volume.
        mSpeechSynthesizer.setAudioStreamType(streamType);
        // 初始化tts
        result = mSpeechSynthesizer.initTts(TtsMode.ONLINE);
        checkResult(result, "initTts");
    }

    /**
     * 检查接口返回值并输出结果
     */
    private void checkResult(int result, String method) {
        // Zero counts as success; any other code is printed with the step name, and nothing is
        // thrown.
        if (result != 0) {
            System.out.println("error code :" + result + " method:" + method + ", 错误码文档:http://yuyin.baidu.com/docs/tts/122 ");
        } else {
            System.out.println("success code :" + result + " method:" + method);
        }
    }

    public static AppContext getInstance() {
        return mInstance;
    }
}
