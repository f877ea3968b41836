/*
 * Exercises the main screen's home tab against server(). It covers the banner pager and notice
 * flipper, the quick entries with and without a login, the nearby-station rows after a location
 * fix, common lines built from the local search history, and lines collected on the server for
 * this device. The last test runs the activity through pause, stop, restart and resume, and checks
 * that the tab ends with one banner and one set of notices. The helpers read the newest banner's
 * pager, parse a row's shown distance and save search entries to AppContext.finalDb.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.belmedor.shenzhenxi.activity.BusWaitActivity;
import com.belmedor.shenzhenxi.activity.FeedBacknewHomeActivity;
import com.belmedor.shenzhenxi.activity.LoginActivity;
import com.belmedor.shenzhenxi.activity.MainActivity;
import com.belmedor.shenzhenxi.activity.NearLineStationActivity;
import com.belmedor.shenzhenxi.activity.OrganizationalDetailActivity;
import com.belmedor.shenzhenxi.activity.OutActivity;
import com.belmedor.shenzhenxi.activity.UserGroupActivity;
import com.belmedor.shenzhenxi.info.ListItemInfo;
import com.belmedor.shenzhenxi.info.SearchInfo;
import com.belmedor.shenzhenxi.utils.AppUtil;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.List;

public class HomeTabTest extends AppTestCase {

    @Test
    public void bannersPlayTheServersAdsAndATapOpensTheAd() throws Exception {
        MainActivity main = openMainScreen();
        ViewGroup host = main.findViewById(R.id.slidingPlayViewLayout);
        // Three pages are expected, one per ad on the server.
        waitUntil("the banner pages", () -> pages(host).getAdapter().getCount() == 3);

        pages(host).getChildAt(0).findViewById(R.id.mPlayImage).performClick();

        // Tapping the first page opens its link with ACTION_VIEW, here the base URL plus /ad/3.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(server().baseUrl() + "/ad/3", opened.getDataString());
    }

    @Test
    public void noticeTickerShowsThePublishedNoticesAndATapOpensOne() throws Exception {
        MainActivity main = openMainScreen();
        ViewFlipper flipper = main.findViewById(R.id.flipper);
        // Fetches the same list the app shows, status 发布, page 1 of size 20, so the flipper must
        // show exactly these titles in this order.
        JsonArray notices = call("POST", "/wifimobileswx-backstage/interface/notice/listPage",
                "status=" + URLEncoder.encode("发布", "UTF-8") + "&number=1&pageSize=20").getAsJsonArray("list");
        waitUntil("the notices", () -> flipper.getChildCount() == notices.size());
        for (int i = 0; i < notices.size(); i++) {
            assertEquals(notices.get(i).getAsJsonObject().get("title").getAsString(), text(flipper.getChildAt(i), R.id.title));
        }

        flipper.getChildAt(1).performClick();

        OrganizationalDetailActivity detail = startedActivity(main, OrganizationalDetailActivity.class);
        assertEquals("公告", text(detail, R.id.txt_title));
        assertEquals(text(flipper.getChildAt(1), R.id.title), text(detail, R.id.txt_titleName));
        String id = notices.get(1).getAsJsonObject().get("id").getAsString();
        // Opening a notice also saves it in finalDb under its id; findById only finds it if that
        // happened.
        assertEquals(id, AppContext.finalDb.findById(ListItemInfo.class, id).getId());
    }

    @Test
    public void quickEntriesOpenTheirScreensAndDialTheHotline() throws Exception {
        loggedInUser("李四");
        MainActivity main = openMainScreen();
        // With a user logged in, entries two to four each start their own screen.
        assertStarts(main, R.id.layout_two, UserGroupActivity.class);
        assertStarts(main, R.id.layout_three, OutActivity.class);
        assertStarts(main, R.id.layout_four, FeedBacknewHomeActivity.class);

        // Entry five opens the dialler on R.string.phone with ACTION_DIAL.
        main.findViewById(R.id.layout_five).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + main.getString(R.string.phone), dial.getDataString());

        // Entry one starts no screen. Once its list has rows, it switches the pager to index 3 and
        // shows the lost-and-found list in place of the notice list.
        main.findViewById(R.id.layout_one).performClick();
        ListView lost = main.findViewById(R.id.listview_lostfound);
        waitUntil("the lost-and-found list", () -> lost.getAdapter() != null && lost.getAdapter().getCount() > 0);
        idle();
        assertEquals(3, ((ViewPager) main.findViewById(R.id.vPager)).getCurrentItem());
        assertEquals(View.VISIBLE, lost.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.listview_notice).getVisibility());
    }

    @Test
    public void quickEntriesAskForLoginWhenNobodyIsLoggedIn() {
        MainActivity main = openMainScreen();
        // With nobody logged in, each of the first four entries starts LoginActivity, and the
        // pager stays on index 0.
        for (int entry : new int[]{R.id.layout_one, R.id.layout_two, R.id.layout_three, R.id.layout_four}) {
            assertStarts(main, entry, LoginActivity.class);
        }
        assertEquals(0, ((ViewPager) main.findViewById(R.id.vPager)).getCurrentItem());
    }

    @Test
    public void nearbyStationsFollowEachLocationFix() {
        MainActivity main = openMainScreen();
        ViewGroup near = main.findViewById(R.id.layout_nearstaion);

        giveLocation(22.5388, 114.066); // at 岗厦
        // Two rows are expected for this fix. One idle second lets layout place them before their
        // positions are read.
        waitUntil("the nearby stations", () -> near.getChildCount() == 2);
        idleFor(1);

        View first = near.getChildAt(0), second = near.getChildAt(1);
        assertEquals("岗厦", text(first, R.id.txt_titleName));
        // The lines through a station are joined with " , ".
        assertEquals("1路 , M390路", text(first, R.id.txt_message));
        assertEquals("福中一路", text(second, R.id.txt_titleName));
        // The device is within 20 m of 岗厦, and 福中一路 lies farther away but under 800 m.
        assertTrue(distance(first) < 20);
        assertTrue(distance(second) > distance(first) && distance(second) < 800);
        // The rows must not overlap: the second starts at or below the first one's bottom.
        assertTrue("rows stack", second.getTop() >= first.getBottom());

        near.performClick();
        NearLineStationActivity list = startedActivity(main, NearLineStationActivity.class);
        assertEquals("附近站点", text(list, R.id.tv_title));
        assertEquals(2, ((ListView) list.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void commonLinesComeFromTheSearchHistory() throws Exception {
        // Both entries are saved with type 0. M390路, saved second, is expected at row 0.
        searched("1路", "1");
        searched("M390路", "M390");
        giveLocation(22.5388, 114.066); // at 岗厦
        MainActivity main = openMainScreen();
        ListView history = main.findViewById(R.id.listView_history);
        waitUntil("the common lines", () -> history.getAdapter() != null && history.getAdapter().getCount() == 2);

        main.findViewById(R.id.commonly_used_site_layout).performClick();
        assertEquals(View.VISIBLE, history.getVisibility());
        View row = history.getAdapter().getView(0, null, history);
        // The row shows 梅林关 as its message and 岗厦, the station by the given location, as the
        // waiting station.
        assertEquals("M390路", text(row, R.id.txt_titleName));
        assertEquals("梅林关", text(row, R.id.txt_message));
        assertEquals("岗厦", text(row, R.id.txt_waittingstation));

        history.performItemClick(row, 0, 0);
        Intent wait = shadowOf(main).getNextStartedActivity();
        assertEquals(BusWaitActivity.class.getName(), wait.getComponent().getClassName());
        assertEquals("M390", wait.getStringExtra("line_no"));

        // A long press asks for confirmation. The dialog's first button removes the row from the
        // list and from the stored SearchInfo records, leaving only 1路.
        history.getOnItemLongClickListener().onItemLongClick(history, row, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_generic_btn_button1).performClick();
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("1路", text(history.getAdapter().getView(0, null, history), R.id.txt_titleName));
        List<SearchInfo> left = AppContext.finalDb.findAll(SearchInfo.class);
        assertEquals(1, left.size());
        assertEquals("1路", left.get(0).getName());
    }

    @Test
    public void collectedLinesShowWithTheirHintAndOpenAtTheirStation() throws Exception {
        call("POST", "/wifimobileswx-mobile/collectioncircuit/addcollectioncircuit", "uniqueIdentification="
                + AppUtil.getImei(context) + "&uids=10&isUpDown=0&currentStation=" + URLEncoder.encode("老街", "UTF-8")
                + "&currentNumber=3&collectionPurposes=1&boundFor=" + URLEncoder.encode("香蜜湖", "UTF-8"));
        MainActivity main = openMainScreen();
        ListView collected = main.findViewById(R.id.listView_collection);
        waitUntil("the collected lines", () -> collected.getAdapter().getCount() > 0);

        main.findViewById(R.id.collection_site_layout).performClick();
        assertEquals(View.VISIBLE, collected.getVisibility());
        // The list may hold other collected lines, so the row is found by 10路 and 老街. Its hint
        // must read like 3站5分钟.
        int mine = -1;
        for (int i = 0; i < collected.getAdapter().getCount(); i++) {
            View row = collected.getAdapter().getView(i, null, collected);
            if ("10路".equals(text(row, R.id.txt_titleName)) && "老街".equals(text(row, R.id.txt_waittingstation))) {
                mine = i;
                assertEquals("香蜜湖", text(row, R.id.txt_message));
                assertTrue(text(row, R.id.txt_daozhan_message), text(row, R.id.txt_daozhan_message).matches("\\d+站\\d+分钟"));
            }
        }
        assertTrue("the collected line is listed", mine >= 0);

        collected.performItemClick(null, mine, mine);
        Intent wait = shadowOf(main).getNextStartedActivity();
        assertEquals(BusWaitActivity.class.getName(), wait.getComponent().getClassName());
        assertEquals("10", wait.getStringExtra("line_no"));
        assertEquals("老街", wait.getStringExtra("stationname"));
    }

    @Test
    public void returningToTheHomeTabKeepsOneBannerAndOneSetOfNotices() throws Exception {
        MainActivity main = openMainScreen();
        ActivityController<MainActivity> controller = mainController;
        ViewGroup host = main.findViewById(R.id.slidingPlayViewLayout);
        ViewFlipper flipper = main.findViewById(R.id.flipper);
        // Five notices and three banner pages make the first full load. The last notice view is
        // kept so that a reload can be told apart from it.
        waitUntil("the notices", () -> flipper.getChildCount() == 5 && pages(host).getAdapter().getCount() == 3);
        View lastNotice = flipper.getChildAt(4);

        controller.pause().stop().restart().resume();
        // A reload is seen once the flipper's last child is a different view object.
        waitUntil("the notices again", () -> flipper.getChildAt(flipper.getChildCount() - 1) != lastNotice
                && pages(host).getAdapter().getCount() == 3);
        // Half a second of real time plus an idle lets any further reload finish before the counts
        // are taken.
        Thread.sleep(500);
        idle();

        // After the reload there is still a single banner and five notices, not ten.
        assertEquals(1, host.getChildCount());
        assertEquals(5, flipper.getChildCount());
    }

    /** A line the user looked up before, as the search screens keep it. */
    private static void searched(String name, String lineNo) throws Exception {
        SearchInfo info = new SearchInfo();
        info.setType(0);
        info.setName(name);
        info.setValue(lineNo);
        AppContext.finalDb.save(info);
    }

    private static void assertStarts(MainActivity main, int entry, Class<?> screen) {
        main.findViewById(entry).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    /** the pager of the newest banner */
    private static ViewPager pages(ViewGroup host) {
        return (ViewPager) ((ViewGroup) host.getChildAt(host.getChildCount() - 1)).getChildAt(0);
    }

    /**
     * Accepts only text like "< 15m": substring(2, length - 1) strips the "< " and the "m", so "<
     * 15m" gives 15.
     */
    private static int distance(View row) {
        String shown = text(row, R.id.txt_distance);
        assertTrue(shown, shown.matches("< \\d+m"));
        return Integer.parseInt(shown.substring(2, shown.length() - 1));
    }
}
