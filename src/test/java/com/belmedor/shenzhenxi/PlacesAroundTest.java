/*
 * Opens the around-places screen from the user group screen for a logged-in user and works its
 * category grids. One test gives a location, taps a category, and checks that the places are
 * listed nearest first with distance and address, then checks the first place's marker on the map.
 * The other test taps a category before any location is given and expects a locating toast and no
 * new screen. Both tests reach the screen through `openAroundPlaces` and pick categories with
 * `tap`.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.belmedor.shenzhenxi.activity.AroundPOIActivity;
import com.belmedor.shenzhenxi.activity.AroundPOISearchActivity;
import com.belmedor.shenzhenxi.activity.MainActivity;
import com.belmedor.shenzhenxi.activity.MapDisplayActivity;
import com.belmedor.shenzhenxi.activity.UserGroupActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job: places of a category around the user, from 用户群's 附近公交站点. */
public class PlacesAroundTest extends AppTestCase {

    private AroundPOIActivity openAroundPlaces() throws Exception {
        loggedInUser("李四");
        MainActivity main = openMainScreen();
        main.findViewById(R.id.layout_two).performClick();
        UserGroupActivity group = startedActivity(main, UserGroupActivity.class);
        // item_7 is the group screen's entry for places around the user.
        group.findViewById(R.id.item_7).performClick();
        return startedActivity(group, AroundPOIActivity.class);
    }

    /**
     * Finds a category by matching adapter items against its name, because the test does not rely
     * on grid positions. `populateItems` first creates child views so `getChildAt(i)` returns the
     * view to click, and i serves as both position and id. If no item equals the name, an
     * AssertionError naming it fails the test.
     */
    private static void tap(GridView grid, String name) {
        shadowOf(grid).populateItems();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(grid.getAdapter().getItem(i))) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    @Test
    public void categoryListsItsPlacesNearestFirstAndOpensTheMap() throws Exception {
        AroundPOIActivity around = openAroundPlaces();
        giveLocation(22.5430, 114.0925); // near 科学馆: 老街公厕 2.3 km east, 福中一路公共厕所 2.5 km west
        GridView life = around.findViewById(R.id.life_gridview);
        // The life grid offers six categories.
        assertEquals(6, life.getAdapter().getCount());
        tap(life, "厕所");
        AroundPOISearchActivity places = startedActivity(around, AroundPOISearchActivity.class);
        assertEquals("附近的厕所", text(places.getWindow().getDecorView(), R.id.tv_title));
        final ListView list = places.findViewById(R.id.listview);
        waitUntil("the places", () -> list.getAdapter().getCount() > 0);
        // Two toilets come back: the two named in the location comment.
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        // The nearer place, at 2.3 km, comes first even though the farther one is only 2.5 km
        // away.
        assertEquals("老街公厕", text(list.getChildAt(0), android.R.id.text1));
        // The second line is the distance in 公里 to one decimal, two spaces, then the address.
        assertEquals("2.3公里  深圳市罗湖区解放路5914号", text(list.getChildAt(0), android.R.id.text2));
        assertEquals("福中一路公共厕所", text(list.getChildAt(1), android.R.id.text1));

        // Tapping the nearest place opens it on the map screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        MapDisplayActivity map = startedActivity(places, MapDisplayActivity.class);
        assertEquals("老街公厕", text(map.getWindow().getDecorView(), R.id.txt_title));
        AMap aMap = ((MapView) map.findViewById(R.id.mapview)).getMap();
        LatLng at = null;
        for (Marker m : aMap.getMapScreenMarkers()) {
            if ("老街公厕".equals(m.getTitle())) {
                at = m.getPosition();
            }
        }
        // The expected coordinates are compared within 1e-5 degrees.
        assertEquals(22.54193, at.latitude, 1e-5); // the place, in the map's frame
        assertEquals(114.12015, at.longitude, 1e-5);
    }

    @Test
    public void beforeTheFirstFixATapSaysThePositionIsBeingFound() throws Exception {
        AroundPOIActivity around = openAroundPlaces();
        // This test gives no location, so the screen has no fix when the category is tapped.
        tap((GridView) around.findViewById(R.id.food_gridview), "中餐");
        assertEquals(around.getString(R.string.aroundpoiact_locationing), ShadowToast.getTextOfLatestToast());
        // The tap starts no search screen.
        assertNull(shadowOf(around).getNextStartedActivity());
    }
}
