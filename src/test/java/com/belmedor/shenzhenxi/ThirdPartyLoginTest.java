/*
 * Runs QQ and WeChat login from the login screen through a ShareSDK client that the test installs,
 * then checks what the app stores and what the server holds. A successful login finishes the login
 * screen, saves the user in CollectRms with its id under "uid", and leaves a server account with
 * the same id and name. A user who has bound a phone gets that phone as the push alias. With no
 * client app installed, a toast says so and nothing is saved.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.belmedor.shenzhenxi.activity.LoginActivity;
import com.belmedor.shenzhenxi.info.UserInfo;
import com.belmedor.shenzhenxi.utils.CollectRms;
import com.google.gson.JsonObject;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import org.junit.Test;

import java.net.URLEncoder;

public class ThirdPartyLoginTest extends AccountTestCase {

    @Test
    public void qqLoginLogsInWithTheNickname() throws Exception {
        // Installs a fake QQ client under a fixed open id and nickname; the same open id is used
        // below to look up the server account.
        ShareSDK.installClient(QQ.NAME, "qq-openid-7788", "小企鹅", "http://127.0.0.1/qq.png", "1");
        LoginActivity login = openLogin(openMainScreen());
        login.findViewById(R.id.btn_QQ).performClick();
        waitUntil("the third-party login", login::isFinishing);

        CollectRms crm = new CollectRms(context);
        UserInfo user = crm.getUserInfo();
        assertEquals("小企鹅", user.getRealName());
        // A sex of 0 is what the saved user must have after this login.
        assertEquals(0, user.getSex());
        assertEquals(user.getId(), crm.loadData("uid"));
        // Calling thirdLogin with the same open id and type returns the account the app logged in
        // with, so its id and name can be compared with the saved user.
        JsonObject account = call("POST", "/wifimobileswx-mobile/customer/thirdLogin", "thirdId=qq-openid-7788&type=2");
        assertEquals(user.getId(), account.get("id").getAsString());
        assertEquals("小企鹅", account.get("realName").getAsString());
    }

    @Test
    public void pushesReachTheAccountsOwnPhoneNotItsNickname() throws Exception {
        // a QQ user who has bound a phone to the account; other QQ users may share the nickname
        String phone = newPhone();
        // The nickname is URL-encoded because it is put into the form bodies by hand.
        String nickname = URLEncoder.encode("小企鹅", "UTF-8");
        JsonObject account = call("POST", "/wifimobileswx-mobile/customer/thirdLogin", "thirdId=qq-openid-5566&type=2&nickName=" + nickname);
        call("POST", "/wifimobileswx-mobile/customer/updateCustomer", "customerId=" + account.get("id").getAsString()
                + "&realName=" + nickname + "&telPhone=" + phone + "&sex=1");
        ShareSDK.installClient(QQ.NAME, "qq-openid-5566", "小企鹅", "http://127.0.0.1/qq.png", "1");
        LoginActivity login = openLogin(openMainScreen());
        login.findViewById(R.id.btn_QQ).performClick();
        waitUntil("the third-party login", login::isFinishing);
        // The alias must be the bound phone, set with updateCustomer above, and not the nickname.
        assertEquals(phone, JPushInterface.alias());
    }

    @Test
    public void withoutTheClientAppItSaysSo() {
        LoginActivity login = openLogin(openMainScreen());
        // Only QQ gets a client installed in the other tests; none is installed for this button.
        login.findViewById(R.id.btn_wchat).performClick();
        idle();
        assertEquals("没有安装对应的APP应用", toast());
        assertFalse(login.isFinishing());
        assertNull(new CollectRms(context).loadData("uid"));
    }
}
