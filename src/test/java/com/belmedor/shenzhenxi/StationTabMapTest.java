/*
 * Opens the station tab, feeds a location fix near 罗湖 and checks the map. The camera centres on
 * LocationUtil.aLatlng at zoom 15, and the markers are the user plus each hub near enough. Hub
 * markers hide below zoom 15 and show again at it. A tap on a hub opens a dialog with its name and
 * lines, while the user's marker opens none, and the my-location button brings the camera back to
 * the user at zoom 13. After each zoom change the test touches the map before it reads a hub's
 * visibility.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.belmedor.shenzhenxi.activity.MainActivity;
import com.belmedor.shenzhenxi.base.BaseDialog;
import com.belmedor.shenzhenxi.fragment.StationFragment;
import com.belmedor.shenzhenxi.info.TrafficHub;
import com.belmedor.shenzhenxi.utils.LocationUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Job: the station tab's map around the user, with the traffic hubs near them. */
public class StationTabMapTest extends AppTestCase {

    /** The station tab (站点) of the main screen, chosen as a user taps it. */
    static StationFragment openStationTab(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.tab_main);
        // The tab at index 1 is chosen by clicking the text of its custom view, as a user would,
        // and idle() lets the fragment change run before the fragments are searched.
        tabs.getTabAt(1).getCustomView().findViewById(R.id.txt_msg).performClick();
        idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof StationFragment) {
                return (StationFragment) fragment;
            }
        }
        // Reached when no StationFragment is among the fragments, so a layout change shows up as
        // this error rather than as a null later.
        throw new AssertionError("no station tab");
    }

    static void touch(MapView mapView) {
        // A single ACTION_DOWN at (10, 10), with zero down and event times, is all the map view is
        // given as a touch.
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    @Test
    public void mapCentresOnTheUserWithTheHubsNearby() {
        StationFragment station = openStationTab(openMainScreen());
        MapView mapView = station.getView().findViewById(R.id.mapview);
        final AMap map = mapView.getMap();

        giveLocation(22.5331, 114.1179); // beside 罗湖 station
        waitUntil("the hub markers", () -> map.getMapScreenMarkers().size() > 1);
        // The target is compared with the app's own LocationUtil.aLatlng, not with the 22.5331 and
        // 114.1179 passed in, so the check does not depend on how the app turns the fix into map
        // coordinates.
        assertEquals(LocationUtil.aLatlng.latitude, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(LocationUtil.aLatlng.longitude, map.getCameraPosition().target.longitude, 1e-9);
        assertEquals(15f, map.getCameraPosition().zoom, 0);
        List<Marker> markers = map.getMapScreenMarkers();
        assertEquals(2, markers.size()); // the user and the one hub within 800 m
        // Index 0 is the user's marker and index 1 the hub, in the order the map returns them.
        Marker hub = markers.get(1);
        assertEquals("罗湖", ((TrafficHub) hub.getObject()).getStation());

        // hubs show from zoom 15 on
        map.moveCamera(CameraUpdateFactory.zoomOut());
        touch(mapView);
        assertFalse(hub.isVisible());
        map.moveCamera(CameraUpdateFactory.zoomIn());
        touch(mapView);
        assertTrue(hub.isVisible());

        map.clickMarker(hub);
        BaseDialog dialog = (BaseDialog) ShadowDialog.getLatestDialog();
        assertEquals("罗湖交通枢纽", dialog.mHtvTitle.getText().toString());
        assertEquals("1路 , K113路", dialog.mHtvMessage.getText().toString());
        dialog.dismiss();
        map.clickMarker(markers.get(0)); // the user's own marker opens nothing
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // The camera is moved away to zoom 11 first, so the check after the tap proves that the
        // button both recentres and sets the zoom to 13.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new com.amap.api.maps.model.LatLng(22.6, 114.0), 11));
        station.getView().findViewById(R.id.iv_mylocation).performClick();
        assertEquals(LocationUtil.aLatlng.latitude, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(13f, map.getCameraPosition().zoom, 0);
    }
}
