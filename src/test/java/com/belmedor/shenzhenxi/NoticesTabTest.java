/*
 * Tests the 公告 tab of the main screen: its notices, the lost-and-found list beside them, and their
 * shared detail screen. noticesTab opens the tab at index 3, and lostAndFound switches to found
 * items once the notices have an adapter. choose opens a filter's popup and picks an entry, and
 * allRows checks one field across every row. row builds each view straight from the adapter, so
 * rows out of sight can be read too. The tests cover paging limits, read marking, filtering by
 * type and line, a new filter going back to page one, and setMoreType(0).
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belmedor.shenzhenxi.activity.MainActivity;
import com.belmedor.shenzhenxi.activity.OrganizationalDetailActivity;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

public class NoticesTabTest extends AppTestCase {

    @Test
    public void noticesArePagedAndATapMarksOneReadAndOpensIt() throws Exception {
        MainActivity main = openMainScreen();
        // The expected count and first title come from the server's own page 1 of published
        // notices, so the test follows whatever the server holds.
        JsonArray notices = call("POST", "/wifimobileswx-backstage/interface/notice/listPage",
                "status=" + URLEncoder.encode("发布", "UTF-8") + "&number=1&pageSize=20").getAsJsonArray("list");
        ListView list = noticesTab(main);
        waitUntil("the notices", () -> list.getAdapter() != null && list.getAdapter().getCount() == notices.size());
        assertEquals(notices.get(0).getAsJsonObject().get("title").getAsString(), text(row(list, 0), R.id.txt_titleName));
        // play_display_blue is the unread mark; after the item opens, the same row is rebuilt and
        // shows play_hide.
        assertEquals(R.drawable.play_display_blue, icon(row(list, 0)));

        main.findViewById(R.id.btn_back_page).performClick();
        // All notices fit on one page of 20 here, so both paging buttons only toast.
        assertEquals("已经是第一页了", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.btn_next_page).performClick();
        assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());

        list.performItemClick(null, 0, 0);
        OrganizationalDetailActivity detail = startedActivity(main, OrganizationalDetailActivity.class);
        assertEquals("公告", text(detail.findViewById(android.R.id.content), R.id.txt_title));
        assertEquals(R.drawable.play_hide, icon(row(list, 0)));
    }

    @Test
    public void foundItemsAreFilteredByTypeAndLine() throws Exception {
        MainActivity main = openMainScreen();
        ListView list = lostAndFound(main);

        choose(main, R.id.txt_lost_type, "证件");
        // The filter reloads from the server, hence the wait; allRows also requires at least one
        // row, so an empty list never passes.
        waitUntil("the 证件 items", () -> allRows(list, R.id.txt_lost_type, "证件"));
        choose(main, R.id.txt_lost_line, "M133路");
        waitUntil("the 证件 items of M133路", () -> allRows(list, R.id.txt_lost_line, "M133路"));
        // Adding the line filter must keep the type filter.
        assertTrue(allRows(list, R.id.txt_lost_type, "证件"));
        int card = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Scans every row because the card's position depends on what else the server holds;
            // if more than one row matches, the last one wins.
            if (text(row(list, i), R.id.txt_titleName).startsWith("蓝色卡套")) {
                card = i;
            }
        }
        assertTrue("the card found on M133路 is listed", card >= 0);

        list.performItemClick(null, card, card);
        OrganizationalDetailActivity detail = startedActivity(main, OrganizationalDetailActivity.class);
        View screen = detail.findViewById(android.R.id.content);
        assertEquals("失物招领", text(screen, R.id.txt_title));
        assertEquals("蓝色卡套内有深圳通一张及工作证，姓名尾字为明", text(screen, R.id.txt_message_content));
    }

    @Test
    public void aNewFilterStartsAtTheFirstPage() throws Exception {
        String newest = null;
        // Registers 21 雨伞 items so the type alone fills more than one page; System.nanoTime keeps
        // each feature unique across runs, and newest keeps the last one registered.
        for (int i = 1; i <= 21; i++) {
            newest = "黑色折叠伞" + i + "号 " + System.nanoTime();
            call("POST", "/wifimobileswx-backstage/interface/lost/registerLost", "customerId=&type="
                    + URLEncoder.encode("雨伞", "UTF-8") + "&line=&feature=" + URLEncoder.encode(newest, "UTF-8"));
        }
        MainActivity main = openMainScreen();
        ListView list = lostAndFound(main);
        String firstOfPageOne = text(row(list, 0), R.id.txt_titleName);
        main.findViewById(R.id.btn_next_page).performClick();
        // Moving the unfiltered list to page two first means a filter that kept the page number
        // would not show the newest item at the top.
        waitUntil("the second page", () -> !text(row(list, 0), R.id.txt_titleName).equals(firstOfPageOne));

        choose(main, R.id.txt_lost_type, "雨伞");
        waitUntil("the 雨伞 items", () -> allRows(list, R.id.txt_lost_type, "雨伞"));

        assertEquals(newest, text(row(list, 0), R.id.txt_titleName));
        // A full page of 20 rows shows the filter started again at page one.
        assertEquals(20, list.getAdapter().getCount());
    }

    /** The main screen turns to the 公告 tab on its notices (type 0), as the home screen's entry turns to the found items (1). */
    @Test
    public void theMainScreenTurnsToTheNotices() {
        MainActivity main = openMainScreen();
        main.setMoreType(0);
        ListView list = main.findViewById(R.id.listview_notice);
        waitUntil("the notices", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertTrue(list.isShown());
        assertEquals(View.GONE, main.findViewById(R.id.listview_lostfound).getVisibility());
    }

    private static ListView noticesTab(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.tab_main);
        tabs.getTabAt(3).getCustomView().findViewById(R.id.txt_msg).performClick();
        return main.findViewById(R.id.listview_notice);
    }

    /** the 公告 tab's lost-and-found list, once shown */
    private static ListView lostAndFound(MainActivity main) {
        ListView notices = noticesTab(main);
        waitUntil("the notices", () -> notices.getAdapter() != null);
        main.findViewById(R.id.txt_lost_found).performClick();
        ListView list = main.findViewById(R.id.listview_lostfound);
        waitUntil("the found items", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /** Taps the filter (again while its choices are still on their way) and picks the choice from its dropdown. */
    private static void choose(MainActivity main, int filter, String choice) {
        TextView label = main.findViewById(R.id.layout_lost_found).findViewById(filter);
        // The popup shown before is remembered, so only a popup opened by these taps ends the
        // wait.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        waitUntil("the choices", () -> {
            label.performClick();
            PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return shown != null && shown != before;
        });
        ListView choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.list_view);
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            // Each entry is built from the dropdown adapter and matched on its text; after the
            // click, the filter label must read the choice.
            if (choice.equals(text(choices.getAdapter().getView(i, null, choices), R.id.txt_dropdown_item))) {
                choices.performItemClick(null, i, i);
                assertEquals(choice, label.getText().toString());
                return;
            }
        }
        fail("no choice " + choice);
    }

    private static boolean allRows(ListView list, int id, String value) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (!value.equals(text(row(list, i), id))) {
                return false;
            }
        }
        // An empty list returns false, so a wait on allRows keeps going until rows arrive.
        return list.getAdapter().getCount() > 0;
    }

    private static View row(ListView list, int position) {
        // Passing no recycled view makes the adapter build a fresh row for any position, whether
        // or not it is laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.img_icon)).getDrawable()).getCreatedFromResId();
    }
}
