/*
 * Tests of the member home's online-service item: when online it opens the chat screen, and back
 * closes it. When offline it shows net_error and starts nothing.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.belmedor.shenzhenxi.activity.RYConversationActivity;
import com.belmedor.shenzhenxi.activity.UserGroupActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MemberOnlineServiceTest extends MemberTestCase {

    @Test
    public void onlineServiceOpensTheChatAndBackLeavesIt() throws Exception {
        loggedInUser("吴九");
        UserGroupActivity home = openMemberHome();
        home.findViewById(R.id.item_5).performClick();
        // The chat starts only after some asynchronous step, so the test waits for a started
        // activity before taking it.
        waitUntil("the chat to open", () -> shadowOf(home).peekNextStartedActivity() != null);
        RYConversationActivity chat = startedActivity(home, RYConversationActivity.class);
        chat.onBackPressed();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void onlineServiceOfflineSaysTheNetworkIsDown() throws Exception {
        loggedInUser("吴九");
        UserGroupActivity home = openMemberHome();
        // The network is removed after the home has loaded, so only the tap on the item is
        // affected.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.findViewById(R.id.item_5).performClick();
        assertEquals(home.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        // Offline, no activity is started at all.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
