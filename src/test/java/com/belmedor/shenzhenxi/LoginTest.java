/*
 * Robolectric tests of the login screen against the stub server, using inherited helpers to
 * register users, type into fields, read toasts and wait. The first test follows a login started
 * from the main screen's fifth tab, hands the login screen's result back to the main screen by
 * hand, and checks the stored user and the tab then shown. The second test drives one login screen
 * through three refusals in order: a phone that is too short, a wrong password, then no network.
 * After all three, no user id is stored.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.belmedor.shenzhenxi.activity.LoginActivity;
import com.belmedor.shenzhenxi.activity.MainActivity;
import com.belmedor.shenzhenxi.info.UserInfo;
import com.belmedor.shenzhenxi.utils.CollectRms;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class LoginTest extends AccountTestCase {

    @Test
    public void loginStoresTheUserAndReturnsToTheTabThatAsked() throws Exception {
        UserInfo user = registeredUser("王五");
        MainActivity main = openMainScreen();
        clickTab(main, 4);
        // The login request the fifth tab made, kept so its result can be passed back to the main
        // screen at the end.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        // Building the login screen from that same intent gives it whatever extras the main screen
        // put in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get();
        type(login, R.id.et_username, user.getTelPhone());
        EditText password = login.findViewById(R.id.et_psw);
        type(login, R.id.et_psw, "123456");
        // The eye icon switches the password field to plain text, and a second tap hides it again.
        login.findViewById(R.id.img_icon1).performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.img_icon1).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        login.findViewById(R.id.login_btn).performClick();
        // The server's answer comes back asynchronously, so the test waits for the screen to
        // finish itself.
        waitUntil("the login", login::isFinishing);
        assertEquals("登录成功", toast());
        CollectRms crm = new CollectRms(context);
        assertEquals(user.getId(), crm.loadData("uid"));
        assertEquals("王五", crm.getUserInfo().getRealName());
        // Robolectric does not deliver activity results on its own; passing the login screen's
        // code and intent back is what moves the pager to tab 4.
        shadowOf(main).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals(4, ((ViewPager) main.findViewById(R.id.vPager)).getCurrentItem());
    }

    @Test
    public void loginRefusesAShortPhoneAWrongPasswordAndNoNetwork() throws Exception {
        // The account exists so that the second attempt fails only on its password.
        UserInfo user = registeredUser("赵六");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, "1390000");
        type(login, R.id.et_psw, "123456");
        login.findViewById(R.id.login_btn).performClick();
        // Seven digits are refused before any request is sent, so the toast can be checked without
        // waiting.
        assertEquals(login.getString(R.string.input_phone_error), toast());

        type(login, R.id.et_username, user.getTelPhone());
        type(login, R.id.et_psw, "654321");
        login.findViewById(R.id.login_btn).performClick();
        // The wrong password is only known once the server answers, so this waits for its toast.
        waitUntil("the server's answer", () -> "密码错误".equals(toast()));

        // With no active network, the third attempt fails even though the password is correct.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        type(login, R.id.et_psw, "123456");
        login.findViewById(R.id.login_btn).performClick();
        idle();
        assertEquals(login.getString(R.string.server_error), toast());
        // A refused login leaves the screen open and stores no uid.
        assertFalse(login.isFinishing());
        assertNull(new CollectRms(context).loadData("uid"));
    }
}
