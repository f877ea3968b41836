/*
 * Tests the daily sign-in button against the server. signButton reads which drawable resource the
 * button image was created from: btm_signed before signing and btm_signed_y after. One test signs
 * in with a tap, then checks the toast, the point total, the next-day hint, the highlighted day
 * and the points held on the server. The other signs in on the server first and expects the screen
 * to open already signed, with a second tap changing nothing.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmedor.shenzhenxi.activity.SignEveryDayActivity;
import com.belmedor.shenzhenxi.info.UserInfo;
import com.belmedor.shenzhenxi.view.SignInView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MemberSignInTest extends MemberTestCase {

    static int signButton(SignEveryDayActivity screen) {
        return shadowOf(((ImageView) screen.findViewById(R.id.img_sing)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void signingInGivesTodaysPoints() throws Exception {
        UserInfo user = loggedInUser("王五");
        SignEveryDayActivity screen = openSignIn();
        assertEquals(R.drawable.btm_signed, signButton(screen));

        screen.findViewById(R.id.img_sing).performClick();
        answered();
        assertEquals("签到成功，获得10积分", ShadowToast.getTextOfLatestToast());
        assertEquals("10", text(screen, R.id.txtpercent));
        assertEquals("明天可领取15分", text(screen, R.id.txtShowNextDay));
        assertEquals(R.drawable.btm_signed_y, signButton(screen));
        SignInView days = screen.findViewById(R.id.signView);
        assertEquals(Color.WHITE, ((TextView) days.getChildAt(0)).getCurrentTextColor());
        assertNotEquals(Color.WHITE, ((TextView) days.getChildAt(1)).getCurrentTextColor());
        assertEquals(10, pointsOnServer(user));
    }

    @Test
    public void aSecondSignInTheSameDayIsRefused() throws Exception {
        UserInfo user = loggedInUser("王五");
        // Signing in before the screen opens means the screen's first query already reports today
        // as signed.
        signInOnServer(user);
        SignEveryDayActivity screen = openSignIn();
        assertEquals(R.drawable.btm_signed_y, signButton(screen));

        screen.findViewById(R.id.img_sing).performClick();
        answered();
        assertEquals("今天已经签过到了，明天再来吧", ShadowToast.getTextOfLatestToast());
        assertEquals("10", text(screen, R.id.txtpercent));
        assertEquals(10, pointsOnServer(user));
    }
}
