/*
 * Edits the profile reached from the user tab and checks both where the result ends up. The new
 * name and sex must appear in the user info stored on the device and in what a fresh server login
 * returns. A blank name must be refused with a toast, keeping the screen open and the stored name
 * unchanged.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belmedor.shenzhenxi.activity.MainActivity;
import com.belmedor.shenzhenxi.activity.UserInfoActivity;
import com.belmedor.shenzhenxi.info.UserInfo;
import com.belmedor.shenzhenxi.utils.CollectRms;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProfileTest extends AccountTestCase {

    @Test
    public void profileSavesNameAndSexToTheServerAndTheDevice() throws Exception {
        UserInfo user = loggedInUser("孙十二");
        MainActivity main = openMainScreen();
        // Tab 4 is the one that holds the profile entry.
        clickTab(main, 4);
        main.findViewById(R.id.tv_userinfo).performClick();
        UserInfoActivity profile = startedActivity(main, UserInfoActivity.class);
        assertEquals("孙十二", ((EditText) profile.findViewById(R.id.user_realname)).getText().toString());
        assertEquals(user.getTelPhone(), ((TextView) profile.findViewById(R.id.user_phone)).getText().toString());

        type(profile, R.id.user_realname, "孙小妹");
        ((RadioButton) profile.findViewById(R.id.radio2)).setChecked(true);
        profile.findViewById(R.id.btn_submit).performClick();
        // The update is done once the screen finishes.
        waitUntil("the update", profile::isFinishing);

        UserInfo stored = new CollectRms(context).getUserInfo();
        assertEquals("孙小妹", stored.getRealName());
        assertEquals(0, stored.getSex());
        // A fresh login returns the server's record, so it shows the update reached the server and
        // not only the device.
        JsonObject login = call("POST", "/wifimobileswx-mobile/customer/login", "telPhone=" + user.getTelPhone() + "&password=123456");
        assertEquals("孙小妹", login.getAsJsonObject("result").get("realName").getAsString());
        assertEquals(0, login.getAsJsonObject("result").get("sex").getAsInt());
    }

    @Test
    public void anEmptyNameIsRefused() throws Exception {
        loggedInUser("李十三");
        // The profile screen is built directly, skipping the path from the main screen.
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // A single space is refused like an empty name, so the name is trimmed before the check.
        type(profile, R.id.user_realname, " ");
        profile.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入姓名!", toast());
        assertFalse(profile.isFinishing());
        assertEquals("李十三", new CollectRms(context).getUserInfo().getRealName());
    }
}
