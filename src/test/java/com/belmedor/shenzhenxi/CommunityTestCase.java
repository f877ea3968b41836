package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.belmedor.shenzhenxi.activity.FeedBacknewHomeActivity;
import com.belmedor.shenzhenxi.activity.MainActivity;
import com.belmedor.shenzhenxi.activity.OutActivity;
import com.belmedor.shenzhenxi.activity.SearchLineActivity;
import com.belmedor.shenzhenxi.activity.SearchStationActivity;
import com.belmedor.shenzhenxi.utils.CollectRms;
import com.foamtrace.photopicker.PhotoPickerActivity;
import com.google.gson.JsonObject;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** What the community job tests share: the pickers a user goes through, and a look at what the server stored. */
public abstract class CommunityTestCase extends AppTestCase {

    /** The feedback hub, opened from home's 意见反馈 by a logged-in user, once it has the server's options. */
    protected FeedBacknewHomeActivity openFeedbackHub() {
        MainActivity main = openMainScreen();
        main.findViewById(R.id.layout_four).performClick();
        FeedBacknewHomeActivity hub = startedActivity(main, FeedBacknewHomeActivity.class);
        waitUntil("the options", () -> new CollectRms(context).loadData("option") != null);
        return hub;
    }

    /** The travel request form, opened from home's 出行需求 by a logged-in user. */
    protected OutActivity openTravelRequest() {
        MainActivity main = openMainScreen();
        main.findViewById(R.id.layout_three).performClick();
        return startedActivity(main, OutActivity.class);
    }

    /** The intent the given activity started, checked to open the given screen. */
    protected static Intent started(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null
                || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        return intent;
    }

    /** The started activity, from its intent as the system hands it over: written to a parcel and read back. */
    protected static <T extends Activity> T delivered(Activity from, Class<T> type) {
        Intent intent = started(from, type);
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        copy.setExtrasClassLoader(type.getClassLoader());
        return Robolectric.buildActivity(type, copy).setup().get();
    }

    /** Taps the field, searches the line in the line picker and picks it. */
    protected static void pickLine(Activity form, int field, String line) {
        form.findViewById(field).performClick();
        Intent intent = started(form, SearchLineActivity.class);
        paused(form);
        SearchLineActivity picker = Robolectric.buildActivity(SearchLineActivity.class, intent).setup().get();
        ((TextView) picker.findViewById(R.id.et_inputLine)).setText(line);
        idleFor(1);
        pickRow(form, intent, picker, line);
    }

    /** Taps the field, searches the stop in the stop picker and picks it. */
    protected static void pickStation(Activity form, int field, String station) {
        form.findViewById(field).performClick();
        Intent intent = started(form, SearchStationActivity.class);
        paused(form);
        SearchStationActivity picker = Robolectric.buildActivity(SearchStationActivity.class, intent).setup().get();
        ((TextView) picker.findViewById(R.id.et_inputLine)).setText(station);
        pickRow(form, intent, picker, station);
    }

