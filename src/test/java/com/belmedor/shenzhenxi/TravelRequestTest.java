/*
 * Tests the chartered-travel request form, which is filled through the stop picker, the date
 * pickers and text fields and then submitted. Each result is checked by the toast, by the popup
 * carrying the server's message, or by what the test server stored for the logged-in user. All
 * times fall on tomorrow's date, taken from one Calendar built with each test instance.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;
import android.widget.TextView;

import com.belmedor.shenzhenxi.activity.OutActivity;
import com.belmedor.shenzhenxi.info.UserInfo;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

public class TravelRequestTest extends CommunityTestCase {
    private final Calendar tomorrow = Calendar.getInstance();

    {
        // The instance initialiser moves the calendar a day ahead once per test, since JUnit
        // builds a new instance for each test.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
    }

    @Test
    public void requestIsStored() throws Exception {
        UserInfo user = loggedInUser("张伟");
        OutActivity form = openTravelRequest();
        fill(form);
        type(form, R.id.edit_marks, "公司团建");
        form.findViewById(R.id.btn_submit).performClick();

        waitUntil("the answer", () -> "包车申请已提交".equals(toast()));
        JsonObject stored = stored(server().community.travels, user.getId()).get(0);
        assertEquals("罗湖火车站", stored.get("origin").getAsString());
        assertEquals("海上世界", stored.get("destination").getAsString());
        // day() is tomorrow as yyyy-MM-dd, so the stored times must be that date with the picked
        // 08:00 and 18:30.
        assertEquals(day() + " 08:00", stored.get("startTime").getAsString());
        assertEquals(day() + " 18:30", stored.get("endTime").getAsString());
        assertEquals("30", stored.get("num").getAsString());
        assertEquals("张伟", stored.get("name").getAsString());
        assertEquals(user.getTelPhone(), stored.get("phone").getAsString());
        assertEquals("公司团建", stored.get("remark").getAsString());
    }

    @Test
    public void aSecondActiveRequestShowsTheServersMessage() throws Exception {
        UserInfo user = loggedInUser("张伟");
        OutActivity form = openTravelRequest();
        fill(form);
        form.findViewById(R.id.btn_submit).performClick();
        waitUntil("the first answer", () -> "包车申请已提交".equals(toast()));

        // The first request is still active, so the server refuses this one. Its message names the
        // active route and return time and appears in a popup, and no second request is stored.
        form.findViewById(R.id.btn_submit).performClick();
        waitUntil("the popup", () -> popup() != null && popup().isShowing());
        String message = ((TextView) popup().getContentView().findViewById(R.id.txt_msg)).getText().toString();
        assertEquals("您已有进行中的包车申请（罗湖火车站→海上世界，返回时间" + day() + " 18:30），请结束后再申请", message);
        assertEquals(1, stored(server().community.travels, user.getId()).size());
    }

    @Test
    public void missingFieldsAndAShortPhoneAreRefused() throws Exception {
        UserInfo user = loggedInUser("张伟");
        OutActivity form = openTravelRequest();
        // Each of these submits is refused on the device, so the toast is read at once without
        // waiting. The checks follow the form's order: origin, destination, person count, then
        // phone.
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择出发地", toast());
        pickStation(form, R.id.edit_start, "罗湖火车站");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择目的地", toast());
        fill(form);
        type(form, R.id.edit_person_count, "");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入乘坐人数", toast());
        type(form, R.id.edit_person_count, "30");
        // A seven-digit phone number is refused with the app's phone-error message.
        type(form, R.id.edit_phone, "1391234");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals(context.getString(R.string.input_phone_error), toast());
        // Gives any request that did slip through time to reach the server before the test checks
        // that none was stored.
        idleFor(1);
        assertTrue(stored(server().community.travels, user.getId()).isEmpty());
    }

    /** Origin and destination from the stop picker, tomorrow's times, 30 persons; name and phone are the user's. */
    private void fill(OutActivity form) {
        pickStation(form, R.id.edit_start, "罗湖火车站");
        pickStation(form, R.id.edit_end, "海上世界");
        assertEquals("罗湖火车站", text(form, R.id.edit_start));
        assertEquals("海上世界", text(form, R.id.edit_end));
        int year = tomorrow.get(Calendar.YEAR);
        // Calendar months count from 0, so one is added before the month is handed to the picker.
        int month = tomorrow.get(Calendar.MONTH) + 1;
        int day = tomorrow.get(Calendar.DAY_OF_MONTH);
        pickDate(form, R.id.txt_start_time, year, month, day, 8, 0);
        pickDate(form, R.id.txt_back_time, year, month, day, 18, 30);
        type(form, R.id.edit_person_count, "30");
    }

    private String day() {
        // %tF prints the calendar as an ISO date, for example 2030-01-02.
        return String.format("%tF", tomorrow);
    }

    private PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
