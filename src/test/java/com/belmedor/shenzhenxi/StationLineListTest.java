/*
 * Follows the path from the main screen, placed at GUOMAO, through the nearby-stations list, then
 * the lines through the tapped station, and on to the waiting screen of the first line.
 * NearLineStationActivity serves both lists, and only the title text tells them apart. Rows are
 * read by position, so the order the screen sorts them in is part of what is checked.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belmedor.shenzhenxi.activity.BusWaitActivity;
import com.belmedor.shenzhenxi.activity.MainActivity;
import com.belmedor.shenzhenxi.activity.NearLineStationActivity;

import org.junit.Test;

import java.util.List;

public class StationLineListTest extends LineTestCase {

    @Test
    public void aStationListOpensTheLinesThroughAStationWhichOpenTheirWaitingScreen() {
        MainActivity main = openMainScreenAt(GUOMAO);
        ViewGroup near = main.findViewById(R.id.layout_nearstaion);
        // The near-stations block fills in later; a tap before it has children would open a list
        // with nothing in it.
        waitUntil("the stations near 国贸", () -> near.getChildCount() > 0);
        near.performClick();
        NearLineStationActivity stations = startedActivity(main, NearLineStationActivity.class);
        assertEquals("附近站点", text(stations.getWindow().getDecorView(), R.id.tv_title));
        ListView list = stations.findViewById(R.id.listview);
        View guomao = rows(list).get(0);
        assertEquals("国贸", text(guomao, R.id.txt_titleName));
        assertEquals("1路 , K113路", text(guomao, R.id.txt_message));

        // Position 0 is the 国贸 row read above, so this opens the lines through 国贸.
        shadowOf(list).performItemClick(0);
        NearLineStationActivity lines = startedActivity(stations, NearLineStationActivity.class);
        assertEquals("同站路线", text(lines.getWindow().getDecorView(), R.id.tv_title));
        list = lines.findViewById(R.id.listview);
        List<View> rows = rows(list);
        // at 10:00 a 1路 bus leaves 罗湖火车站, one station before; a K113路 bus stands at 国贸 itself
        assertEquals("1路", text(rows.get(0), R.id.txt_titleName));
        // "1站4分钟" is the one station and four minutes of the bus described just above.
        assertEquals("1站4分钟", text(rows.get(0), R.id.txt_buswait1));
        assertEquals("K113路", text(rows.get(1), R.id.txt_titleName));
        assertEquals("", text(rows.get(1), R.id.txt_buswait1));

        shadowOf(list).performItemClick(0);
        BusWaitActivity wait = loaded(startedActivity(lines, BusWaitActivity.class));
        assertEquals("1路", text(wait.getWindow().getDecorView(), R.id.tv_top));
        // A selectStationIndexLabel of 2 is the selection the waiting screen must start with for
        // 国贸 on 1路.
        assertEquals(2, wait.selectStationIndexLabel);
    }
}
