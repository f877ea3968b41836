/*
 * Tests password reset through the find-password screen. With the SMS code the server issued, the
 * new password logs in on the server and the old 123456 no longer does. The second test opens the
 * screen on its own, checks the local mismatch message, then sends a code different from the
 * issued one. It expects the server's refusal, with the old password still valid.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belmedor.shenzhenxi.activity.FindPswActivity;
import com.belmedor.shenzhenxi.activity.LoginActivity;
import com.belmedor.shenzhenxi.info.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FindPasswordTest extends AccountTestCase {

    @Test
    public void resetPasswordWithTheSmsCodeReplacesTheOldOne() throws Exception {
        UserInfo user = registeredUser("周八");
        LoginActivity login = openLogin(openMainScreen());
        login.findViewById(R.id.tv_fpsw).performClick();
        FindPswActivity find = startedActivity(login, FindPswActivity.class);
        type(find, R.id.user_phone, user.getTelPhone());
        type(find, R.id.et_verificationcode, requestSmsCode(find));
        type(find, R.id.user_psw, "newpw1");
        type(find, R.id.user_psw_verify, "newpw1");
        find.findViewById(R.id.regist_btn).performClick();
        // The screen finishing is taken as the reset having been accepted.
        waitUntil("the reset", find::isFinishing);

        assertTrue(serverLogin(user.getTelPhone(), "newpw1"));
        assertFalse(serverLogin(user.getTelPhone(), "123456"));
    }

    @Test
    public void resetRefusesMismatchedPasswordsAndAWrongCode() throws Exception {
        UserInfo user = registeredUser("吴九");
        FindPswActivity find = Robolectric.buildActivity(FindPswActivity.class).setup().get();
        type(find, R.id.user_phone, user.getTelPhone());
        String code = requestSmsCode(find);
        type(find, R.id.et_verificationcode, code);
        type(find, R.id.user_psw, "newpw1");
        type(find, R.id.user_psw_verify, "newpw2");
        find.findViewById(R.id.regist_btn).performClick();
        assertEquals(find.getString(R.string.input_pwds_different), toast());

        type(find, R.id.user_psw_verify, "newpw1");
        // Picks a six-digit code that always differs from the issued one: 111111 if the server
        // sent 000000, otherwise 000000.
        type(find, R.id.et_verificationcode, code.equals("000000") ? "111111" : "000000");
        find.findViewById(R.id.regist_btn).performClick();
        waitUntil("the server's answer", () -> "验证码错误或已过期".equals(toast()));
        // The screen stays open and 123456 still logs in, so the refused code changed nothing.
        assertFalse(find.isFinishing());
        assertTrue(serverLogin(user.getTelPhone(), "123456"));
    }
}
