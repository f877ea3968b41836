/*
 * Searches a station name from the main screen, taps the single result, and checks the map screen
 * opened for it. The title, the bottom panel, the place's marker and the camera position are
 * checked against the result's coordinates after conversion. The test then checks the text listing
 * the lines through the place, and the screen that text opens.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.belmedor.shenzhenxi.activity.MainActivity;
import com.belmedor.shenzhenxi.activity.MapDisplayActivity;
import com.belmedor.shenzhenxi.activity.NearLineStationActivity;
import com.belmedor.shenzhenxi.activity.SearchActivity;
import com.belmedor.shenzhenxi.info.PoiInfo;
import com.belmedor.shenzhenxi.utils.AppUtil;

import org.junit.Test;

/** Job: a place found by search shown on the map (MapDisplayActivity flag 2) with the lines through it. */
public class PlaceOnMapTest extends AppTestCase {

    @Test
    public void searchedStationShowsOnTheMapWithItsLines() {
        MainActivity main = openMainScreen();
        giveLocation(22.5430, 114.0925);
        main.findViewById(R.id.line_keyword).performClick();
        SearchActivity search = startedActivity(main, SearchActivity.class);
        ((EditText) search.findViewById(R.id.et_inputLine)).setText("岗厦");
        final ListView results = search.findViewById(R.id.listView_result);
        // One second of clock passes before the test waits for the results, which arrive
        // asynchronously; it proceeds once the adapter holds exactly one entry.
        idleFor(1);
        waitUntil("the search results", () -> results.getAdapter().getCount() == 1);
        // `populateItems` lays out the rows, so `getChildAt(0)` returns a view to click.
        shadowOf(results).populateItems();
        results.performItemClick(results.getChildAt(0), 0, 0);

        MapDisplayActivity map = startedActivity(search, MapDisplayActivity.class);
        // The map screen receives the tapped result as a serialized `PoiInfo` under "poinfo".
        PoiInfo poi = (PoiInfo) map.getIntent().getSerializableExtra("poinfo");
        assertEquals("岗厦(公交站点)", ((TextView) map.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, map.findViewById(R.id.layout_bottom).getVisibility());
        AMap aMap = ((MapView) map.findViewById(R.id.mapview)).getMap();
        // The result's point2d holds Mercator x/y. `Mercator2lonLat` turns it into latitude and
        // longitude, and the marker and camera are both expected there within 1e-9.
        LatLng at = AppUtil.Mercator2lonLat(poi.point2d.x, poi.point2d.y);
        Marker marker = null;
        // Other markers can be on screen, so the place's marker is found by its title.
        for (Marker m : aMap.getMapScreenMarkers()) {
            if ("岗厦(公交站点)".equals(m.getTitle())) {
                marker = m;
            }
        }
        assertEquals(at.latitude, marker.getPosition().latitude, 1e-9);
        assertEquals(at.longitude, marker.getPosition().longitude, 1e-9);
        // Only the camera's latitude is compared.
        assertEquals(at.latitude, aMap.getCameraPosition().target.latitude, 1e-9);

        final TextView passLines = map.findViewById(R.id.txt_passLine);
        // The lines load after the screen opens, so the test waits for non-empty text before
        // reading it.
        waitUntil("the lines through it", () -> passLines.getText().length() > 0);
        // The line names are joined with ", ".
        assertEquals("1路, M390路", passLines.getText().toString());
        passLines.performClick();
        NearLineStationActivity lines = startedActivity(map, NearLineStationActivity.class);
        assertEquals("同站线路", ((TextView) lines.findViewById(R.id.tv_title)).getText().toString());
        // The lines screen gets the bare station name, without the "(公交站点)" suffix shown in the
        // map title.
        assertEquals("岗厦", lines.getIntent().getStringExtra("stationname"));
        // There is one row for each of the two lines named above.
        assertEquals(2, ((ListView) lines.findViewById(R.id.listview)).getAdapter().getCount());
    }
}
