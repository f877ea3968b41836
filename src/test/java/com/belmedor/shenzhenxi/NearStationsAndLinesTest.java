/*
 * Tests the nearby search from a given location fix. giveLocation sets the position, and each
 * station-tab button fills a bottom panel with a title and the names it found. Tapping the panel
 * or its message starts NearLineStationActivity. tapRow and rowTitle call populateItems first,
 * because a Robolectric ListView has no children until its items are populated. The tests follow a
 * station to its lines and a line to its waiting screen. They also check the location toast before
 * any fix and the toasts when nothing is near.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belmedor.shenzhenxi.activity.BusWaitActivity;
import com.belmedor.shenzhenxi.activity.MainActivity;
import com.belmedor.shenzhenxi.activity.NearLineStationActivity;
import com.belmedor.shenzhenxi.fragment.StationFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job: the station tab's 周边站点 and 周边线路 buttons, their panel, the list screen and a line's waiting screen. */
public class NearStationsAndLinesTest extends AppTestCase {

    private static void tapRow(ListView list, int position) {
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(position), position, position);
    }

    private static String rowTitle(ListView list, int position) {
        shadowOf(list).populateItems();
        return ((TextView) list.getChildAt(position).findViewById(R.id.txt_titleName)).getText().toString();
    }

    @Test
    public void panelListsWhatIsWithin800MetresAndLeadsToALine() {
        MainActivity main = openMainScreen();
        StationFragment station = StationTabMapTest.openStationTab(main);
        View tab = station.getView();
        giveLocation(22.5400, 114.0620); // 433 m from 岗厦, 666 m from 会展中心
        final View panel = tab.findViewById(R.id.layout_bottom);
        TextView title = tab.findViewById(R.id.dialog_generic_htv_title);
        TextView message = tab.findViewById(R.id.dialog_generic_htv_message);

        tab.findViewById(R.id.btn_nearStation).performClick();
        waitUntil("the stations panel", () -> panel.getVisibility() == View.VISIBLE);
        assertEquals("周边站点", title.getText().toString());
        // Stations are joined with " , ", here with the nearer one (433 m) first.
        assertEquals("岗厦 , 会展中心", message.getText().toString());
        panel.performClick();
        NearLineStationActivity stations = startedActivity(main, NearLineStationActivity.class);
        ListView list = stations.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("岗厦", rowTitle(list, 0));
        tapRow(list, 0);
        // The same activity class opens again for the chosen station's lines, and its title 同站路线
        // tells this use apart.
        NearLineStationActivity lines = startedActivity(stations, NearLineStationActivity.class);
        assertEquals("同站路线", ((TextView) lines.findViewById(R.id.tv_title)).getText().toString());
        ListView lineList = lines.findViewById(R.id.listview);
        assertEquals("1路", rowTitle(lineList, 0));
        assertEquals("M390路", rowTitle(lineList, 1));
        tapRow(lineList, 1);
        // peekNextStartedActivity reads the intent without removing it, so startedActivity can
        // still take it just after.
        Intent wait = shadowOf(lines).peekNextStartedActivity();
        assertEquals("M390", wait.getStringExtra("line_no"));
        assertEquals("岗厦", wait.getStringExtra("stationname"));
        BusWaitActivity busWait = startedActivity(lines, BusWaitActivity.class);
        assertEquals("M390路", ((TextView) busWait.findViewById(R.id.tv_top)).getText().toString());

        tab.findViewById(R.id.btn_nearLine).performClick();
        // The panel is already visible from the stations query, so this waits for the title to
        // change rather than for visibility.
        waitUntil("the lines panel", () -> "周边线路".equals(title.getText().toString()));
        assertEquals("1路 , 1路 , M390路 , M390路", message.getText().toString()); // each line both ways
        message.performClick();
        NearLineStationActivity near = startedActivity(main, NearLineStationActivity.class);
        ListView nearList = near.findViewById(R.id.listview);
        // Four rows, as in the panel message: each of the two lines once per direction.
        assertEquals(4, nearList.getAdapter().getCount());
        shadowOf(nearList).populateItems();
        View row = nearList.getChildAt(0);
        assertEquals("1路", ((TextView) row.findViewById(R.id.txt_titleName)).getText().toString());
        assertEquals("深大", ((TextView) row.findViewById(R.id.txt_message)).getText().toString()); // bound for
        assertEquals("岗厦", ((TextView) row.findViewById(R.id.txt_waittingstation)).getText().toString());
        tapRow(nearList, 0);
        BusWaitActivity lineWait = startedActivity(near, BusWaitActivity.class);
        assertEquals("1路", ((TextView) lineWait.findViewById(R.id.tv_top)).getText().toString());
    }

    @Test
    public void beforeTheFirstFixTheButtonsAskToCheckLocation() {
        StationFragment station = StationTabMapTest.openStationTab(openMainScreen());
        for (int button : new int[]{R.id.btn_nearStation, R.id.btn_nearLine}) {
            // Resetting the toasts makes each pass check the toast from its own button, not one
            // left over from the first button.
            ShadowToast.reset();
            station.getView().findViewById(button).performClick();
            idle();
            assertEquals("请检查手机定位权限是否开启", ShadowToast.getTextOfLatestToast());
        }
        // isShown is false for a GONE or INVISIBLE panel, so this proves neither button opened it.
        assertFalse(station.getView().findViewById(R.id.layout_bottom).isShown());
    }

    @Test
    public void farFromAnyStationThePanelStaysClosed() {
        StationFragment station = StationTabMapTest.openStationTab(openMainScreen());
        giveLocation(22.62, 114.25); // east of the city, no line within 800 m
        station.getView().findViewById(R.id.btn_nearStation).performClick();
        // Polls because the nearby search answers later; each button has its own toast text.
        waitUntil("the toast", () -> "周边没有站点".equals(ShadowToast.getTextOfLatestToast()));
        station.getView().findViewById(R.id.btn_nearLine).performClick();
        waitUntil("the toast", () -> "周边没有线路".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, station.getView().findViewById(R.id.layout_bottom).getVisibility());
    }
}
