/*
 * Registers a new phone number through the login screen's register form using the SMS code. It
 * checks the resend button's countdown, the user stored on the device and a server login with the
 * new password. The second test checks the form's own refusal of mismatched passwords and the
 * server's refusal of a wrong code. After that refusal nothing is stored and the login fails.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.RadioButton;

import com.belmedor.shenzhenxi.activity.LoginActivity;
import com.belmedor.shenzhenxi.activity.RegistActivity;
import com.belmedor.shenzhenxi.info.UserInfo;
import com.belmedor.shenzhenxi.utils.CollectRms;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegisterTest extends AccountTestCase {

    @Test
    public void registerWithTheSmsCodeLogsTheNewUserIn() throws Exception {
        LoginActivity login = openLogin(openMainScreen());
        login.findViewById(R.id.btn_reg).performClick();
        RegistActivity regist = startedActivity(login, RegistActivity.class);
        String phone = newPhone();
        type(regist, R.id.user_name, "陈七");
        type(regist, R.id.user_phone, phone);
        // `requestSmsCode` returns the code the server sent for this number.
        String code = requestSmsCode(regist);
        Button verify = regist.findViewById(R.id.btn_verify);
        idleFor(30);
        // Thirty seconds in, the button shows a number from 20 to 39.
        assertTrue(verify.getText().toString(), verify.getText().toString().matches("[23][0-9]"));
        idleFor(30);
        // Sixty seconds in it reads 验证 again, which fits a countdown of about a minute.
        assertEquals("验证", verify.getText().toString());

        type(regist, R.id.et_verificationcode, code);
        type(regist, R.id.user_psw, "abc123");
        type(regist, R.id.user_psw_verify, "abc123");
        ((RadioButton) regist.findViewById(R.id.radio2)).setChecked(true);
        regist.findViewById(R.id.regist_btn).performClick();
        waitUntil("the registration", regist::isFinishing);

        CollectRms crm = new CollectRms(context);
        UserInfo user = crm.getUserInfo();
        // The "uid" key holds the same id as the stored user, which shows the new user is logged
        // in.
        assertEquals(user.getId(), crm.loadData("uid"));
        assertEquals("陈七", user.getRealName());
        assertEquals(phone, user.getTelPhone());
        // radio2 gives sex 0.
        assertEquals(0, user.getSex());
        assertTrue(serverLogin(phone, "abc123"));
    }

    @Test
    public void registerRefusesMismatchedPasswordsAndAWrongCode() throws Exception {
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        String phone = newPhone();
        type(regist, R.id.user_name, "陈七");
        type(regist, R.id.user_phone, phone);
        String code = requestSmsCode(regist);
        type(regist, R.id.user_psw, "abc123");
        type(regist, R.id.user_psw_verify, "abc124");
        type(regist, R.id.et_verificationcode, code);
        regist.findViewById(R.id.regist_btn).performClick();
        // The mismatch is caught on the device, so the toast is checked at once, with no wait.
        assertEquals("密码输入不一致!", toast());

        type(regist, R.id.user_psw_verify, "abc123");
        // Picks a code other than the real one: "000000", or "111111" if the real code happens to
        // be "000000".
        type(regist, R.id.et_verificationcode, code.equals("000000") ? "111111" : "000000");
        regist.findViewById(R.id.regist_btn).performClick();
        // This refusal comes from the server, hence the wait.
        waitUntil("the server's answer", () -> "验证码错误或已过期".equals(toast()));
        assertFalse(regist.isFinishing());
        // A failed registration stores no uid.
        assertNull(new CollectRms(context).loadData("uid"));
        assertFalse(serverLogin(phone, "abc123"));
    }
}
