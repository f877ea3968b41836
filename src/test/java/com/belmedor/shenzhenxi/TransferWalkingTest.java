/*
 * Checks that choosing a start and an end that are close together in the transfer tab opens a map
 * screen titled 步行. That screen must draw exactly one polyline, running from the chosen start to
 * the chosen end.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.belmedor.shenzhenxi.activity.MapDisplayActivity;

import org.junit.Test;

import java.util.List;

/** Places close together are walked. */
public class TransferWalkingTest extends TransferTestCase {

    @Test
    public void closePlacesOpenTheWalkingRoute() {
        View tab = openTransferTab();
        choose(openChooser(tab, R.id.et_inputStart), "东门", "东门老街");
        choose(openChooser(tab, R.id.et_inputEnd), "老街", "老街(公交站点)");

        MapDisplayActivity map = next(main, MapDisplayActivity.class);
        // Gives the map screen time to plan and draw its route before the title and the polylines
        // are read.
        idleFor(1);
        assertEquals("步行", text(map, R.id.tv_title));
        AMap aMap = ((MapView) map.findViewById(R.id.mapview)).getMap();
        List<Polyline> lines = aMap.getPolylines();
        assertEquals(1, lines.size());
        List<LatLng> walk = lines.get(0).getPoints();
        // 东门老街 (114.12390, 22.54351) to 老街 (114.12190, 22.54211), along the streets
        assertEquals(3, walk.size());
        // A tolerance of 1e-4 degrees, roughly ten metres, absorbs rounding in the route's
        // coordinates.
        assertEquals(114.12390, walk.get(0).longitude, 1e-4);
        assertEquals(22.54351, walk.get(0).latitude, 1e-4);
        assertEquals(114.12190, walk.get(2).longitude, 1e-4);
        assertEquals(22.54211, walk.get(2).latitude, 1e-4);
    }
}
