/*
 * Plans a route from 罗湖火车站 to 荔枝公园 and checks the solutions list: the first row's stop and walk
 * summary, its names and recommended mark, and the first plan under each of the four tactic
 * radios. Reversing swaps start and end and must replan both the current tactic and any tactic
 * picked afterwards, not show the plans fetched for the other direction. The input rules are
 * checked too: an empty field, no fix for 我的位置, or the same start and end each give a toast and
 * add no history. No route and no network each give their own toast and start no screen.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belmedor.shenzhenxi.activity.TransferSolutionsListActivity;

import org.junit.Test;

/** The query, its rules and the solutions list with its four tactics. */
public class TransferQueryTest extends TransferTestCase {

    private TransferSolutionsListActivity planLuohuToLizhiPark() {
        View tab = openTransferTab();
        choose(openChooser(tab, R.id.et_inputStart), "罗湖", "罗湖火车站(公交站点)");
        choose(openChooser(tab, R.id.et_inputEnd), "荔枝", "荔枝公园(公交站点)");
        return next(main, TransferSolutionsListActivity.class);
    }

    /**
     * The radio id's entry name goes into the wait message, so a timeout says which tactic failed.
     */
    private static void tactic(TransferSolutionsListActivity list, int radio, String first) {
        list.findViewById(radio).performClick();
        // The progress dialog has to go first, yet the list may still hold the old plans, so the
        // wait also checks the first name.
        waitForAnswer();
        waitUntil("plans by " + list.getResources().getResourceEntryName(radio),
                () -> !plans(list).isEmpty() && plans(list).get(0).equals(first));
    }

    @Test
    public void theSolutionsAreListedByEachTactic() {
        TransferSolutionsListActivity list = planLuohuToLizhiPark();
        assertEquals("罗湖火车站(公交站点)", text(list, R.id.tv_start));
        assertEquals("荔枝公园(公交站点)", text(list, R.id.tv_end));
        ListView rows = list.findViewById(R.id.listview);
        View first = rows.getAdapter().getView(0, null, rows);
        // 1路 罗湖火车站→大剧院 (2 stops), 10路 大剧院→荔枝公园 (1 stop)
        assertEquals("3站 * 步行0米", ((TextView) first.findViewById(R.id.textView1)).getText().toString());
        assertEquals("1路→10路", ((TextView) first.findViewById(R.id.textView2)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.img_tuijian).getVisibility());

        // The order 2, 3, 4 and then 2 again checks that returning to a tactic shows its own
        // plans, not those of radio4.
        tactic(list, R.id.radio2, "1路");
        tactic(list, R.id.radio3, "1路→10路");
        tactic(list, R.id.radio4, "1路→10路");
        tactic(list, R.id.radio2, "1路");
    }

    @Test
    public void reversingReplansEveryTactic() {
        TransferSolutionsListActivity list = planLuohuToLizhiPark();
        tactic(list, R.id.radio2, "1路");
        tactic(list, R.id.radio1, "1路→10路");

        // Only the start is checked at once; the replanned list arrives later, hence the wait.
        list.findViewById(R.id.btn_change).performClick();
        assertEquals("荔枝公园(公交站点)", text(list, R.id.tv_start));
        waitUntil("the plans back", () -> plans(list).contains("10路→1路"));
        // the fewest-transfers plans asked for before are of the other way
        list.findViewById(R.id.radio2).performClick();
        waitUntil("the fewest-transfers plans back", () -> plans(list).contains("10路→1路") && plans(list).get(0).equals("1路"));
    }

    @Test
    public void bothPlacesAreNeededAndMustDiffer() {
        main = openMainScreen();
        View tab = showTransferTab();
        tab.findViewById(R.id.btn_query).performClick();
        assertToast("输入的站点不能为空");

        // the start is 我的位置, and there is no fix yet
        choose(openChooser(tab, R.id.et_inputEnd), "世界", "世界之窗(公交站点)");
        // Choosing the end starts a query on its own, and here that query stops at the missing
        // fix.
        assertToast("定位中,请稍后操作");

        giveLocation(LUOHU_LAT, LUOHU_LNG);
        // With a fix, the end chooser's location button sets the end to 我的位置 as well, the same as
        // the start, so the query is refused.
        openChooser(tab, R.id.et_inputEnd).findViewById(R.id.btn_locaiton).performClick();
        assertToast("起始站点不能相同");
        // None of the refused queries reaches the history list.
        assertEquals(0, ((ListView) tab.findViewById(R.id.listView_result)).getAdapter().getCount());
    }

    @Test
    public void noRouteAndNoNetworkAreTold() {
        View tab = openTransferTab();
        // no stop within reach of 深圳湾公园
        choose(openChooser(tab, R.id.et_inputStart), "深圳湾", "深圳湾公园");
        choose(openChooser(tab, R.id.et_inputEnd), "世界", "世界之窗(公交站点)");
        waitForToast("未查询到换乘方案");

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tab.findViewById(R.id.btn_query).performClick();
        waitForToast("网络不可用，请检查网络");
        // Nothing above took a started activity off the queue, so null here means neither failed
        // query opened a screen.
        assertTrue(shadowOf(main).peekNextStartedActivity() == null);
    }
}
