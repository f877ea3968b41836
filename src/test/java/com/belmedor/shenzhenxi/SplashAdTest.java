/*
 * Drives the app from launch to the splash ad screen and checks two paths. With a server ad, the
 * skip button counts down once a second, a tap on the image opens the ad's link as a view intent,
 * and when the count ends the main screen starts. With no active network, the splash screen goes
 * straight on to the main screen.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;

import com.belmedor.shenzhenxi.activity.LoadingAdActivity;
import com.belmedor.shenzhenxi.activity.MainActivity;

import org.junit.Test;

public class SplashAdTest extends AppTestCase {

    @Test
    public void serverAdCountsDownOpensItsLinkAndThenTheMainScreen() throws Exception {
        guideSeen();
        launch();
        LoadingAdActivity ad = adSplash();
        Button skip = ad.findViewById(R.id.btn_gonext);
        // The button shows only once the ad has loaded, so the countdown text is read after this
        // wait and not before.
        waitUntil("the ad", () -> skip.isShown());
        assertEquals("3 跳过", skip.getText().toString());
        secondsPass(1);
        assertEquals("2 跳过", skip.getText().toString());

        ad.findViewById(R.id.img_ad).performClick();
        Intent link = shadowOf(ad).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(server().baseUrl() + "/ad/2", link.getDataString());

        // Two more seconds after the one above use up the count that started at 3, after which the
        // main screen must have been started.
        secondsPass(2);
        startedActivity(ad, MainActivity.class);
    }

    @Test
    public void withoutAnAdTheMainScreenOpensAtOnce() {
        guideSeen();
        launch();
        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        startedActivity(adSplash(), MainActivity.class);
    }
}