    /** Taps the photo, picks the file in the photo picker (which lists the device's images) and hands back its answer. */
    protected static void pickPhoto(Activity form, int field, File photo) {
        form.findViewById(field).performClick();
        Intent intent = started(form, PhotoPickerActivity.class);
        paused(form);
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, intent).setup().get();
        pickRow(form, intent, picker, photo.getName());
    }

    private static void pickRow(Activity form, Intent intent, Activity picker, String text) {
        ListView list = find(picker.getWindow().getDecorView(), ListView.class);
        waitUntil(text + " listed", () -> list.getAdapter() != null && rowWith(list, text) >= 0);
        int row = rowWith(list, text);
        list.performItemClick(null, row, row);
        resumedWith(form, intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The form goes to the background while another screen covers it. */
    protected static void paused(Activity form) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(form);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(form);
    }

    /** The screen in front answers the form's request, and the form comes back to the foreground. */
    protected static void resumedWith(Activity form, Intent request, int resultCode, Intent result) {
        shadowOf(form).receiveResult(request, resultCode, result);
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(form);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(form);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(form);
        idle();
    }

    /** Taps the field and sets the date picker's dialog to the given time (month 1-12), then 确定. */
    protected static void pickDate(Activity form, int field, int year, int month, int day, int hour, int minute) {
        form.findViewById(field).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(dialog, DatePicker.class).updateDate(year, month - 1, day);
        TimePicker time = find(dialog, TimePicker.class);
        time.setHour(hour);
        time.setMinute(minute);
        withText(dialog, "确定").performClick();
        idle();
    }

    /** Picks the row showing the text in the latest dialog's list. */
    protected static void chooseInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        chooseIn(find(dialog.getWindow().getDecorView(), ListView.class), text);
    }

    /** Picks the row showing the text in the latest drop-down list. */
    protected static void chooseInDropDown(String text) {
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        chooseIn(find(popup, ListView.class), text);
    }

    private static void chooseIn(ListView list, String text) {
        int row = rowWith(list, text);
        assertEquals(text + " offered", true, row >= 0);
        list.performItemClick(null, row, row);
        idle();
    }

    /** The texts that the list's rows show. */
    protected static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(text(list.getAdapter().getView(i, null, list)).trim());
        }
        return texts;
    }

    private static int rowWith(ListView list, String text) {
        List<String> texts = rows(list);
        for (int i = 0; i < texts.size(); i++) {
            if (texts.get(i).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** All text the view shows, joined. */
    private static String text(View view) {
        StringBuilder text = new StringBuilder();
        for (View part : all(view, new ArrayList<>())) {
            if (part instanceof TextView) {
                text.append(((TextView) part).getText()).append(' ');
            }
        }
        return text.toString();
    }

    protected static <V extends View> V find(View root, Class<V> type) {
        for (View view : all(root, new ArrayList<>())) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on screen");
    }

    protected static View withText(View root, String text) {
        for (View view : all(root, new ArrayList<>())) {
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                return view;
            }
        }
        throw new AssertionError("no " + text + " on screen");
    }

    private static List<View> all(View view, List<View> into) {
        into.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    /** The server's stored records of the customer. */
    protected static List<JsonObject> stored(List<JsonObject> records, String customerId) throws IOException {
        List<JsonObject> mine = new ArrayList<>();
        synchronized (server().community) {
            for (JsonObject record : records) {
                if (record.has("customerId") && record.get("customerId").getAsString().equals(customerId)) {
                    mine.add(record);
                }
            }
        }
        return mine;
    }

    /** The bytes the server serves at the address. */
    protected static byte[] download(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** A 64×48 photo in the device's image store (a PNG in the app's cache dir, listed by the media provider). */
    protected File devicePhoto(String name) throws IOException {
        File photo = new File(context.getCacheDir(), name);
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
        mediaStore();
        return photo;
    }

    /** The device's media store; the camera writes where EXTRA_OUTPUT points, and the system turns a file there into the store's URI. */
    protected static void mediaStore() {
        Robolectric.setupContentProvider(MediaImages.class, MediaStore.AUTHORITY);
    }

    protected static byte[] bytes(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    /**
     * The device's media store as far as the app and the camera use it: it lists the PNG files in the cache dir, and a
     * scanned file gets a content URI whose _data is the file's path.
     */
    public static class MediaImages extends ContentProvider {
        private final List<File> scanned = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                cursor.addRow(new Object[]{scanned.get((int) ContentUris.parseId(uri) - 1).getPath()});
                return cursor;
            }
            for (File file : getContext().getCacheDir().listFiles()) {
                if (file.getName().endsWith(".png")) {
                    cursor.addRow(new Object[]{file.getPath()});
                }
            }
            return cursor;
        }

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle answer = new Bundle();
            if ("scan_file".equals(method)) {
                scanned.add(new File(path));
                answer.putParcelable(Intent.EXTRA_STREAM,
                        ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, scanned.size()));
            }
            return answer;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
