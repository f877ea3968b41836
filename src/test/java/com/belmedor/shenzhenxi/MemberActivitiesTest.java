/*
 * Tests of the member home's order list and bus-activity list, both shown by
 * OrganizationalActivity according to which item opened it, and of joining an activity through a
 * popup form. openList opens the member home, taps the item, and waits for the server's answer.
 * The local rows helper builds every row through the adapter, so rows out of sight are included.
 * The tests cover a one-order list, an empty list, paging, a recycled row losing its picture, the
 * join form prefilled from the user, and its checks.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belmedor.shenzhenxi.activity.OrganizationalActivity;
import com.belmedor.shenzhenxi.activity.OrganizationalDetailActivity;
import com.belmedor.shenzhenxi.activity.UserGroupActivity;
import com.belmedor.shenzhenxi.info.UserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MemberActivitiesTest extends MemberTestCase {

    /** 订单列表 (item_3) or 公交活动 (item_4) on the member home, once the list has arrived. */
    OrganizationalActivity openList(int item) {
        UserGroupActivity home = openMemberHome();
        home.findViewById(item).performClick();
        OrganizationalActivity list = startedActivity(home, OrganizationalActivity.class);
        // The list arrives asynchronously, so the tests read rows only after the answer.
        answered();
        return list;
    }

    /** The list's rows as its adapter makes them, including those out of sight. */
    static List<View> rows(OrganizationalActivity screen) {
        ListView list = screen.findViewById(R.id.listview);
        ListAdapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter inflate a new row each time, so each view is
            // separate and nothing is reused.
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    @Test
    public void orderListShowsTheUsersOrders() throws Exception {
        UserInfo user = loggedInUser("周八");
        // The user signs in on the server, and one order is placed straight through the server so
        // the list has exactly one row.
        signInOnServer(user);
        call("POST", "/wifimobileswx-backstage/interface/commodity/addOrder", "customerId=" + user.getId()
                + "&commodityId=1&orderNum=1&name=zhou&phone=13900000000&address=x");
        OrganizationalActivity orders = openList(R.id.item_3);
        assertEquals("订单列表", text(orders, R.id.txt_title));
        View row = rows(orders).get(0);
        assertEquals(1, rows(orders).size());
        assertEquals("公交卡贴", text(row, R.id.txt_title_name));
        assertEquals("购买数量: ", text(row, R.id.txt_date_time_key));
        assertEquals("1", text(row, R.id.txt_date_time));
        assertEquals("待发货", text(row, R.id.txt_state));
    }

    @Test
    public void anEmptyOrderListSaysSoAndCloses() throws Exception {
        // No order is placed, so the server's list is empty.
        loggedInUser("周八");
        OrganizationalActivity orders = openList(R.id.item_3);
        assertEquals(orders.getString(R.string.empty_message), ShadowToast.getTextOfLatestToast());
        // An empty list shows empty_message and the screen closes itself.
        assertTrue(orders.isFinishing());
    }

    @Test
    public void busActivitiesArePagedAndOneIsJoined() throws Exception {
        UserInfo user = loggedInUser("周八");
        OrganizationalActivity list = openList(R.id.item_4);
        List<String> titles = new ArrayList<>();
        for (View row : rows(list)) {
            titles.add(text(row, R.id.txt_title_name));
        }
        assertEquals(Arrays.asList("公交开放日：走进竹子林场站", "小小乘务员暑期体验营", "绿色出行打卡周"), titles);
        ListView listView = list.findViewById(R.id.listview);
        // A fresh row for activity 0, whose picture loads asynchronously.
        View row = listView.getAdapter().getView(0, null, listView);
        ImageView icon = row.findViewById(R.id.img_icon);
        waitUntil("the first activity's picture", () -> icon.getDrawable() != null);
        listView.getAdapter().getView(2, row, listView); // the row scrolled away and reused for one without a picture
        assertEquals("绿色出行打卡周", text(row, R.id.txt_title_name));
        assertNull("the previous activity's picture", icon.getDrawable());
        // All three activities came on the first page, so asking for the next page only toasts.
        list.findViewById(R.id.btn_next_page).performClick();
        assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());

        // The click uses a freshly built row view at position 0 with id 0.
        listView.performItemClick(rows(list).get(0), 0, 0);
        OrganizationalDetailActivity detail = startedActivity(list, OrganizationalDetailActivity.class);
        assertEquals("公交开放日：走进竹子林场站", text(detail, R.id.txt_titleName));
        assertEquals("2024-07-13 09:00-12:00", text(detail, R.id.txt_date_time));

        detail.findViewById(R.id.imgbtn_join).performClick();
        // The join form is a PopupWindow, found as the application's latest popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View form = popup.getContentView();
        // The name and phone come prefilled from the logged-in user.
        assertEquals("周八", ((EditText) form.findViewById(R.id.et_name)).getText().toString());
        assertEquals(user.getTelPhone(), ((EditText) form.findViewById(R.id.et_phone)).getText().toString());
        form.findViewById(R.id.btn_submit).performClick();
        answered();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("报名成功，公交开放日：走进竹子林场站已报名"));
        assertFalse(popup.isShowing());
        // A second join of id 1 sent directly to the server is refused as already joined, which
        // shows the form's join was recorded.
        assertEquals("您已报名该活动", call("POST", "/wifimobileswx-backstage/interface/activity/addActor",
                "id=1&customerId=" + user.getId()).get("message").getAsString());
    }

    @Test
    public void joiningNeedsANameAndAnElevenDigitPhone() throws Exception {
        loggedInUser("周八");
        OrganizationalActivity list = openList(R.id.item_4);
        ((ListView) list.findViewById(R.id.listview)).performItemClick(rows(list).get(1), 1, 1);
        OrganizationalDetailActivity detail = startedActivity(list, OrganizationalDetailActivity.class);
        detail.findViewById(R.id.imgbtn_join).performClick();
        View form = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) form.findViewById(R.id.et_name)).setText("");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_name)).setText("周八");
        ((EditText) form.findViewById(R.id.et_phone)).setText("1390000");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals(detail.getString(R.string.input_phone_error), ShadowToast.getTextOfLatestToast());
    }
}
