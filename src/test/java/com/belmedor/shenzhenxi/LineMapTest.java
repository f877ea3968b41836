/*
 * Tests the line map opened from the waiting screen of M390路 at 岗厦. It checks the route polyline,
 * the station, bus and user markers (told apart by icon resource), the camera on the user's
 * station, and the direction switch. The other tests check three things: buses are polled again
 * every ten seconds without moving a camera the user changed, polling resumes after a pause, and a
 * direction change and poll that fail offline leave the line as it was. Bus positions are compared
 * as "lat,lng" strings to detect movement.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.belmedor.shenzhenxi.activity.BusWaitActivity;
import com.belmedor.shenzhenxi.activity.MapDisplayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class LineMapTest extends LineTestCase {
    /**
     * Every icon a bus marker may carry; a marker with any of these resources counts as a bus.
     */
    private static final List<Integer> BUS_ICONS = List.of(R.drawable.bus_gray, R.drawable.bus_jinzhan,
            R.drawable.bus_nor, R.drawable.bus_red, R.drawable.bus_yellow);

    /** The line map of M390路 from its waiting screen at 岗厦, where the device is. */
    private ActivityController<MapDisplayActivity> openLineMap() {
        BusWaitActivity wait = openWaitingScreen(GANGXIA, "M390路", "M390", "岗厦");
        wait.findViewById(R.id.btn_map).performClick();
        // The map screen is built from the intent the waiting screen started, so it gets the same
        // extras.
        ActivityController<MapDisplayActivity> map = Robolectric.buildActivity(MapDisplayActivity.class,
                shadowOf(wait).getNextStartedActivity()).setup();
        idle();
        return map;
    }

    private static AMap amap(MapDisplayActivity map) {
        return ((MapView) map.findViewById(R.id.mapview)).getMap();
    }

    /**
     * Keeps the on-screen markers whose icon resource id is in icons, in the map's order.
     */
    private static List<Marker> markers(AMap amap, List<Integer> icons) {
        List<Marker> markers = new ArrayList<>();
        for (Marker marker : amap.getMapScreenMarkers()) {
            if (icons.contains(marker.getIcon().getResourceId())) {
                markers.add(marker);
            }
        }
        return markers;
    }

    /**
     * Two lists are equal only if every bus stayed at the same place in the same order.
     */
    private static List<String> busPoints(AMap amap) {
        List<String> points = new ArrayList<>();
        for (Marker bus : markers(amap, BUS_ICONS)) {
            points.add(bus.getPosition().latitude + "," + bus.getPosition().longitude);
        }
        return points;
    }

    @Test
    public void showsRouteStationsBusesAndUserAndSwitchesDirection() {
        MapDisplayActivity map = openLineMap().get();
        View screen = map.getWindow().getDecorView();
        assertEquals("M390路", text(screen, R.id.tv_title));
        assertEquals("福田口岸 - 梅林关", text(screen, R.id.tv_start2End));
        assertEquals("全程:8.78公里", text(screen, R.id.txt_distance));
        assertEquals("共10个站", text(screen, R.id.txt_stationcount));
        AMap amap = amap(map);
        // The polyline has one point per station, 10 in all.
        assertEquals(10, amap.getPolylines().get(0).getPoints().size());
        Marker gangxia = markers(amap, List.of(R.drawable.list_busstop)).get(0);
        assertEquals("岗厦", gangxia.getTitle());
        // The camera must sit exactly on the 岗厦 marker's latitude, at zoom 15.
        assertEquals(gangxia.getPosition().latitude, amap.getCameraPosition().target.latitude, 0);
        assertEquals(15, amap.getCameraPosition().zoom, 0);
        assertEquals(1, markers(amap, List.of(R.drawable.bubble_start)).size());
        assertEquals(7, markers(amap, List.of(R.drawable.station_poi)).size());
        List<Marker> buses = markers(amap, BUS_ICONS);
        assertEquals(4, buses.size());
        Marker me = markers(amap, List.of(R.drawable.icon_geo)).get(0);
        // clickMarker returns false for a bus and for the user's marker, so neither click is
        // consumed.
        assertFalse(amap.clickMarker(buses.get(0)));
        assertFalse(amap.clickMarker(me));

        List<String> up = busPoints(amap);
        map.findViewById(R.id.btn_change).performClick();
        // The switch is done once the end stations read reversed and four buses show at positions
        // other than before.
        waitUntil("the other direction", () -> text(screen, R.id.tv_start2End).equals("梅林关 - 福田口岸")
                && markers(amap, BUS_ICONS).size() == 4 && !busPoints(amap).equals(up));
    }

    @Test
    public void busesAreRefreshedEveryTenSecondsFromEntryAndAgainAfterAPauseWhereTheUserMovedTheMap() {
        ActivityController<MapDisplayActivity> controller = openLineMap();
        AMap amap = amap(controller.get());
        List<String> first = busPoints(amap);
        int toasts = ShadowToast.shownToastCount();
        // After the next poll, the camera must still have this target and zoom 12, and no toast
        // may have appeared.
        amap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(22.56, 114.08), 12)); // the user pans and zooms out
        busesDrive(2);
        // Ten idle seconds cover one polling interval; the wait then allows time for the answer.
        idleFor(10);
        waitUntil("the buses moved", () -> !busPoints(amap).equals(first));
        assertEquals(22.56, amap.getCameraPosition().target.latitude, 0);
        assertEquals(12, amap.getCameraPosition().zoom, 0);
        assertEquals(toasts, ShadowToast.shownToastCount());

        // Positions are sampled while paused. After resume and another ten seconds they must
        // change, so polling restarts on resume.
        controller.pause();
        List<String> paused = busPoints(amap);
        busesDrive(2);
        controller.resume();
        idleFor(10);
        waitUntil("the buses moved again", () -> !busPoints(amap).equals(paused));
    }

    @Test
    public void aDirectionChangeAndAPollThatFailOfflineLeaveTheLineAndTheBusesPolled() {
        MapDisplayActivity map = openLineMap().get();
        View screen = map.getWindow().getDecorView();
        AMap amap = amap(map);
        List<String> first = busPoints(amap);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(connectivity);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // The online network info is kept so it can be put back. null leaves the app with no
        // active network.
        network.setActiveNetworkInfo(null);
        map.findViewById(R.id.btn_change).performClick(); // fails at once
        idleFor(10); // and so does the next poll
        network.setActiveNetworkInfo(online);
        busesDrive(2);
        idleFor(10);
        waitUntil("the buses moved", () -> !busPoints(amap).equals(first));
        // The failed switch left the first direction in place, and buses move again once the
        // network is back.
        assertEquals("福田口岸 - 梅林关", text(screen, R.id.tv_start2End));

        // A switch made online afterwards still succeeds.
        map.findViewById(R.id.btn_change).performClick();
        waitUntil("the other direction", () -> text(screen, R.id.tv_start2End).equals("梅林关 - 福田口岸"));
    }
}
