/*
 * Collects a line at the device's current station through the collection dialog, then changes the
 * collection's purpose and finally cancels it. Each step is checked against both the button icon
 * and the records the server returns for this device. The steps must run in this order, since each
 * one starts from the server state the previous step left behind.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.belmedor.shenzhenxi.activity.BusWaitActivity;
import com.belmedor.shenzhenxi.utils.AppUtil;
import com.belmedor.shenzhenxi.utils.SharedPreferencesUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Map;

public class CollectLineTest extends LineTestCase {

    /** This device's collections as the server keeps them. */
    JsonArray collections() throws IOException {
        // The records are filtered by the device's IMEI. The purpose parameter is sent empty.
        return call("POST", "/wifimobileswx-mobile/collectioncircuit/selectcollectioncircuit",
                "collectionPurposes=&uniqueIdentification=" + AppUtil.getImei(context)).getAsJsonArray("result");
    }

    static int icon(BusWaitActivity wait) {
        // Reads the resource id the drawable was created from, so it can be compared with
        // R.drawable constants.
        return shadowOf(((ImageView) wait.findViewById(R.id.btn_collection)).getDrawable()).getCreatedFromResId();
    }

    /** Taps the collection button and picks an option of its dialog. */
    static void choose(BusWaitActivity wait, int option) {
        wait.findViewById(R.id.btn_collection).performClick();
        // Picks the option from the dialog that the tap just opened.
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
    }

    @Test
    public void aLineIsCollectedAtTheCurrentStationForAPurposeThatChangesOrIsCancelled() throws Exception {
        // The stored label becomes the dialog's first option, as checked below.
        SharedPreferencesUtils.setParam(context, "goworkLable", "早班");
        BusWaitActivity wait = openWaitingScreen(GUOMAO, "K113路", "K113", "国贸");
        // A false entry for 国贸 means the station's collection state has loaded and the line is not
        // collected yet. Tapping before that point would act on unknown state.
        waitUntil("the station's state", () -> Boolean.FALSE.equals(((Map<?, ?>) field(wait, "collectionMap")).get("国贸")));
        assertEquals(R.drawable.image_bt_collection_normal, icon(wait));
        wait.findViewById(R.id.btn_collection).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("早班", ((RadioButton) dialog.findViewById(R.id.collection_rb1)).getText().toString());
        assertEquals("下班", ((RadioButton) dialog.findViewById(R.id.collection_rb2)).getText().toString());
        // Before anything is collected, the dialog hides the option that is later used to cancel.
        assertEquals(View.GONE, dialog.findViewById(R.id.collection_rb4).getVisibility());
        dialog.findViewById(R.id.collection_rb1).performClick();
        waitUntil("the collection", () -> icon(wait) == R.drawable.image_bt_collection_select);
        JsonObject stored = collections().get(0).getAsJsonObject().getAsJsonObject("data");
        assertEquals("国贸", stored.get("currentStation").getAsString());
        assertEquals("K113路", stored.get("lineName").getAsString());
        // Option rb1 is stored as purpose 1, and rb2 later as purpose 2.
        assertEquals(1, stored.get("collectionPurposes").getAsInt());

        choose(wait, R.id.collection_rb2);
        waitUntil("the new purpose", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, collections().get(0).getAsJsonObject().getAsJsonObject("data").get("collectionPurposes").getAsInt());
        choose(wait, R.id.collection_rb4);
        waitUntil("the cancel", () -> icon(wait) == R.drawable.image_bt_collection_normal);
        // Cancelling deletes the record, so this device has no collections left.
        assertEquals(0, collections().size());
    }
}
