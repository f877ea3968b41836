/*
 * Imitates the push SDK's broadcasts to the app. A received notification must be saved in the
 * local database under the logged-in user's id. An opened notification must start the message
 * screen, which lists that saved message.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belmedor.shenzhenxi.activity.MessageActivity;
import com.belmedor.shenzhenxi.info.Message;
import com.belmedor.shenzhenxi.info.UserInfo;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class PushMessageTest extends AppTestCase {

    @Test
    public void aNotificationIsKeptForTheUserAndOpeningItShowsTheMessages() throws Exception {
        UserInfo user = loggedInUser("王五");
        String alert = "M390路因福田口岸施工临时绕行";

        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, alert);

        // Rows are selected by the user's id, so only this user's messages count.
        List<Message> stored = AppContext.finalDb.selector(Message.class).where("uid", "=", user.getId()).findAll();
        assertEquals(1, stored.size());
        assertEquals(alert, stored.get(0).getMessage());

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, alert);

        // The receiver starts the screen from the application context, so the intent is read from
        // the application's shadow.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), opened.getComponent().getClassName());
        // The screen is built from the started intent, so it gets whatever extras the receiver
        // set.
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, opened).setup().get();
        ListView list = messages.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        // `getView` is called directly on the adapter, so no layout pass is needed.
        assertEquals(alert, ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1))
                .getText().toString());
    }

    /** What the push SDK broadcasts to the app for a notification. */
    private void push(String action, String alert) {
        // The app's package name is set as both category and package so the broadcast reaches the
        // app's own receiver.
        Intent intent = new Intent(action).addCategory(context.getPackageName()).setPackage(context.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_ALERT, alert);
        intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
        context.sendBroadcast(intent);
        // Running the looper lets the receiver handle the broadcast before the caller asserts.
        idle();
    }
}
