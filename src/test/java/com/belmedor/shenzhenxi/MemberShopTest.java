/*
 * Checks the points shop of the sign-in screen, which is reached through openSignIn. names reads
 * every product title by binding each adapter row through productRows, so rows out of sight count
 * too. sortBy taps a sort header, waits for the progress dialog to close and reads the new order.
 * The first test checks the opening order and what each header produces; tapping the price or time
 * header a second time reverses its order. The second test sets show to "0" on each displayed
 * product under the server account's lock and expects the grid to empty. It then restores the
 * flags in a finally block, so later tests still see the products.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belmedor.shenzhenxi.activity.SignEveryDayActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MemberShopTest extends MemberTestCase {

    static List<String> names(SignEveryDayActivity shop) {
        List<String> names = new ArrayList<>();
        for (View row : productRows(shop)) {
            names.add(name(row));
        }
        return names;
    }

    /** Taps a sort header and returns the products as the server sorted them. */
    static List<String> sortBy(SignEveryDayActivity shop, int header) {
        // The click sends a server request, and answered() must follow before names is read;
        // without it the rows could still be in the previous order.
        shop.findViewById(header).performClick();
        answered();
        return names(shop);
    }

    @Test
    public void productsAreListedAndSortedBySalesPriceOrTime() throws Exception {
        loggedInUser("孙七");
        SignEveryDayActivity shop = openSignIn();
        assertEquals(Arrays.asList("公交卡贴", "深圳通纪念卡", "新能源公交车模型", "环保帆布袋"), names(shop));
        View first = productRows(shop).get(0);
        assertEquals("10", ((TextView) first.findViewById(R.id.txtProPercent)).getText().toString());

        assertEquals(Arrays.asList("公交卡贴", "环保帆布袋", "深圳通纪念卡", "新能源公交车模型"), sortBy(shop, R.id.proud_view_price));
        assertEquals(Arrays.asList("新能源公交车模型", "深圳通纪念卡", "环保帆布袋", "公交卡贴"), sortBy(shop, R.id.proud_view_price));
        assertEquals(Arrays.asList("新能源公交车模型", "深圳通纪念卡", "公交卡贴", "环保帆布袋"), sortBy(shop, R.id.proud_view_seld));
        assertEquals(Arrays.asList("环保帆布袋", "公交卡贴", "深圳通纪念卡", "新能源公交车模型"), sortBy(shop, R.id.proud_view_time));
        assertEquals(Arrays.asList("新能源公交车模型", "深圳通纪念卡", "公交卡贴", "环保帆布袋"), sortBy(shop, R.id.proud_view_time));
    }

    @Test
    public void aSortThatFindsNoProductsEmptiesTheGrid() throws Exception {
        loggedInUser("孙七");
        SignEveryDayActivity shop = openSignIn();
        RecyclerView grid = shop.findViewById(R.id.list_recyclerView);
        // Waiting for the first load means an empty grid later can only come from the sort
        // request, not from a list that never filled.
        waitUntil("the products in the grid", () -> grid.getChildCount() > 0);
        List<JsonObject> shown = new ArrayList<>();
        synchronized (server().account) { // meanwhile the shop takes its products off display
            for (JsonObject product : server().account.products) {
                if ("1".equals(product.get("show").getAsString())) {
                    shown.add(product);
                    product.addProperty("show", "0");
                }
            }
        }
        try {
            sortBy(shop, R.id.proud_view_price);
            waitUntil("the emptied grid", () -> grid.getChildCount() == 0);
        } finally {
            synchronized (server().account) {
                for (JsonObject product : shown) {
                    product.addProperty("show", "1");
                }
            }
        }
    }
}
