/*
 * Checks that tapping a bus on the waiting screen of M390路 at 岗厦 opens its detail screen, showing
 * the line name, direction and bus number, and a list of the stations still ahead. Both the bus
 * icons and the station list load asynchronously, so the test waits on each before reading it.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.belmedor.shenzhenxi.activity.BusDetailActivity;
import com.belmedor.shenzhenxi.activity.BusWaitActivity;

import org.junit.Test;

import java.util.List;

public class BusDetailTest extends LineTestCase {

    @Test
    public void tappingABusShowsItsRemainingStationsWithMinutesUnderTheLineName() {
        BusWaitActivity wait = openWaitingScreen(GANGXIA, "M390路", "M390", "岗厦");
        ListView list = wait.findViewById(R.id.listView_result);
        // at 10:00 bus 20021 stands at 福田口岸, the first of the line's ten stations
        waitUntil("the bus at 福田口岸", () -> ((ViewGroup) row(list, 0).findViewById(R.id.linner_onstation)).getChildCount() > 0);
        ((ViewGroup) row(list, 0).findViewById(R.id.linner_onstation)).getChildAt(0).performClick();
        BusDetailActivity detail = startedActivity(wait, BusDetailActivity.class);
        View screen = detail.getWindow().getDecorView();
        assertEquals("M390路", text(screen, R.id.tv_top));
        assertEquals("福田口岸＞梅林关", text(screen, R.id.tv_orientation));
        assertEquals("编号:20021", text(screen, R.id.tv_busnum));

        ExpandableListView stations = detail.findViewById(R.id.list);
        // Ten stations with the bus at the first leave 10 − 1 = 9 stations ahead, so nine groups
        // mean the list is fully loaded.
        waitUntil("the stations ahead", () -> stations.getExpandableListAdapter().getGroupCount() == 9);
        List<View> rows = rows(stations);
        // the header, then 下一站 expanded with its minutes, then the other stations
        assertEquals("下一站:皇岗村", text(rows.get(1), R.id.tv_content));
        // Only the form of the minutes is checked, because their value depends on timing.
        assertTrue(text(rows.get(2), R.id.textView1).matches("\\d+分钟"));
        assertEquals("即将到站", text(rows.get(2), R.id.textView2));
        // The last row is the line's terminal, 梅林关.
        assertEquals("终点站:梅林关", text(rows.get(rows.size() - 1), R.id.tv_content));
    }
}
