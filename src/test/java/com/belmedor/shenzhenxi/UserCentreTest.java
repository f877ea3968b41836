/*
 * Checks that the user centre shows the logged-in user's name and phone, and that each of its five
 * rows starts its own screen. The centre is reached either as page index 4 of the main screen's
 * pager or through the home screen's user button.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.belmedor.shenzhenxi.activity.FeedBackActivity;
import com.belmedor.shenzhenxi.activity.LostFoundActivity;
import com.belmedor.shenzhenxi.activity.MainActivity;
import com.belmedor.shenzhenxi.activity.MyCollectionLineActivity;
import com.belmedor.shenzhenxi.activity.MyMessageActivity;
import com.belmedor.shenzhenxi.activity.UserActivity;
import com.belmedor.shenzhenxi.activity.UserInfoActivity;
import com.belmedor.shenzhenxi.info.UserInfo;

import org.junit.Test;

public class UserCentreTest extends AccountTestCase {

    @Test
    public void meTabShowsTheUserAndOpensTheirScreens() throws Exception {
        UserInfo user = loggedInUser("郑十");
        MainActivity main = openMainScreen();
        clickTab(main, 4);
        assertEquals(4, ((ViewPager) main.findViewById(R.id.vPager)).getCurrentItem());
        assertOpensTheUserScreens(main, user);
    }

    @Test
    public void homeUserButtonOpensTheSameCentre() throws Exception {
        UserInfo user = loggedInUser("钱十一");
        MainActivity main = openMainScreen();
        main.findViewById(R.id.btn_user).performClick();
        // The home button starts a separate UserActivity, and the same checks run on that
        // activity.
        assertOpensTheUserScreens(startedActivity(main, UserActivity.class), user);
    }

    private static void assertOpensTheUserScreens(Activity centre, UserInfo user) {
        assertEquals(user.getRealName(), ((TextView) centre.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(user.getTelPhone(), ((TextView) centre.findViewById(R.id.tv_phone)).getText().toString());
        // rows and screens are parallel arrays: the row at index i must start the activity at
        // index i, so tv_message starts MyMessageActivity.
        int[] rows = {R.id.tv_userinfo, R.id.tv_collection, R.id.tv_message, R.id.tv_feedback, R.id.tv_lostfound};
        Class<?>[] screens = {UserInfoActivity.class, MyCollectionLineActivity.class, MyMessageActivity.class,
                FeedBackActivity.class, LostFoundActivity.class};
        for (int i = 0; i < rows.length; i++) {
            centre.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes each intent as it reads it, so each click is matched
            // only against the activity that click started.
            assertEquals(screens[i].getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
