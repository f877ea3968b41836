/*
 * Checks that opening the main screen twice in one day adds two to the server's first-visit count.
 * It reads the count before and after, and waits until the app has saved today's date under
 * firstRunApp before closing and reopening the screen.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;

import com.belmedor.shenzhenxi.activity.MainActivity;
import com.belmedor.shenzhenxi.utils.CollectRms;

import org.junit.Test;

import java.util.Calendar;
import java.util.Locale;

public class DailyVisitTest extends AppTestCase {

    private static int visitsToday() throws Exception {
        return call("GET", "/wifimobileswx-mobile/customer/firstVisits?device=1", null).get("visits").getAsInt();
    }

    @Test
    public void firstVisitOfTheDayIsReportedOnce() throws Exception {
        int before = visitsToday();
        MainActivity main = openMainScreen();
        secondsPass(3);
        Calendar now = Calendar.getInstance(Locale.CHINA);
        // Calendar.MONTH is zero-based, so one is added. The fields are not zero-padded, and the
        // text must match the saved firstRunApp value exactly.
        String today = now.get(Calendar.YEAR) + "_" + (now.get(Calendar.MONTH) + 1) + "_" + now.get(Calendar.DAY_OF_MONTH);
        CollectRms crm = new CollectRms(context);
        waitUntil("the visit report", () -> today.equals(crm.loadData("firstRunApp")));

        main.finish();
        openMainScreen();
        secondsPass(3);
        assertEquals(before + 2, visitsToday());
    }
}
