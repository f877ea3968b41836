/*
 * Tests of the main screen's tab bar and back key. The tab helper reads each tab's title from its
 * custom view, and tapping that view selects the tab. The fifth tab needs a login: it starts
 * LoginActivity for a result and stays on tab 0 until an OK result is handed back. Leaving the app
 * takes two back presses less than three seconds apart.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.belmedor.shenzhenxi.activity.LoginActivity;
import com.belmedor.shenzhenxi.activity.MainActivity;
import com.belmedor.shenzhenxi.info.UserInfo;
import com.belmedor.shenzhenxi.utils.CollectRms;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainScreenTest extends AppTestCase {

    /**
     * Each tab is expected to carry a custom view with a txt_msg title; a tab without one would
     * fail here.
     */
    private static TextView tab(MainActivity main, int index) {
        TabLayout tabs = main.findViewById(R.id.tab_main);
        return tabs.getTabAt(index).getCustomView().findViewById(R.id.txt_msg);
    }

    @Test
    public void fiveTabsAreChosenByTapping() {
        MainActivity main = openMainScreen();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            titles.add(tab(main, i).getText().toString());
        }
        assertEquals(Arrays.asList("首页", "站点", "换乘", "公告", "我"), titles);

        // The tap only queues the switch, so the test idles before checking the pager and the tab
        // bar.
        tab(main, 2).performClick();
        idle();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.vPager)).getCurrentItem());
        assertEquals(2, ((TabLayout) main.findViewById(R.id.tab_main)).getSelectedTabPosition());
    }

    @Test
    public void meTabAsksForLoginAndShowsAfterIt() throws Exception {
        // The account is made on the server, then the local data is cleared, so the app sees
        // nobody logged in but the login below can still succeed.
        UserInfo user = loggedInUser("李四");
        new CollectRms(context).clearData();
        MainActivity main = openMainScreen();

        tab(main, 4).performClick();
        // Nothing switches yet; the tab only asks for a login, as the pager still on item 0 shows.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(0, ((ViewPager) main.findViewById(R.id.vPager)).getCurrentItem());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(user.getTelPhone());
        ((EditText) login.findViewById(R.id.et_psw)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        waitUntil("the login", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Robolectric does not deliver results itself; handing back RESULT_OK is what selects tab
        // 4.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        idle();
        assertEquals(4, ((ViewPager) main.findViewById(R.id.vPager)).getCurrentItem());
        assertEquals(4, ((TabLayout) main.findViewById(R.id.tab_main)).getSelectedTabPosition());
    }

    @Test
    public void backTwiceWithinThreeSecondsLeavesTheApp() {
        MainActivity main = openMainScreen();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press only shows the "again to exit" toast.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        idle();
        assertEquals(main.getString(R.string.toast_click_again_exit), ShadowToast.getTextOfLatestToast());
        // At exactly 3 s the second press does not exit, so the window is shorter than 3 s; that
        // press starts a new window.
        idleFor(3);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());

        // At 2 s after the previous press, which is 5 s after the first, the app finishes.
        idleFor(2);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }
}
