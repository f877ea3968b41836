/*
 * Checks the feedback hub's three entries. The complaint subclass and praise reply dialogs must
 * list, in order, the names server() holds under feedbackOptions, and the suggest form starts with
 * the user's name. A second test removes feedbackOptions from the server data and puts it back in
 * finally, so the praise form's fallback reply can be checked without changing the server for
 * other tests.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.belmedor.shenzhenxi.activity.FeedBacknewComplaintActivity;
import com.belmedor.shenzhenxi.activity.FeedBacknewHomeActivity;
import com.belmedor.shenzhenxi.activity.FeedBacknewPraiseActivity;
import com.belmedor.shenzhenxi.activity.FeedBacknewSuggestActivity;
import com.belmedor.shenzhenxi.activity.MainActivity;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class FeedbackHubTest extends CommunityTestCase {

    @Test
    public void hubOpensTheThreeFormsWithTheServersOptions() throws Exception {
        loggedInUser("李雷");
        FeedBacknewHomeActivity hub = openFeedbackHub();

        hub.findViewById(R.id.layout_complaint).performClick();
        FeedBacknewComplaintActivity complaint = delivered(hub, FeedBacknewComplaintActivity.class);
        complaint.findViewById(R.id.txt_type_complaint).performClick();
        // The dialog rows must equal the SUBCLASS_NAM values of the server's subclasses list, in
        // the same order.
        assertEquals(serverOptions("subclasses"), rows(dialogList()));

        hub.findViewById(R.id.layout_praise).performClick();
        FeedBacknewPraiseActivity praise = delivered(hub, FeedBacknewPraiseActivity.class);
        praise.findViewById(R.id.txt_type).performClick();
        assertEquals(serverOptions("reply"), rows(dialogList()));

        hub.findViewById(R.id.layout_suggest).performClick();
        FeedBacknewSuggestActivity suggest = delivered(hub, FeedBacknewSuggestActivity.class);
        assertEquals("李雷", text(suggest, R.id.et_name));
    }

    @Test
    public void withNoOptionsOnTheServerThePraiseFormOffersTheDefaultReplies() throws Exception {
        loggedInUser("李雷");
        JsonElement options;
        // The removal and the restore both hold the server().community lock.
        synchronized (server().community) {
            options = server().data.remove("feedbackOptions"); // none configured on the server yet
        }
        try {
            MainActivity main = openMainScreen();
            main.findViewById(R.id.layout_four).performClick();
            FeedBacknewHomeActivity hub = startedActivity(main, FeedBacknewHomeActivity.class);
            // The hub is opened from the main screen's fourth entry here. The wait ends once the
            // latest dialog, shown during the options request, is no longer showing.
            waitUntil("the options request", () -> !ShadowDialog.getLatestDialog().isShowing());

            hub.findViewById(R.id.layout_praise).performClick();
            FeedBacknewPraiseActivity praise = delivered(hub, FeedBacknewPraiseActivity.class);
            // With no options on the server, the reply field starts at 无需回复.
            assertEquals("无需回复", text(praise, R.id.txt_type));
        } finally {
            synchronized (server().community) {
                server().data.add("feedbackOptions", options);
            }
        }
    }

    private static ListView dialogList() {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
    }

    /**
     * Collects SUBCLASS_NAM from each object of the named array inside feedbackOptions, keeping
     * server order.
     */
    private static List<String> serverOptions(String list) throws Exception {
        List<String> names = new ArrayList<>();
        for (JsonElement option : server().data.getAsJsonObject("feedbackOptions").getAsJsonArray(list)) {
            names.add(option.getAsJsonObject().get("SUBCLASS_NAM").getAsString());
        }
        return names;
    }
}
