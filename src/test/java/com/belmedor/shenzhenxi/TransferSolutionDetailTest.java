/*
 * Opens the first of four plans from 罗湖火车站 to 荔枝公园 and checks the detail screen: its step rows,
 * and the polylines and marker icons on its map, all of which are rebuilt when the pager moves to
 * the next plan. The 导航 button on the 1路→10路 page opens a map screen titled 换乘 with that whole
 * route drawn. A second test opens a plan before any location fix. steps and icons turn the screen
 * into lists of strings and drawable ids, so each check is one list comparison.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.belmedor.shenzhenxi.activity.MapDisplayActivity;
import com.belmedor.shenzhenxi.activity.MapDisplayTransferSolutionDetailActivity;
import com.belmedor.shenzhenxi.activity.TransferSolutionsListActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A solution's route and steps, the other solutions beside it, and 导航. */
public class TransferSolutionDetailTest extends TransferTestCase {

    @Test
    public void aSolutionShowsItsRouteAndStepsAndTheOthersBesideIt() {
        View tab = openTransferTab();
        choose(openChooser(tab, R.id.et_inputStart), "罗湖", "罗湖火车站(公交站点)");
        // The end is 荔枝公园 itself rather than its bus stop, so each plan checked below ends with a
        // walk.
        choose(openChooser(tab, R.id.et_inputEnd), "荔枝", "荔枝公园");
        TransferSolutionsListActivity list = next(main, TransferSolutionsListActivity.class);
        assertEquals(Arrays.asList("1路", "1路→10路", "K113路→10路", "K113路→1路"), plans(list));
        ListView rows = list.findViewById(R.id.listview);
        rows.getAdapter().getView(0, null, rows).performClick();

        MapDisplayTransferSolutionDetailActivity detail = next(list, MapDisplayTransferSolutionDetailActivity.class);
        // idle() lets the detail screen run what it posted; the stations passed come in later,
        // hence the wait on 国贸.
        idle();
        waitUntil("the stations passed", () -> steps(detail).toString().contains("国贸"));
        assertEquals(Arrays.asList("罗湖火车站(公交站点)", "1路 罗湖火车站→大剧院 2站 国贸 往深大", "步行837米", "荔枝公园"),
                steps(detail));
        AMap map = ((MapView) detail.findViewById(R.id.mapview)).getMap();
        // Two polylines match the two moving steps above, the ride and the walk.
        assertEquals(2, map.getPolylines().size());
        assertEquals(Arrays.asList(R.drawable.icon_geo, R.drawable.bubble_start, R.drawable.step, R.drawable.bubble_end),
                icons(map));

        // The pager is found by position, as the first child of the first child of view_layout, so
        // any change to that nesting breaks this line.
        ViewPager pager = (ViewPager) ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.view_layout)).getChildAt(0)).getChildAt(0);
        pager.setCurrentItem(1);
        // Both names are needed: the wait ends only once the new plan's 10路 row and the stations
        // passed on 1路 are in.
        waitUntil("the next plan", () -> steps(detail).toString().contains("10路") && steps(detail).toString().contains("国贸"));
        assertEquals(Arrays.asList("罗湖火车站(公交站点)", "1路 罗湖火车站→大剧院 2站 国贸 往深大",
                "10路 大剧院→荔枝公园 1站  往香蜜湖", "步行307米", "荔枝公园"), steps(detail));
        // The icon list gains a bus icon for this plan, which has a second ride.
        assertEquals(Arrays.asList(R.drawable.icon_geo, R.drawable.bubble_start, R.drawable.bus, R.drawable.step,
                R.drawable.bubble_end), icons(map));

        // A ViewPager's children need not follow page order, so the page is found by its title,
        // with the first child kept as the fallback.
        View page = pager.getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if ("1路→10路".equals(text(pager.getChildAt(i), R.id.txt_transfer_title))) {
                page = pager.getChildAt(i);
            }
        }
        // "3站" is the 2 and 1 stops of the two rides, and 307 m is the one walk.
        assertEquals("3站 * 步行307米", text(page, R.id.txt_transfer_content));
        page.findViewById(R.id.iv_navigator).performClick();
        MapDisplayActivity navigation = next(detail, MapDisplayActivity.class);
        idle();
        assertEquals("换乘", text(navigation, R.id.tv_title));
        AMap whole = ((MapView) navigation.findViewById(R.id.mapview)).getMap();
        // Three polylines match the three moving steps of 1路→10路: two rides and a walk.
        assertEquals(3, whole.getPolylines().size());
        assertEquals(Arrays.asList(R.drawable.icon_geo, R.drawable.bubble_start, R.drawable.bus, R.drawable.step,
                R.drawable.bubble_end), icons(whole));
    }

    @Test
    public void aSolutionOpensBeforeTheFirstFix() {
        main = openMainScreen();
        View tab = showTransferTab();
        choose(openChooser(tab, R.id.et_inputStart), "罗湖", "罗湖火车站(公交站点)");
        choose(openChooser(tab, R.id.et_inputEnd), "荔枝", "荔枝公园");
        TransferSolutionsListActivity list = next(main, TransferSolutionsListActivity.class);
        ListView rows = list.findViewById(R.id.listview);
        rows.getAdapter().getView(0, null, rows).performClick();

        MapDisplayTransferSolutionDetailActivity detail = next(list, MapDisplayTransferSolutionDetailActivity.class);
        idle();
        // the route, with no my-location marker until there is a fix
        assertEquals(Arrays.asList(R.drawable.bubble_start, R.drawable.step, R.drawable.bubble_end),
                icons(((MapView) detail.findViewById(R.id.mapview)).getMap()));
    }

    /** The step rows: start, walks, rides (line, board→alight, stops, stations passed, towards), end. */
    private static List<String> steps(MapDisplayTransferSolutionDetailActivity detail) {
        // Rows are child views of a LinearLayout, not an adapter, so they are read in their
        // on-screen order.
        LinearLayout rows = detail.findViewById(R.id.lv_changeResult);
        List<String> steps = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // A row without tv_linename is a start, walk or end row with its text in textView1;
            // ride rows are joined as line, board→alight, stops, passed stations with newlines
            // turned into commas, and 往 with the towards station.
            if (row.findViewById(R.id.tv_linename) == null) {
                steps.add(text(row, R.id.textView1));
            } else {
                steps.add(text(row, R.id.tv_linename) + " " + text(row, R.id.tv_start) + "→" + text(row, R.id.tv_end)
                        + " " + text(row, R.id.cb_num) + " " + text(row, R.id.tv_pass).replace('\n', ',')
                        + " 往" + text(row, R.id.tv_endstation));
            }
        }
        return steps;
    }

    private static List<Integer> icons(AMap map) {
        List<Integer> icons = new ArrayList<>();
        for (Marker marker : map.getMapScreenMarkers()) {
            // Icons are taken in getMapScreenMarkers order, so the list comparisons above also
            // check the marker order.
            icons.add(marker.getIcon().getResourceId());
        }
        return icons;
    }
}
