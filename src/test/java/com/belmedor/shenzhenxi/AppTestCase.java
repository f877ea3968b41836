package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.belmedor.shenzhenxi.activity.LoadingActivity;
import com.belmedor.shenzhenxi.activity.LoadingAdActivity;
import com.belmedor.shenzhenxi.activity.MainActivity;
import com.belmedor.shenzhenxi.base.ActivityStackControlUtil;
import com.belmedor.shenzhenxi.base.BaseDialog;
import com.belmedor.shenzhenxi.info.UserInfo;
import com.belmedor.shenzhenxi.stubserver.BusRoutes;
import com.belmedor.shenzhenxi.stubserver.StubServer;
import com.belmedor.shenzhenxi.utils.CollectRms;
import com.belmedor.shenzhenxi.utils.Constants;
import com.belmedor.shenzhenxi.utils.LocationUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cn.sharesdk.framework.ShareSDK;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

/**
 * Base of the job tests: the replacement server (once per test JVM, reached through ServerURL's setting), a device
 * on which the user has granted the app's permissions, and what each test starts from as a fresh install would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    private static StubServer server;
    private static int phones;
    /** the packages of the app's code, its HTTP library's and the stand-ins' that run in the background */
    private static final Pattern APP_CODE = Pattern.compile("(com\\.belmedor|com\\.torrerio|com\\.amap|org\\.xutils)\\.");

    protected Context context;
    private ActivityController<LoadingActivity> splash;
    /** the main screen's controller, once openMainScreen or skipAdToMain reached it */
    protected ActivityController<MainActivity> mainController;

    @Before
    public void startFresh() throws Exception {
        server();
        context = RuntimeEnvironment.getApplication();
        // what survives a test in this JVM but not a reinstall
        AppContext.finalDb.dropDb();
        ActivityStackControlUtil.getActivityStackControlUtil().AppExit(context);
        java.lang.reflect.Field goNext = LoadingActivity.class.getDeclaredField("isGoNext");
        goNext.setAccessible(true);
        goNext.setBoolean(null, false);
        LocationUtil.aLatlng = null;
        LocationUtil.isLocation = false;
        ShareSDK.uninstallClients();
        // Android creates the manifest's content providers when the process starts; Robolectric leaves that to the test
        Robolectric.setupContentProvider(PicassoProvider.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Constants.PERMISSIONS);
    }

    /**
     * Lets the app's work still running in the background (its server requests, searches and look-ups) hand its
     * answers to the main looper before the test ends. Robolectric clears that looper between tests, so an answer
     * that came later ran in the next test's set-up, laying out this test's screens with no application to ask.
     */
    @After
    public void letBackgroundWorkAnswer() {
        int[] quietChecks = {0}; // a task just handed to a new thread may not have begun, so the quiet must last
        waitUntil("the app's background work", () -> {
            boolean quiet = !appCodeRunsInBackground() && shadowOf(Looper.getMainLooper()).isIdle();
            quietChecks[0] = quiet ? quietChecks[0] + 1 : 0;
            return quietChecks[0] >= 2;
        });
    }

    /** whether a thread other than the test's runs the app's code, its HTTP library's or a stand-in's */
    private static boolean appCodeRunsInBackground() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement frame : thread.getValue()) {
                if (APP_CODE.matcher(frame.getClassName()).lookingAt()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Starts the replacement server once per test JVM; buses run as on a weekday morning in Shenzhen. */
    protected static synchronized StubServer server() throws IOException {
        if (server == null) {
            ZoneId shenzhen = ZoneId.of("Asia/Shanghai");
            BusRoutes.clock = Clock.fixed(LocalDate.now(shenzhen).atTime(10, 0).atZone(shenzhen).toInstant(), shenzhen);
            server = StubServer.start(0);
        }
        return server;
    }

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

    /**
     * The splash's timer hands over to the ad splash; once the server's ad shows, the user taps its skip button. The
     * main screen's update check is answered with the server's newer version, so its offer shows before any later
     * dialog.
     */
    protected MainActivity skipAdToMain() {
        LoadingAdActivity ad = adSplash();
        waitUntil("the splash ad", () -> ad.findViewById(R.id.layout_ad).getVisibility() == View.VISIBLE);
        ad.findViewById(R.id.btn_gonext).performClick();
        mainController = startedController(ad, MainActivity.class);
        waitUntil("the upgrade offer", () -> ShadowDialog.getLatestDialog() instanceof BaseDialog);
        return mainController.get();
    }

    /** The guide was seen on an earlier start of this version. */
    protected void guideSeen() {
        CollectRms crm = new CollectRms(context);
        crm.saveData("firstTime", "true");
        crm.saveData("version", AppContext.versionName);
    }

    /** A later start up to the main screen. */
    protected MainActivity openMainScreen() {
        guideSeen();
        launch();
        return skipAdToMain();
    }

    /** A user registered on the server (through its SMS code) and logged in on this device. */
    protected UserInfo loggedInUser(String realName) throws IOException {
        String phone = "139" + String.format("%08d", ++phones + (int) (System.nanoTime() % 1000000) * 10);
        String code = call("GET", "/wifimobileswx-mobile/customer/sendSms?telPhone=" + phone + "&actionName=register", null)
                .get("yzm").getAsString();
        JsonObject added = call("POST", "/wifimobileswx-mobile/customer/add", "actionName=register&telPhone=" + phone
                + "&realName=" + URLEncoder.encode(realName, "UTF-8") + "&password=123456&code=" + code + "&sex=1");
        assertTrue(added.toString(), added.get("state").getAsBoolean());
        UserInfo user = new Gson().fromJson(added.get("result"), UserInfo.class);
        CollectRms crm = new CollectRms(context);
        crm.saveUserInfo(user);
        crm.saveData(Constants.UID, user.getId());
        return user;
    }

    /** Asks the replacement server directly (form body when given), as a test's own check of what it stored. */
    protected static JsonObject call(String method, String path, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
        connection.setRequestMethod(method);
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        return JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
    }

    /** The device reports a GPS fix (WGS-84). */
    protected void giveLocation(double latitude, double longitude) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(location);
        idle();
    }

    /** A private field of a screen, which the test reads as the screen has no view of it. */
    protected static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the given seconds of the app's timers pass. */
    protected static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs the main looper until the condition holds (server answers arrive on it), failing after 15 s. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The activity that the given one started next, created and shown as the system would. */
    protected static <T extends Activity> T startedActivity(Activity from, Class<T> type) {
        return startedController(from, type).get();
    }

    protected static <T extends Activity> ActivityController<T> startedController(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null
                || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup();
    }
}
