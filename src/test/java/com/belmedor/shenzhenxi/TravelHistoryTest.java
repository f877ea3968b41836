/*
 * Exercises the travel-request history screen against the test server. Other customers' requests
 * are posted straight to the server, and the screen is reached through the request form's history
 * button. Each page of the list is checked by the text on its visible rows. With 21 requests and
 * 20 rows to a page, the newest request (21 January) heads page 1 and the oldest (1 January) opens
 * page 2. The tests also cover liking a request and undoing the like, a page that comes back
 * empty, and a page that fails to load while offline.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belmedor.shenzhenxi.activity.OutActivity;
import com.belmedor.shenzhenxi.activity.OutHistoryActivity;
import com.belmedor.shenzhenxi.info.UserInfo;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.net.URLEncoder;
import java.time.Duration;

public class TravelHistoryTest extends CommunityTestCase {

    @Test
    public void requestsArePagedAndLiked() throws Exception {
        UserInfo user = loggedInUser("李娜");
        requests(21);
        OutHistoryActivity history = openHistory();
        ListView list = history.findViewById(R.id.listView_history);
        // Both conditions are needed: 20 rows alone would not show that page 1 is sorted newest
        // first.
        waitUntil("page 1", () -> list.getCount() == 20 && "2030-01-21 08:00".equals(shownIn(list, 0, R.id.txtStartTime)));
        history.findViewById(R.id.btn_next_page).performClick();
        waitUntil("page 2", () -> "2030-01-01 08:00".equals(shownIn(list, 0, R.id.txtStartTime)));
        history.findViewById(R.id.btn_back_page).performClick();
        waitUntil("page 1 again", () -> "2030-01-21 08:00".equals(shownIn(list, 0, R.id.txtStartTime)));

        // The like is checked twice: on screen by the button's text, then on the server by reading
        // the first request as this user sees it, where praiseState is "1" and praiseCount goes
        // from 0 to 1.
        row(list, 0).findViewById(R.id.btnPraise).performClick();
        waitUntil("the like", () -> "已点赞".equals(shownIn(list, 0, R.id.btnPraise)));
        JsonObject liked = firstRequestAsSeenBy(user);
        assertEquals("1", liked.get("praiseState").getAsString());
        assertEquals(1, liked.get("praiseCount").getAsInt());

        // A second tap on the same row undoes the like, so the server must report state "0" and a
        // count of 0 again.
        row(list, 0).findViewById(R.id.btnPraise).performClick();
        waitUntil("the undo", () -> "点赞".equals(shownIn(list, 0, R.id.btnPraise)));
        JsonObject undone = firstRequestAsSeenBy(user);
        assertEquals("0", undone.get("praiseState").getAsString());
        assertEquals(0, undone.get("praiseCount").getAsInt());
    }

    @Test
    public void aPageThatComesBackEmptyEmptiesTheList() throws Exception {
        loggedInUser("李娜");
        requests(21);
        OutHistoryActivity history = openHistory();
        ListView list = history.findViewById(R.id.listView_history);
        waitUntil("page 1", () -> list.getCount() == 20);
        history.findViewById(R.id.btn_next_page).performClick();
        waitUntil("page 2", () -> "2030-01-01 08:00".equals(shownIn(list, 0, R.id.txtStartTime)));

        // The lock on the server's community data keeps the clear from interleaving with any
        // request the server is answering at the same moment.
        synchronized (server().community) {
            server().community.travels.clear(); // meanwhile the requests are withdrawn on the server
        }
        // Page 1 now comes back with no requests, so the list must show no rows rather than keep
        // page 2's row.
        history.findViewById(R.id.btn_back_page).performClick();
        waitUntil("the empty page", () -> list.getCount() == 0);
    }

    @Test
    public void aPageThatFailsToLoadLeavesTheShownPageCurrent() throws Exception {
        loggedInUser("李娜");
        requests(21);
        OutHistoryActivity history = openHistory();
        ListView list = history.findViewById(R.id.listView_history);
        waitUntil("page 1", () -> list.getCount() == 20);

        // The active network is saved before it is set to null, so that it can be restored for the
        // retry.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // This click fails with the server-error toast. The next click still lands on page 2,
        // which shows that the failed attempt did not advance the page number.
        history.findViewById(R.id.btn_next_page).performClick();
        waitUntil("the error", () -> context.getString(R.string.server_error).equals(toast()));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        history.findViewById(R.id.btn_next_page).performClick();
        waitUntil("page 2", () -> "2030-01-01 08:00".equals(shownIn(list, 0, R.id.txtStartTime)));
    }

    /** Requests of other customers, one a day from 2030-01-01, placed on the server directly. */
    private static void requests(int count) throws Exception {
        // Customer ids traveller1 to travellerN differ from the logged-in user, and request i
        // starts on 2030-01-i. For example, i = 3 gives 2030-01-03 08:00 to 18:00.
        for (int i = 1; i <= count; i++) {
            // Values are URL-encoded so that the Chinese names and the spaces and colons in the
            // times survive the form-encoded body.
            call("POST", "/wifimobileswx-backstage/interface/travel/add", "customerId=traveller" + i + "&origin="
                    + URLEncoder.encode("福田口岸", "UTF-8") + "&destination=" + URLEncoder.encode("海上世界", "UTF-8")
                    + "&startTime=" + URLEncoder.encode(String.format("2030-01-%02d 08:00", i), "UTF-8")
                    + "&endTime=" + URLEncoder.encode(String.format("2030-01-%02d 18:00", i), "UTF-8")
                    + "&num=20&name=" + URLEncoder.encode("旅客" + i, "UTF-8") + "&phone=13900000000&remark=&travelDate=");
        }
    }

    /**
     * Opens the request form, taps its history button and returns the history screen that it
     * started.
     */
    private OutHistoryActivity openHistory() {
        OutActivity form = openTravelRequest();
        form.findViewById(R.id.btn_history).performClick();
        return startedActivity(form, OutHistoryActivity.class);
    }

    /** The row on screen at the position (the list laid out as the next frame draws it). */
    private static View row(ListView list, int position) {
        // Advancing the main looper by 50 ms lets the list lay out new data before its children
        // are read. getChildAt counts from the first visible row, hence the offset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String shownIn(ListView list, int position, int field) {
        View row = row(list, position);
        // Gives null while the row is not laid out, so a waitUntil condition keeps polling instead
        // of throwing.
        return row == null ? null : ((TextView) row.findViewById(field)).getText().toString();
    }

    /**
     * Asks for page 1 of 20 with the user's customerId, so praiseState is that user's own like
     * state. It takes the first entry, which is the newest request.
     */
    private static JsonObject firstRequestAsSeenBy(UserInfo user) throws Exception {
        return call("POST", "/wifimobileswx-backstage/interface/travel/listTravelPage", "customerId=" + user.getId()
                + "&number=1&pageSize=20").getAsJsonArray("list").get(0).getAsJsonObject();
    }
}
