package com.belmedor.shenzhenxi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmedor.shenzhenxi.activity.LoadingActivity;
import com.belmedor.shenzhenxi.activity.LoadingAdActivity;
import com.belmedor.shenzhenxi.activity.MainActivity;
import com.belmedor.shenzhenxi.base.BaseDialog;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README "Start"): the replacement server, then the app from its launcher as on a phone's first
 * start — the guide's three pages, its start button, the ad splash, the main screen — printing what each screen
 * shows and saving the main screen as target/main-screen.png. Not a test of the normal run (surefire's default
 * includes leave it out): mvn -B -q test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestCase {

    @Test
    public void start() throws Exception {
        System.out.println("\n== replacement server at " + server().baseUrl());
        LoadingActivity loading = launch();
        ViewPager guide = loading.findViewById(R.id.viewpager);
        for (int page = 0; page < guide.getAdapter().getCount(); page++) {
            guide.setCurrentItem(page, false);
            frame();
            show("guide, page " + (page + 1) + " of " + guide.getAdapter().getCount(), loading);
        }
        System.out.println("-- tap: " + ((TextView) loading.findViewById(R.id.btn_guidance)).getText());
        loading.findViewById(R.id.btn_guidance).performClick();

        LoadingAdActivity ad = adSplash();
        waitUntil("the splash ad", () -> ad.findViewById(R.id.btn_gonext).isShown());
        show("splash ad", ad);
        secondsPass(3);
        MainActivity main = startedActivity(ad, MainActivity.class);

        giveLocation(22.5385, 114.0560);
        secondsPass(3);
        waitUntil("the server's answers", () -> ShadowDialog.getLatestDialog() instanceof BaseDialog
                && ((ViewGroup) main.findViewById(R.id.flipper)).getChildCount() > 0
                && ((ViewGroup) main.findViewById(R.id.layout_nearstaion)).getChildCount() > 0);
        Dialog offer = ShadowDialog.getLatestDialog();
        show("dialog over the main screen", offer.getWindow().getDecorView());
        System.out.println("-- tap: 取消");
        offer.findViewById(R.id.dialog_generic_btn_button2).performClick();
        idle();
        show("main screen", main);

        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target", "main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("\n== main screen saved as " + png.getAbsolutePath() + "\n");
    }

    /** Lets the next frames be laid out and drawn. */
    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void show(String title, Activity activity) {
        show(title + " (" + activity.getClass().getSimpleName() + ")", activity.getWindow().getDecorView());
    }

    private static void show(String title, View root) {
        System.out.println("\n== " + title);
        List<String> lines = new ArrayList<>();
        onScreen(root, lines);
        for (String line : lines) {
            System.out.println("   " + line.replace("\n", " / "));
        }
    }

    /** The texts a user sees, top to bottom: views that are shown and (at least partly) inside the window. */
    private static void onScreen(View view, List<String> into) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                onScreen(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
