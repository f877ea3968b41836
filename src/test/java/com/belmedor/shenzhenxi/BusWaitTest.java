/*
 * Tests the waiting screen of a line, opened either from the search or directly. It checks the
 * timetable, the ordered stations, which station is current, the stop and minute texts for the
 * next buses, switching direction, movement on the ten-second cycle and on refresh, and an unknown
 * line. Bus data arrives asynchronously, so each check on it polls until it holds.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.belmedor.shenzhenxi.activity.BusWaitActivity;
import com.belmedor.shenzhenxi.activity.SearchActivity;
import com.belmedor.shenzhenxi.dialog.AddCollectionLineLableDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BusWaitTest extends LineTestCase {

    /** Opens the waiting screen of M390路 from the search, with the device at 岗厦. */
    private BusWaitActivity openFromSearch() {
        SearchActivity search = openSearch();
        // The search is typed in lowercase, and its first hit is M390路.
        shadowOf(search(search, "m390")).performItemClick(0);
        BusWaitActivity wait = loaded(startedActivity(search, BusWaitActivity.class));
        return wait;
    }

    @Test
    public void showsTheLineWithTheNearestStationCurrentAndItsBuses() {
        BusWaitActivity wait = openFromSearch();
        View screen = wait.getWindow().getDecorView();
        assertEquals("06:30", text(screen, R.id.txt_firstTime));
        assertEquals("22:30", text(screen, R.id.txt_endTime));
        assertEquals("福田口岸 - 梅林关", text(screen, R.id.tv_start));
        ListView list = wait.findViewById(R.id.listView_result);
        assertEquals(10, list.getCount());
        // at 10:00 one bus leaves 福田口岸 (label 1), three stops before 岗厦 (label 4)
        View gangxia = row(list, 3);
        assertEquals("岗厦", text(gangxia, R.id.station_name));
        // Only the current station's row shows the expanded bus area.
        assertEquals(View.VISIBLE, gangxia.findViewById(R.id.linearlayout2).getVisibility());
        // Stops are counted as label difference: 4 − 1 = 3. The minutes vary, and `\s*` tolerates
        // spacing between the two parts.
        waitUntil("the minutes to 岗厦", () -> text(row(list, 3), R.id.txt_bus1).matches("3站\\s*\\d+分钟"));

        // the bus that left 岗厦 at 10:00 is two stops before 市民中心 (label 6)
        row(list, 5).findViewById(R.id.station_name).performClick();
        // Labels are 1-based, so row index 5 is label 6.
        assertEquals(6, wait.selectStationIndexLabel);
        // The first bus is the one from 岗厦 (6 − 4 = 2 stops). The second is the one from 福田口岸 (6 −
        // 1 = 5 stops).
        waitUntil("the minutes to 市民中心", () -> text(row(list, 5), R.id.txt_bus1).matches("2站\\s*\\d+分钟")
                && text(row(list, 5), R.id.txt_bus2).matches("5站\\s*\\d+分钟"));
        // Selecting another station collapses the previous one's area.
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.linearlayout2).getVisibility());

        wait.findViewById(R.id.btn_change).performClick();
        // The switch reverses the endpoints shown at the top.
        waitUntil("the other direction", () -> text(screen, R.id.tv_start).equals("梅林关 - 福田口岸"));
    }

    @Test
    public void theDirectionSwitchAtALinesFirstStationMarksThatStation() {
        // No station is given here, yet the current station still comes out as 布心, because the
        // device stands at BUXIN.
        BusWaitActivity wait = openWaitingScreen(BUXIN, "K113路", "K113", null);
        View screen = wait.getWindow().getDecorView();
        ListView list = wait.findViewById(R.id.listView_result);
        // 布心 is the last of K113's nine stations in this direction, hence label 9.
        assertEquals(9, wait.selectStationIndexLabel);

        wait.findViewById(R.id.btn_change).performClick();
        waitUntil("the other direction", () -> text(screen, R.id.tv_start).equals("布心 - 罗湖火车站"));
        // After the reversal the same station is the first one, so its label becomes 1 and row 0
        // is expanded.
        assertEquals(1, wait.selectStationIndexLabel);
        assertEquals("布心", text(row(list, 0), R.id.station_name));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.linearlayout2).getVisibility());
    }

    @Test
    public void busesMoveEveryTenSecondsAndOnRefresh() {
        BusWaitActivity wait = openFromSearch();
        ListView list = wait.findViewById(R.id.listView_result);
        waitUntil("the bus before 岗厦", () -> text(row(list, 3), R.id.txt_bus1).startsWith("3站"));
        busesDrive(4);
        // Idling ten seconds lets the periodic update run. Without it, the text would stay at 3站
        // even though the buses moved.
        idleFor(10);
        waitUntil("the bus nearer", () -> text(row(list, 3), R.id.txt_bus1).startsWith("2站"));
        busesDrive(4);
        // The refresh button reloads at once, without waiting for the next ten-second cycle.
        wait.findViewById(R.id.btn_refresh).performClick();
        waitUntil("the bus nearer still", () -> text(row(list, 3), R.id.txt_bus1).startsWith("1站"));
    }

    @Test
    public void aLineTheServerDoesNotKnowSaysSo() {
        openMainScreenAt(GANGXIA);
        // The intent carries only a line name and number that the server lacks.
        BusWaitActivity wait = Robolectric.buildActivity(BusWaitActivity.class, new Intent(context, BusWaitActivity.class)
                .putExtra("line_name", "999路").putExtra("line_no", "999")).setup().get();
        waitUntil("the server's answer", () -> "没有找到该线路".equals(ShadowToast.getTextOfLatestToast()));
        // With no line data, the station list stays empty.
        assertEquals(0, ((ListView) wait.findViewById(R.id.listView_result)).getCount());
        wait.findViewById(R.id.btn_collection).performClick(); // no station to collect
        // The collection dialog must not open when there is no station.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AddCollectionLineLableDialog);
    }
}
