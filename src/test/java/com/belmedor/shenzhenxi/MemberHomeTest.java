/*
 * Tests of the member home: the points shown in txt_mark come from the server and are reloaded by
 * the 查询积分 item. The customer-service item starts a dial intent. With no network, a points query
 * is refused with net_error.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.belmedor.shenzhenxi.activity.UserGroupActivity;
import com.belmedor.shenzhenxi.info.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MemberHomeTest extends MemberTestCase {

    @Test
    public void memberHomeShowsThePointsFromTheServerAndDials() throws Exception {
        UserInfo user = loggedInUser("李四");
        // Signing in on the server gives the 10 points checked just below.
        signInOnServer(user);
        UserGroupActivity home = openMemberHome();
        TextView points = home.findViewById(R.id.txt_mark);
        assertEquals("10", points.getText().toString());

        // An order of commodity 1 placed straight through the server spends those 10 points, so
        // the refresh shows 0.
        call("POST", "/wifimobileswx-backstage/interface/commodity/addOrder", "customerId=" + user.getId()
                + "&commodityId=1&orderNum=1&name=li&phone=13900000000&address=x");
        home.findViewById(R.id.item_2).performClick();  // 查询积分
        answered();
        assertEquals("0", points.getText().toString());

        home.findViewById(R.id.item_6).performClick();  // 客服电话
        Intent dial = shadowOf(home).getNextStartedActivity();
        // ACTION_DIAL only opens the dialer with the number; its data is "tel:" followed by the
        // phone string resource.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + home.getString(R.string.phone), dial.getDataString());
    }

    @Test
    public void queryingPointsOfflineSaysTheNetworkIsDown() throws Exception {
        UserInfo user = loggedInUser("李四");
        signInOnServer(user);
        UserGroupActivity home = openMemberHome();
        // With no active network, the query is refused locally with net_error.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.findViewById(R.id.item_2).performClick();
        assertEquals(home.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
    }
}
