package com.belmedor.shenzhenxi;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belmedor.shenzhenxi.activity.MainActivity;
import com.belmedor.shenzhenxi.activity.SignEveryDayActivity;
import com.belmedor.shenzhenxi.activity.UserGroupActivity;
import com.belmedor.shenzhenxi.info.UserInfo;


import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

    /** 每日签到 (sign-in and points shop) from the member home, once its product list has arrived. */
    SignEveryDayActivity openSignIn() {
        UserGroupActivity home = openMemberHome();
        home.findViewById(R.id.item_1).performClick();
        SignEveryDayActivity screen = startedActivity(home, SignEveryDayActivity.class);
        answered();
        return screen;
    }

    /** The shop's rows as its list binds them, including those scrolled out of sight. */
    static List<View> productRows(SignEveryDayActivity screen) {
        RecyclerView list = screen.findViewById(R.id.list_recyclerView);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            rows.add(row.itemView);
        }
        return rows;
    }

    static String name(View row) {
        return ((TextView) row.findViewById(R.id.txt_titleName)).getText().toString();
    }

    /** Waits until the progress dialog of the latest request is gone (the server answered). */
    static void answered() {
        waitUntil("the server's answer", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog == null || !dialog.isShowing();
        });
    }
}
