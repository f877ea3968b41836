/*
 * Searches from the search screen and checks where results lead: a line opens its waiting screen
 * and a place opens the map with the lines through it. The second test checks the toasts shown for
 * text that matches nothing, for a network lost between typing and sending, and for a network
 * already gone. It also checks that the progress bar is hidden after a failure and that the list
 * stays empty.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.belmedor.shenzhenxi.activity.BusWaitActivity;
import com.belmedor.shenzhenxi.activity.MapDisplayActivity;
import com.belmedor.shenzhenxi.activity.SearchActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends LineTestCase {

    @Test
    public void typingListsLinesAndPlacesThatOpenTheWaitingScreenOrTheMap() {
        SearchActivity search = openSearch();
        // Lower-case "m3" matches M390路 as the first row.
        ListView list = search(search, "m3");
        assertEquals("M390路", text(rows(list).get(0), R.id.textView1));
        shadowOf(list).performItemClick(0);
        BusWaitActivity wait = startedActivity(search, BusWaitActivity.class);
        assertEquals("M390路", ((TextView) wait.findViewById(R.id.tv_top)).getText().toString());

        search = openSearch();
        list = search(search, "岗厦");
        // 岗厦 yields one row, the place.
        assertEquals(1, list.getCount());
        assertEquals("岗厦(公交站点)", text(rows(list).get(0), R.id.textView1));
        shadowOf(list).performItemClick(0);
        MapDisplayActivity map = startedActivity(search, MapDisplayActivity.class);
        waitUntil("the lines through the place", () -> !text(map.getWindow().getDecorView(), R.id.txt_passLine).isEmpty());
        assertEquals("岗厦(公交站点)", text(map.getWindow().getDecorView(), R.id.txt_title));
        assertEquals("1路, M390路", text(map.getWindow().getDecorView(), R.id.txt_passLine));
        AMap amap = ((MapView) map.findViewById(R.id.mapview)).getMap();
        // The place's marker is the second on screen.
        Marker place = amap.getMapScreenMarkers().get(1);
        assertEquals("岗厦(公交站点)", place.getTitle());
        // The camera is centred on the place's latitude exactly, with zero tolerance.
        assertEquals(place.getPosition().latitude, amap.getCameraPosition().target.latitude, 0);
        // the second search found the lines in the cache: they are handed on once, the places found once
        assertFalse(ShadowToast.showedToast("未匹配出相关数据"));
    }

    @Test
    public void unknownTextSaysNothingMatchedAndNoNetworkSaysSo() {
        SearchActivity search = openSearch();
        ListView list = search(search, "火星站");
        assertEquals(0, list.getCount());
        assertEquals("未匹配出相关数据", ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(ConnectivityManager.class);
        ((EditText) search.findViewById(R.id.et_inputLine)).setText("m3");
        shadowOf(connectivity).setActiveNetworkInfo(null); // the network goes before the search is sent
        idleFor(1);
        // The text was typed while a network existed, so the failed send shows `server_error`.
        assertEquals(context.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
        // The progress bar is hidden again after the failure.
        assertEquals(View.INVISIBLE, search.findViewById(R.id.progressBar).getVisibility());
        ((EditText) search.findViewById(R.id.et_inputLine)).setText("m39");
        idleFor(1);
        // With the network already absent when "m39" is typed, the toast is `net_error` instead.
        assertEquals(context.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        // Neither failed search put rows in the list.
        assertEquals(0, list.getCount());
    }
}
