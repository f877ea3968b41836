package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belmedor.shenzhenxi.activity.MainActivity;
import com.belmedor.shenzhenxi.activity.TransferChooseActivity;
import com.belmedor.shenzhenxi.activity.TransferSolutionsListActivity;
import com.belmedor.shenzhenxi.info.TrafficInfo;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** What the transfer tests share: the 换乘 tab, its fields and the place chooser. */
public abstract class TransferTestCase extends AppTestCase {
    /** near 罗湖火车站 (WGS-84) */
    protected static final double LUOHU_LAT = 22.5327, LUOHU_LNG = 114.1173;

    protected MainActivity main;

    /** The main screen with the 换乘 tab shown and a GPS fix near 罗湖火车站. */
    protected View openTransferTab() {
        main = openMainScreen();
        giveLocation(LUOHU_LAT, LUOHU_LNG);
        return showTransferTab();
    }

    /** Taps the 换乘 tab of the main screen. */
    protected View showTransferTab() {
        TabLayout tabs = main.findViewById(R.id.tab_main);
        tabs.getTabAt(2).getCustomView().findViewById(R.id.txt_msg).performClick();
        idle();
        return main.transferFragment.getView();
    }

    /** A finger put down on the view (the fields open the chooser on touch). */
    protected static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /** Touches the field and returns the chooser it opens. */
    protected TransferChooseActivity openChooser(View root, int field) {
        touch(root.findViewById(field));
        return startedActivity(main, TransferChooseActivity.class);
    }

    /** Types into the chooser and waits for the places found. */
    protected static ListView search(TransferChooseActivity chooser, String text) {
        ((EditText) chooser.findViewById(R.id.editText_place)).setText(text);
        ListView list = chooser.findViewById(R.id.listView);
        waitUntil("places for " + text, () -> list.getAdapter().getClass().getSimpleName().equals("TrafficAdapter"));
        return list;
    }

    /** Types and taps the place of that name. */
    protected static void choose(TransferChooseActivity chooser, String text, String name) {
        ListView list = search(chooser, text);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(name(list, i))) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError(name + " not among the places for " + text);
    }

    /** The names of the places a chooser lists. */
    protected static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(name(list, i));
        }
        return names;
    }

    protected static String name(ListView list, int position) {
        return ((TrafficInfo) list.getAdapter().getItem(position)).getName();
    }

    /** The plans a solutions list shows, by their names. */
    protected static List<String> plans(TransferSolutionsListActivity screen) {
        ListView list = screen.findViewById(R.id.listview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add((String) list.getAdapter().getItem(i));
        }
        return names;
    }

    protected static void assertToast(String expected) {
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    /** Waits until the last toast reads as given. */
    protected static void waitForToast(String expected) {
        waitUntil("toast " + expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the progress dialog of a query has gone. */
    protected static void waitForAnswer() {
        waitUntil("the answer", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Waits for the next screen the app starts (after a server answer) and shows it. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        waitUntil(type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return startedActivity(from, type);
    }
}
