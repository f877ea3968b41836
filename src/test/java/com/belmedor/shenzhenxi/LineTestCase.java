package com.belmedor.shenzhenxi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.belmedor.shenzhenxi.activity.BusWaitActivity;
import com.belmedor.shenzhenxi.activity.MainActivity;
import com.belmedor.shenzhenxi.activity.SearchActivity;
import com.belmedor.shenzhenxi.adapter.SearchResultAdapter;
import com.belmedor.shenzhenxi.stubserver.BusRoutes;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.time.Clock;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the tests of the line jobs share: the app's start with a GPS fix, the rows a list shows, the buses' clock. */
public abstract class LineTestCase extends AppTestCase {
    /** WGS-84 points of stations in the server's data */
    static final double[] GANGXIA = {22.5388, 114.066}, GUOMAO = {22.5402, 114.1188}, BUXIN = {22.5788, 114.1292};

    private Clock clock;
    private MainActivity main;

    @Before
    public void keepBusClock() {
        clock = BusRoutes.clock;
    }

    @After
    public void restoreBusClock() {
        BusRoutes.clock = clock;
    }

    /** The buses drive on for the given minutes. */
    static void busesDrive(int minutes) {
        BusRoutes.clock = Clock.offset(BusRoutes.clock, Duration.ofMinutes(minutes));
    }

    /** The app started (main screen) with the device at a station. */
    MainActivity openMainScreenAt(double[] latLng) {
        MainActivity main = openMainScreen();
        giveLocation(latLng[0], latLng[1]);
        return main;
    }

    /** A line's waiting screen at a station, with the extras a list of lines sends; the device stands at the given point. */
    BusWaitActivity openWaitingScreen(double[] at, String lineName, String lineNo, String station) {
        openMainScreenAt(at);
        Intent intent = new Intent(context, BusWaitActivity.class).putExtra("line_name", lineName)
                .putExtra("line_no", lineNo).putExtra("stationname", station).putExtra("isUpDown", 0);
        return loaded(Robolectric.buildActivity(BusWaitActivity.class, intent).setup().get());
    }

    /** Waits for a waiting screen's line and a first answer about its buses (which may come first). */
    static BusWaitActivity loaded(BusWaitActivity wait) {
        waitUntil("the line and its buses", () -> wait.lineWaitInfo != null && wait.busWaitInfo != null);
        return wait;
    }

    /** The home tab's search box, tapped on the app's main screen (started once, at 岗厦). */
    SearchActivity openSearch() {
        if (main == null) {
            main = openMainScreenAt(GANGXIA);
        }
        main.findViewById(R.id.line_keyword).performClick();
        return startedActivity(main, SearchActivity.class);
    }

    /** Types into the search box and waits for the lines and places found. */
    static ListView search(SearchActivity search, String text) {
        ListView list = search.findViewById(R.id.listView_result);
        ((EditText) search.findViewById(R.id.et_inputLine)).setText(text);
        idleFor(1);
        waitUntil("the search results", () -> list.getAdapter() instanceof SearchResultAdapter
                && search.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        return list;
    }

    /** The rows a list shows, laid out as on the screen. */
    static List<View> rows(AdapterView<?> list) {
        shadowOf(list).populateItems();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The row at a list position, laid out as on the screen. */
    static View row(ListView list, int position) {
        rows(list);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
