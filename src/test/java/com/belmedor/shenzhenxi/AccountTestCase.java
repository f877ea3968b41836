package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.widget.Button;

import com.belmedor.shenzhenxi.activity.LoginActivity;
import com.belmedor.shenzhenxi.activity.MainActivity;
import com.belmedor.shenzhenxi.info.UserInfo;
import com.belmedor.shenzhenxi.utils.CollectRms;
import com.belmedor.shenzhenxi.utils.Constants;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

import java.io.IOException;

/** Helpers of the account tests: the login screen the 我 tab asks for, typing, SMS codes, toasts. */
public abstract class AccountTestCase extends AppTestCase {
    private static int phones;

    /** Taps the main screen's tab (0 home … 4 我). */
    protected static void clickTab(MainActivity main, int index) {
        TabLayout tabs = main.findViewById(R.id.tab_main);
        tabs.getTabAt(index).getCustomView().findViewById(R.id.txt_msg).performClick();
    }

    /** The login screen that the main screen's 我 tab opens (for a result) when nobody is logged in. */
    protected static LoginActivity openLogin(MainActivity main) {
        clickTab(main, 4);
        return Robolectric.buildActivity(LoginActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
    }

    /** Taps 验证 and returns the code of the SMS that the server sent (it also hands it to the app as yzm). */
    protected static String requestSmsCode(Activity screen) throws Exception {
        Button verify = screen.findViewById(R.id.btn_verify);
        verify.performClick();
        waitUntil("the countdown", () -> !"验证".equals(verify.getText().toString()));
        return (String) field(screen, "verificationcode");
    }

    /** A phone number no account has yet. */
    protected static String newPhone() {
        return "137" + String.format("%08d", ++phones + (int) (System.nanoTime() % 1000000) * 10);
    }

    /** A user registered on the server (password 123456) whom this device does not remember. */
    protected UserInfo registeredUser(String realName) throws IOException {
        UserInfo user = loggedInUser(realName);
        CollectRms crm = new CollectRms(context);
        crm.removeData(Constants.USER);
        crm.removeData(Constants.UID);
        return user;
    }

    /** Whether the server lets this phone and password log in. */
    protected static boolean serverLogin(String phone, String password) throws IOException {
        JsonObject answer = call("POST", "/wifimobileswx-mobile/customer/login", "telPhone=" + phone + "&password=" + password);
        return answer.get("state").getAsBoolean();
    }

    protected static void assertFinished(Activity screen) {
        assertTrue(screen.getClass().getSimpleName() + " should close", screen.isFinishing());
    }
}
