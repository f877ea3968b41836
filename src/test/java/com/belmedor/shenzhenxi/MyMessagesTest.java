/*
 * Tests the 我的消息 screen against the server. sendSuggestions posts suggestions whose replies become
 * the user's messages, and serverMessages reads the server's total. row and content read list
 * children after letting the looper run for a second, so the adapter has laid them out. The tests
 * cover paging by 20 with an offline failure in between, marking a message read by opening it,
 * swipe-deleting one, and an empty list that toasts and then closes the screen after a delay.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmedor.shenzhenxi.activity.MainActivity;
import com.belmedor.shenzhenxi.activity.MyMessageActivity;
import com.belmedor.shenzhenxi.activity.OrganizationalDetailActivity;
import com.belmedor.shenzhenxi.info.UserInfo;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

public class MyMessagesTest extends AccountTestCase {

    /** The server's reply to each suggestion the user sends ("第1条" … "第n条"). */
    private static void sendSuggestions(UserInfo user, int count) throws IOException {
        // Counting starts at 1, so the replies carry numbers 1 to count; the tests expect the
        // highest number in the first row.
        for (int i = 1; i <= count; i++) {
            call("POST", "/wifimobileswx-backstage/interface/suggestion/add", "customerId=" + user.getId()
                    + "&replayType=%E7%AC%AC" + i + "%E6%9D%A1&message=ok");
        }
    }

    private static int serverMessages(UserInfo user) throws IOException {
        return call("POST", "/wifimobileswx-mobile/customer/messagePage", "customerId=" + user.getId()).get("total").getAsInt();
    }

    private static ViewGroup row(ListView list, int position) {
        // idleFor(1) lets pending layout and posted work run first, because getChildAt only
        // returns views that are currently laid out.
        idleFor(1);
        return (ViewGroup) list.getChildAt(position);
    }

    private static String content(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.txt_content)).getText().toString();
    }

    @Test
    public void myMessagesShowTheServersRepliesPageByPage() throws Exception {
        UserInfo user = loggedInUser("冯十四");
        // 21 replies make one full page of 20 plus a second page holding 1.
        sendSuggestions(user, 21);
        MainActivity main = openMainScreen();
        clickTab(main, 4);
        main.findViewById(R.id.tv_message).performClick();
        MyMessageActivity messages = startedActivity(main, MyMessageActivity.class);
        ListView list = messages.findViewById(R.id.listview);
        waitUntil("the first page", () -> list.getAdapter().getCount() == 20);
        assertEquals("意见反馈", ((TextView) row(list, 0).findViewById(R.id.txt_titleName)).getText().toString());
        assertTrue(content(list, 0), content(list, 0).contains("第21条"));

        // offline, the next page fails and the first page stays the page the buttons page from
        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network the next-page request fails, yet the adapter must keep the 20
        // rows of page one; the network is restored before the page that should succeed.
        shadowOf(network).setActiveNetworkInfo(null);
        messages.findViewById(R.id.btn_next_page).performClick();
        idle();
        assertEquals(messages.getString(R.string.server_error), toast());
        assertEquals(20, list.getAdapter().getCount());
        shadowOf(network).setActiveNetworkInfo(online);

        messages.findViewById(R.id.btn_next_page).performClick();
        waitUntil("the second page", () -> list.getAdapter().getCount() == 1);
        assertTrue(content(list, 0), content(list, 0).contains("第1条"));
        messages.findViewById(R.id.btn_next_page).performClick();
        // Page two is the last page, so a further tap only toasts.
        assertEquals("已经是最后一页了", toast());
    }

    @Test
    public void tappingAMessageMarksItReadAndOpensIt() throws Exception {
        UserInfo user = loggedInUser("陈十五");
        sendSuggestions(user, 2);
        ActivityController<MyMessageActivity> controller = Robolectric.buildActivity(MyMessageActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.listview);
        waitUntil("the messages", () -> list.getAdapter().getCount() == 2);
        // play_display_red marks an unread message and play_hide a read one, as the checks after
        // reopening show.
        assertEquals(R.drawable.play_display_red, icon(row(list, 0)));

        list.performItemClick(row(list, 0), 0, 0);
        OrganizationalDetailActivity detail = startedActivity(controller.get(), OrganizationalDetailActivity.class);
        assertTrue(((TextView) detail.findViewById(R.id.txt_message_content)).getText().toString().contains("第2条"));
        // Running the activity from pause back to resume, as on return from the detail screen,
        // makes it show fresh state: the opened row is read, the other still unread.
        controller.pause().stop().restart().start().resume();
        assertEquals(R.drawable.play_hide, icon(row(list, 0)));
        assertEquals(R.drawable.play_display_red, icon(row(list, 1)));
    }

    private static int icon(ViewGroup row) {
        return shadowOf(((ImageView) row.findViewById(R.id.img_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void swipeDeleteRemovesTheMessageOnTheServer() throws Exception {
        UserInfo user = loggedInUser("褚十六");
        sendSuggestions(user, 2);
        MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        SwipeMenuListView list = messages.findViewById(R.id.listview);
        waitUntil("the messages", () -> list.getAdapter().getCount() == 2);
        list.openMenu(0);
        // Once openMenu(0) has opened it, the swipe menu's button is the row's second child.
        TextView delete = (TextView) row(list, 0).getChildAt(1);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        waitUntil("the reloaded list", () -> list.getAdapter().getCount() == 1);
        assertTrue(content(list, 0), content(list, 0).contains("第1条"));
        // The deletion must reach the server, not only the list.
        assertEquals(1, serverMessages(user));
    }

    @Test
    public void anEmptyPageSaysSoAndClosesTheScreen() throws Exception {
        loggedInUser("卫十七");
        MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        waitUntil("the answer", () -> "暂无消息,返回上个页面".equals(toast()));
        // The screen must stay open right after the toast and finish only once the delayed close
        // has run, which idleFor(2) allows.
        assertFalse(messages.isFinishing());
        idleFor(2);
        assertFinished(messages);
    }
}
