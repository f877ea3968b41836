/*
 * Drives the complaint and praise forms reached from the feedback hub: it fills them through their
 * views, submits, and reads back the record server() stored for the logged-in user to check how
 * each field was encoded. Two more tests check that a submit is refused and nothing is stored when
 * required fields are empty, when the phone is too short, or when no network is active. The time
 * helper builds the epoch milliseconds expected for a picked date and time.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.belmedor.shenzhenxi.activity.FeedBacknewComplaintActivity;
import com.belmedor.shenzhenxi.activity.FeedBacknewHomeActivity;
import com.belmedor.shenzhenxi.activity.FeedBacknewPraiseActivity;
import com.belmedor.shenzhenxi.info.UserInfo;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Calendar;

public class FeedbackFormsTest extends CommunityTestCase {

    @Test
    public void complaintIsStored() throws Exception {
        UserInfo user = loggedInUser("李雷");
        FeedBacknewHomeActivity hub = openFeedbackHub();
        hub.findViewById(R.id.layout_complaint).performClick();
        FeedBacknewComplaintActivity form = delivered(hub, FeedBacknewComplaintActivity.class);

        type(form, R.id.et_title, "司机不按站停靠");
        type(form, R.id.et_content, "在国贸站没有停车");
        // radio2 is clicked, and this complaint is then stored with sex 02. The praise test clicks
        // no radio and gets 01.
        form.findViewById(R.id.radio2).performClick();
        pickLine(form, R.id.et_lineno, "M390");
        type(form, R.id.et_bus_card, "粤B12345");
        // The month is passed one-based: 6 comes back as 06 in the date text checked below.
        pickDate(form, R.id.txt_complaint_date, 2025, 6, 3, 8, 30);
        form.findViewById(R.id.txt_type_complaint).performClick();
        chooseInDialog("车厢卫生");
        form.findViewById(R.id.txt_type).performClick();
        chooseInDialog("短信回复");
        assertEquals("M390", text(form, R.id.et_lineno));
        assertEquals("2025-06-03 08:30", text(form, R.id.txt_complaint_date));
        form.findViewById(R.id.btn_submit).performClick();

        // The toast only shows the server's reply. The form's finishing is checked after three
        // more idle seconds.
        waitUntil("the answer", () -> "提交成功".equals(toast()));
        idleFor(3);
        assertTrue(form.isFinishing());
        // The expected codes follow the choices made above: categories 01 for a complaint,
        // subclass 05 for 车厢卫生 and rebackType 03 for 短信回复.
        JsonObject stored = stored(server().community.feedbacks, user.getId()).get(0);
        assertEquals("01", stored.get("categories").getAsString());
        assertEquals("司机不按站停靠", stored.get("title").getAsString());
        assertEquals("02", stored.get("sex").getAsString());
        assertEquals(user.getTelPhone(), stored.get("phone").getAsString());
        assertEquals("M390", stored.get("lineNo").getAsString());
        assertEquals("粤B12345", stored.get("busLisence").getAsString());
        // serverTime must equal time(2025, 6, 3, 8, 30), which means the picked local date and
        // minute arrive as epoch milliseconds in the JVM's default zone.
        assertEquals(time(2025, 6, 3, 8, 30), stored.get("serverTime").getAsLong());
        assertEquals("05", stored.get("subclass").getAsString());
        assertEquals("03", stored.get("rebackType").getAsString());
    }

    @Test
    public void praiseIsStored() throws Exception {
        UserInfo user = loggedInUser("韩梅梅");
        FeedBacknewHomeActivity hub = openFeedbackHub();
        hub.findViewById(R.id.layout_praise).performClick();
        FeedBacknewPraiseActivity form = delivered(hub, FeedBacknewPraiseActivity.class);

        type(form, R.id.et_title, "表扬司机");
        type(form, R.id.et_content, "主动帮助老人上车");
        pickLine(form, R.id.et_lineno, "B796");
        pickDate(form, R.id.txt_praised_date, 2025, 5, 20, 17, 5);
        type(form, R.id.et_praisedname, "王师傅");
        form.findViewById(R.id.txt_type).performClick();
        chooseInDialog("电话回复");
        form.findViewById(R.id.btn_submit).performClick();

        waitUntil("the answer", () -> "提交成功".equals(toast()));
        JsonObject stored = stored(server().community.feedbacks, user.getId()).get(0);
        // A praise is stored with categories 03 and the reply choice 电话回复 as rebackType 02. The
        // praised person goes under the key persion.
        assertEquals("03", stored.get("categories").getAsString());
        assertEquals("01", stored.get("sex").getAsString());
        assertEquals("B796", stored.get("lineNo").getAsString());
        assertEquals(time(2025, 5, 20, 17, 5), stored.get("serverTime").getAsLong());
        assertEquals("王师傅", stored.get("persion").getAsString());
        assertEquals("02", stored.get("rebackType").getAsString());
    }

    @Test
    public void emptyFieldsAndAShortPhoneAreRefused() throws Exception {
        UserInfo user = loggedInUser("李雷");
        FeedBacknewHomeActivity hub = openFeedbackHub();
        hub.findViewById(R.id.layout_complaint).performClick();
        FeedBacknewComplaintActivity form = delivered(hub, FeedBacknewComplaintActivity.class);

        // Each submit meets one check in turn: title, content, name, then phone. Each step fills
        // only the field just refused, so the next toast shows the next check.
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入投诉标题", toast());
        type(form, R.id.et_title, "车内太热");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入投诉内容", toast());
        type(form, R.id.et_content, "空调没有开");
        // The name is emptied explicitly so that the name check is the one reached.
        type(form, R.id.et_name, "");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入姓名", toast());
        type(form, R.id.et_name, "李雷");
        // Ten digits, one fewer than a mainland mobile number, must be refused with
        // input_phone_error.
        type(form, R.id.et_phone, "1391234567");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals(context.getString(R.string.input_phone_error), toast());
        // One idle second passes before the store is checked as empty, so a request sent late
        // would still show up.
        idleFor(1);
        assertTrue(stored(server().community.feedbacks, user.getId()).isEmpty());
    }

    @Test
    public void withoutNetworkNothingIsSent() throws Exception {
        UserInfo user = loggedInUser("李雷");
        FeedBacknewHomeActivity hub = openFeedbackHub();
        hub.findViewById(R.id.layout_complaint).performClick();
        FeedBacknewComplaintActivity form = delivered(hub, FeedBacknewComplaintActivity.class);
        type(form, R.id.et_title, "车内太热");
        type(form, R.id.et_content, "空调没有开");
        // With no active network, the submit is answered by a local error toast and no record
        // reaches the server.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("请求异常:网络不可用", toast());
        idleFor(1);
        assertTrue(stored(server().community.feedbacks, user.getId()).isEmpty());
    }

    /**
     * Turns a one-based month into Calendar's zero-based index, so 6 becomes 5. clear() zeroes the
     * seconds and milliseconds, matching a picker that only sets the minute.
     */
    private static long time(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute);
        return calendar.getTimeInMillis();
    }
}
