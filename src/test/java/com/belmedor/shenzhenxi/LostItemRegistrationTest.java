/*
 * Registers a lost-and-found item through the app's forms and reads it back from the stub server
 * to check each stored field. The path runs from the main screen to the user centre to the form,
 * and inherited helpers fill the drop-down, line, date and photo fields. The photo upload's toast
 * is awaited before submitting. The record is then found in the server's 招领/钱包 page by the
 * logged-in user's id.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belmedor.shenzhenxi.activity.LostFoundActivity;
import com.belmedor.shenzhenxi.activity.MainActivity;
import com.belmedor.shenzhenxi.activity.UserActivity;
import com.belmedor.shenzhenxi.info.UserInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.File;
import java.net.URLEncoder;

public class LostItemRegistrationTest extends CommunityTestCase {

    @Test
    public void registeredItemIsStored() throws Exception {
        UserInfo user = loggedInUser("赵敏");
        File photo = devicePhoto("wallet.png");
        MainActivity main = openMainScreen();
        main.findViewById(R.id.btn_user).performClick();
        UserActivity centre = startedActivity(main, UserActivity.class);
        centre.findViewById(R.id.tv_lostfound).performClick();
        LostFoundActivity form = startedActivity(centre, LostFoundActivity.class);

        // The type field shows 证件 once the types have loaded, and the drop-down is opened only
        // after that.
        waitUntil("the types", () -> "证件".equals(text(form, R.id.et_tpye)));
        form.findViewById(R.id.et_tpye).performClick();
        chooseInDropDown("钱包");
        type(form, R.id.et_content, "黑色皮夹，内有深圳通");
        pickLine(form, R.id.et_line, "M217");
        // 2025-06-02 18:20, which the server returns as timeQuantum "2025-06-02 18:20".
        pickDate(form, R.id.txt_time, 2025, 6, 2, 18, 20);
        pickPhoto(form, R.id.img_pic, photo);
        waitUntil("the upload", () -> "上传成功".equals(toast()));
        form.findViewById(R.id.btn_submit).performClick();

        waitUntil("the answer", form::isFinishing);
        assertTrue(toast(), toast().startsWith("登记成功"));
        JsonObject item = null;
        // Both filter values are URL-encoded as UTF-8 because they go in a form body.
        for (JsonElement e : call("POST", "/wifimobileswx-backstage/interface/lost/lostPage", "eitherOr="
                + URLEncoder.encode("招领", "UTF-8") + "&type=" + URLEncoder.encode("钱包", "UTF-8")).getAsJsonArray("list")) {
            // Rows without customerId compare against null and are skipped; if several rows match
            // the user, the last one is kept.
            if (user.getId().equals(e.getAsJsonObject().has("customerId") ? e.getAsJsonObject().get("customerId").getAsString() : null)) {
                item = e.getAsJsonObject();
            }
        }
        assertEquals("黑色皮夹，内有深圳通", item.get("feature").getAsString());
        assertEquals("M217", item.get("lineNo").getAsString());
        assertEquals("M217路", item.get("line").getAsString());
        assertEquals("2025-06-02 18:20", item.get("timeQuantum").getAsString());
        assertEquals("赵敏", item.get("name").getAsString());
        // The server's photo URL must download to exactly the bytes of the picked file.
        assertArrayEquals(bytes(photo), download(item.get("photos").getAsString()));
    }
}
