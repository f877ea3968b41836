/*
 * Covers the ways the 换乘 tab's start and end fields get a place: typing in the chooser and tapping
 * a match, the my-location button, the chooser's history, or a point picked on a map. Choosing the
 * end while a start is set starts a query and opens the solutions list, and the chooser and the
 * map screen finish behind it. The last test points the address look-up at a closed port, to show
 * that a failed look-up keeps the map open with a toast and leaves the end empty.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.belmedor.shenzhenxi.activity.MapDisplayActivity;
import com.belmedor.shenzhenxi.activity.TransferChooseActivity;
import com.belmedor.shenzhenxi.activity.TransferSolutionsListActivity;
import com.belmedor.shenzhenxi.utils.ServerURL;

import org.junit.Test;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;

/** Choosing the start and the end of a transfer. */
public class TransferChooseTest extends TransferTestCase {

    @Test
    public void typedPlacesAreListedAndChoosingTheEndStartsTheQuery() {
        View tab = openTransferTab();
        choose(openChooser(tab, R.id.et_inputStart), "罗湖", "罗湖火车站(公交站点)");
        assertEquals("罗湖火车站(公交站点)", text(tab, R.id.et_inputStart));

        TransferChooseActivity chooser = openChooser(tab, R.id.et_inputEnd);
        // "世界" matches four places, and the expected order below is the screen's own sort, not the
        // service's.
        ListView places = search(chooser, "世界");
        // the service answers by STATION_ID descending; the screen puts the earliest match first, then the shorter name
        assertEquals(Arrays.asList("世界之窗", "世界之窗(公交站点)", "海上世界", "海上世界(公交站点)"), names(places));
        // Position 1 is "世界之窗(公交站点)", the second name in the list just checked.
        places.performItemClick(null, 1, 1);

        // The solutions list is started from main, not from the chooser, so the wait is on main.
        TransferSolutionsListActivity list = next(main, TransferSolutionsListActivity.class);
        assertTrue(chooser.isFinishing());
        assertEquals("世界之窗(公交站点)", text(tab, R.id.et_inputEnd));
        assertEquals("世界之窗(公交站点)", text(list, R.id.tv_end));
        assertEquals(Arrays.asList("1路", "K113路→1路"), plans(list));
    }

    @Test
    public void myLocationPlansFromWhereTheDeviceIs() {
        View tab = openTransferTab();
        TransferChooseActivity chooser = openChooser(tab, R.id.et_inputStart);
        // The location button sets the start to 我的位置 with no typed search.
        chooser.findViewById(R.id.btn_locaiton).performClick();
        assertEquals("我的位置", text(tab, R.id.et_inputStart));

        choose(openChooser(tab, R.id.et_inputEnd), "世界", "世界之窗(公交站点)");
        // the fix is by 罗湖火车站, where 1路 starts
        TransferSolutionsListActivity list = next(main, TransferSolutionsListActivity.class);
        assertEquals("1路", plans(list).get(0));
    }

    @Test
    public void aPlaceChosenBeforeIsOfferedAgain() {
        View tab = openTransferTab();
        choose(openChooser(tab, R.id.et_inputStart), "罗湖", "罗湖火车站(公交站点)");
        choose(openChooser(tab, R.id.et_inputStart), "老街", "东门老街");

        TransferChooseActivity chooser = openChooser(tab, R.id.et_inputStart);
        ListView history = chooser.findViewById(R.id.listView);
        // Two places were chosen before, yet the history holds three rows; this count and the
        // position of 罗湖火车站(公交站点) pin down the history's order and its extra row.
        assertEquals(3, history.getAdapter().getCount());
        assertEquals("罗湖火车站(公交站点)", name(history, 1));
        history.performItemClick(null, 1, 1);
        assertEquals("罗湖火车站(公交站点)", text(tab, R.id.et_inputStart));
    }

    @Test
    public void aPointPickedOnTheMapBecomesTheEnd() {
        View tab = openTransferTab();
        TransferChooseActivity chooser = openChooser(tab, R.id.et_inputEnd);
        chooser.findViewById(R.id.btn_map).performClick();
        MapDisplayActivity map = next(chooser, MapDisplayActivity.class);
        // The map screen first shows the address of the location fix; the test waits for it before
        // moving the map, so any later address can only come from the move.
        waitUntil("the address of the fix", () -> text(map, R.id.tv_address).endsWith("罗湖火车站"));

        AMap aMap = ((MapView) map.findViewById(R.id.mapview)).getMap();
        // Moving the camera centre triggers a look-up of the address of the new centre.
        aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(22.5333, 113.9771)));
        waitUntil("the address of the centre", () -> text(map, R.id.tv_address).equals("深圳市南山区深南大道9037号世界之窗"));
        map.findViewById(R.id.btn_submit).performClick();

        TransferSolutionsListActivity list = next(main, TransferSolutionsListActivity.class);
        assertTrue(map.isFinishing());
        assertTrue(chooser.isFinishing());
        // The end field takes the full street address rather than a station name, and the plan
        // from the fix still starts with 1路.
        assertEquals("深圳市南山区深南大道9037号世界之窗", text(tab, R.id.et_inputEnd));
        assertEquals("1路", plans(list).get(0));
    }

    @Test
    public void aPointWhoseAddressIsNotFoundIsNotTakenForTheOneBefore() throws IOException {
        View tab = openTransferTab();
        TransferChooseActivity chooser = openChooser(tab, R.id.et_inputEnd);
        chooser.findViewById(R.id.btn_map).performClick();
        MapDisplayActivity map = next(chooser, MapDisplayActivity.class);
        waitUntil("the address of the fix", () -> text(map, R.id.tv_address).endsWith("罗湖火车站"));

        // the map service is out of reach (a port nothing listens on) when the user drags the map
        String lookups = ServerURL.url_poitoAddress;
        // Opening and closing a ServerSocket on port 0 yields a free port that nothing listens on
        // once the socket is closed, so the look-up's connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            ServerURL.url_poitoAddress = "http://127.0.0.1:" + closed.getLocalPort();
        }
        try {
            AMap aMap = ((MapView) map.findViewById(R.id.mapview)).getMap();
            aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(22.5333, 113.9771)));
            // The failed look-up writes "未查询出信息" into the address, and the submit below must not
            // take the address shown before for the new point.
            waitUntil("the failed look-up", () -> text(map, R.id.tv_address).equals("未查询出信息"));
        } finally {
            ServerURL.url_poitoAddress = lookups;
        }
        map.findViewById(R.id.btn_submit).performClick();
        assertToast("未查询出结果，请手动输入！");
        assertFalse(map.isFinishing());
        // The end field stays empty, so neither the failure text nor the earlier address was used.
        assertEquals("", text(tab, R.id.et_inputEnd));
    }
}
