/*
 * Starting from the waiting screen for one line at a station, opens the list of lines through that
 * station. It checks the line names and the arrival estimate for the waited line, then opens
 * another line's waiting screen from the list. The station and line setup come from
 * `openWaitingScreen` and the shared base class.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.belmedor.shenzhenxi.activity.BusWaitActivity;
import com.belmedor.shenzhenxi.activity.NearLineStationActivity;

import org.junit.Test;

import java.util.List;

public class SameStationLinesTest extends LineTestCase {

    @Test
    public void aStationsSameStationLinesListTheLinesThroughItAndOpenTheirWaitingScreen() {
        // the device is at 国贸, a station of 1路; M390路 is waited for at 岗厦
        BusWaitActivity wait = openWaitingScreen(GUOMAO, "M390路", "M390", "岗厦");
        assertEquals(4, wait.selectStationIndexLabel);
        // The tapped row's index, 3, is one less than `selectStationIndexLabel`.
        row(wait.findViewById(R.id.listView_result), 3).findViewById(R.id.tv_line).performClick();
        // The lines are fetched before the screen starts, so the test waits for the intent to be
        // queued. `peekNextStartedActivity` leaves it there for `startedActivity`.
        waitUntil("the lines through 岗厦", () -> shadowOf(wait).peekNextStartedActivity() != null);
        NearLineStationActivity lines = startedActivity(wait, NearLineStationActivity.class);
        assertEquals("同站路线", text(lines.getWindow().getDecorView(), R.id.tv_title));
        ListView list = lines.findViewById(R.id.listview);
        List<View> rows = rows(list);
        // 1路 is listed before M390路.
        assertEquals("1路", text(rows.get(0), R.id.txt_titleName));
        assertEquals("M390路", text(rows.get(1), R.id.txt_titleName));
        // the bus that left 福田口岸 at 10:00 is three stations before 岗厦
        assertEquals("3站10分钟", text(rows.get(1), R.id.txt_buswait1));

        // Tapping the first row opens that line's own waiting screen.
        shadowOf(list).performItemClick(0);
        BusWaitActivity other = loaded(startedActivity(lines, BusWaitActivity.class));
        assertEquals("1路", text(other.getWindow().getDecorView(), R.id.tv_top));
        // The second waiting screen opens with a different selected station index, 6.
        assertEquals(6, other.selectStationIndexLabel);
    }
}
