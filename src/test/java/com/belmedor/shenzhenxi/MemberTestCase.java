package com.belmedor.shenzhenxi;

import android.app.Dialog;

import com.belmedor.shenzhenxi.activity.MainActivity;
import com.belmedor.shenzhenxi.activity.UserGroupActivity;
import com.belmedor.shenzhenxi.info.UserInfo;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

/** What the member-service tests share: the member home reached from the main screen, and points on the server. */
public abstract class MemberTestCase extends AppTestCase {
    static final String SIGN = "/wifimobileswx-backstage/interface/sign/sign";

    /** Signs the user in for today through the server, which gives the day's points. */
    static void signInOnServer(UserInfo user) throws IOException {
        call("POST", SIGN, "customerId=" + user.getId() + "&type=register");
    }

    static int pointsOnServer(UserInfo user) throws IOException {
        return call("POST", SIGN, "customerId=" + user.getId() + "&type=query").get("points").getAsInt();
    }

    /** The main screen's 用户群 opens the member home, which asks the server for the user's points. */
    UserGroupActivity openMemberHome() {
        MainActivity main = openMainScreen();
        main.findViewById(R.id.layout_two).performClick();
        UserGroupActivity home = startedActivity(main, UserGroupActivity.class);
        answered();
        return home;
    }

    /** Waits until the progress dialog of the latest request is gone (the server answered). */
    static void answered() {
        waitUntil("the server's answer", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog == null || !dialog.isShowing();
        });
    }
}
