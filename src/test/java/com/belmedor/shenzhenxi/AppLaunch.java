package com.belmedor.shenzhenxi;

import android.content.Intent;
import android.view.View;

import com.belmedor.shenzhenxi.activity.LoadingActivity;
import com.belmedor.shenzhenxi.activity.LoadingAdActivity;
import com.belmedor.shenzhenxi.activity.MainActivity;
import com.belmedor.shenzhenxi.utils.CollectRms;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The app started from its launcher, through the splash and the ad splash, as the start-job tests reach it. */
public abstract class AppLaunch extends AppTestCase {
    private ActivityController<LoadingActivity> splash;

    /** Lets seconds pass one by one, so that a timer that re-posts itself each second runs each time. */
    protected static void secondsPass(int seconds) {
        for (int i = 0; i < seconds; i++) {
            idleFor(1);
        }
    }

    /** The user taps the app's icon. */
    protected LoadingActivity launch() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        splash = Robolectric.buildActivity(LoadingActivity.class, launch).setup();
        return splash.get();
    }

    /** The splash's timer hands over to the ad splash (the splash ends as the system would end it). */
    protected LoadingAdActivity adSplash() {
        idleFor(2);
        LoadingAdActivity ad = startedActivity(splash.get(), LoadingAdActivity.class);
        splash.pause().stop().destroy();
        return ad;
    }

    /** The splash's timer hands over to the ad splash; once the server's ad shows, the user taps its skip button. */
    protected MainActivity skipAdToMain() {
        LoadingAdActivity ad = adSplash();
        waitUntil("the splash ad", () -> ad.findViewById(R.id.layout_ad).getVisibility() == View.VISIBLE);
        ad.findViewById(R.id.btn_gonext).performClick();
        return startedActivity(ad, MainActivity.class);
    }

    /** The guide was seen on an earlier start of this version. */
    protected void guideSeen() {
        CollectRms crm = new CollectRms(context);
        crm.saveData("firstTime", "true");
        crm.saveData("version", AppContext.versionName);
    }

    /** A later start up to the main screen. */
    protected MainActivity mainScreen() {
        guideSeen();
        launch();
        return skipAdToMain();
    }
}
