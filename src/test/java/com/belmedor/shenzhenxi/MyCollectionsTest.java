/*
 * Tests the 我的收藏 screen, which lists collected lines under purpose tabs. collected registers a
 * collection on the server with this device's getImei value. openMyCollections reaches the screen
 * through the main screen's tab at index 4. shown renders each row as "line station wait" text,
 * and shows polls until those rows match. The tests cover filtering by tab, moving a line to
 * another purpose through a dialog, opening the waiting screen, a tab left before its answer
 * arrives, and renaming a tab label kept in shared preferences.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.belmedor.shenzhenxi.activity.BusWaitActivity;
import com.belmedor.shenzhenxi.activity.MainActivity;
import com.belmedor.shenzhenxi.activity.MyCollectionLineActivity;
import com.belmedor.shenzhenxi.utils.AppUtil;
import com.belmedor.shenzhenxi.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MyCollectionsTest extends LineTestCase {

    /** This device collected a line at a station for a purpose (as the waiting screen sends it). */
    private void collected(String lineNo, String station, int label, int purpose) throws IOException {
        // The station is URL-encoded because it goes into a form body. isUpDown is fixed at 0, and
        // label is sent as currentNumber, which later reaches the waiting screen as
        // selectStationIndexLabel (2 for the 1路 collection below).
        call("POST", "/wifimobileswx-mobile/collectioncircuit/addcollectioncircuit", "uniqueIdentification="
                + AppUtil.getImei(context) + "&uids=" + lineNo + "&isUpDown=0&currentStation=" + URLEncoder.encode(station, "UTF-8")
                + "&currentNumber=" + label + "&collectionPurposes=" + purpose);
    }

    /** The user centre's 我的收藏, from the main screen's tab 我. */
    private MyCollectionLineActivity openMyCollections() throws IOException {
        loggedInUser("张三");
        MainActivity main = openMainScreenAt(GUOMAO);
        TabLayout tabs = main.findViewById(R.id.tab_main);
        tabs.getTabAt(4).getCustomView().findViewById(R.id.txt_msg).performClick();
        idle();
        main.findViewById(R.id.tv_collection).performClick();
        return startedActivity(main, MyCollectionLineActivity.class);
    }

    /** The rows the list shows (line, station and wait of each). */
    private static List<String> shown(ListView list) {
        List<String> rows = new ArrayList<>();
        for (View row : rows(list)) {
            rows.add(text(row, R.id.txt_titleName) + " " + text(row, R.id.txt_waittingstation) + " "
                    + text(row, R.id.txt_daozhan_message));
        }
        return rows;
    }

    /** Waits until the list shows these rows. */
    private static void shows(ListView list, String... expected) {
        // Polls rather than asserting once, because each tab change reloads the list from the
        // server; requiring VISIBLE keeps a hidden list with old rows from matching.
        waitUntil("the rows " + List.of(expected), () -> list.getVisibility() == View.VISIBLE
                && shown(list).equals(List.of(expected)));
    }

    @Test
    public void collectionsListByPurposeChangePurposeAndOpenTheWaitingScreen() throws Exception {
        // at 10:00 a K113路 bus stands at 国贸; a 1路 bus leaves 罗湖火车站, one station before 国贸
        collected("K113", "国贸", 3, 1);
        collected("1", "国贸", 2, 2);
        collected("M390", "岗厦", 4, 2);
        MyCollectionLineActivity mine = openMyCollections();
        ListView list = mine.findViewById(R.id.collection_line_listview);
        // The purpose-1 K113 collection shows an empty wait because its bus already stands at 国贸.
        shows(list, "K113路 国贸 ", "1路 国贸 1站4分钟", "M390路 岗厦 3站10分钟");
        // rb3 keeps only the two purpose-2 collections.
        mine.findViewById(R.id.rb3).performClick();
        shows(list, "1路 国贸 1站4分钟", "M390路 岗厦 3站10分钟");

        rows(list).get(0).findViewById(R.id.collection_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog opens with the row's current purpose checked; choosing collection_rb3 moves
        // 1路 off this tab and onto the rb4 tab.
        assertTrue(((RadioButton) dialog.findViewById(R.id.collection_rb2)).isChecked());
        dialog.findViewById(R.id.collection_rb3).performClick();
        shows(list, "M390路 岗厦 3站10分钟");
        mine.findViewById(R.id.rb4).performClick();
        shows(list, "1路 国贸 1站4分钟");

        shadowOf(list).performItemClick(0);
        BusWaitActivity wait = loaded(startedActivity(mine, BusWaitActivity.class));
        assertEquals("1路", text(wait.getWindow().getDecorView(), R.id.tv_top));
        // The label given when collecting (2) arrives as the waiting screen's selected station
        // index.
        assertEquals(2, wait.selectStationIndexLabel);
    }

    @Test
    public void aTabLeftBeforeItsAnswerKeepsThatAnswerForItself() throws Exception {
        collected("K113", "国贸", 3, 1);
        collected("1", "国贸", 2, 2);
        MyCollectionLineActivity mine = openMyCollections();
        ListView list = mine.findViewById(R.id.collection_line_listview);
        shows(list, "K113路 国贸 ", "1路 国贸 1站4分钟");
        mine.findViewById(R.id.rb3).performClick();
        shows(list, "1路 国贸 1站4分钟");
        // the user taps 上班 and, before its lines come, back to 下班 (its lines kept from before)
        mine.findViewById(R.id.rb2).performClick();
        mine.findViewById(R.id.rb3).performClick();
        // The wait ends when the late 上班 answer lands in its own list field (cullectionGoWorkList)
        // or when the shown rows change; the next assertion then requires the 下班 rows to be
        // unchanged.
        waitUntil("the 上班 answer", () -> !((List<?>) field(mine, "cullectionGoWorkList")).isEmpty()
                || !shown(list).equals(List.of("1路 国贸 1站4分钟")));
        assertEquals(List.of("1路 国贸 1站4分钟"), shown(list));
        mine.findViewById(R.id.rb2).performClick();
        shows(list, "K113路 国贸 ");
    }

    @Test
    public void aPurposeTabIsRenamedButNotEmptied() throws Exception {
        MyCollectionLineActivity mine = openMyCollections();
        mine.findViewById(R.id.rb2).performClick();
        mine.findViewById(R.id.btn_edit_lable).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText label = dialog.findViewById(R.id.edit_lable);
        assertEquals("上班", label.getText().toString());
        // An empty label is refused with a toast, and the dialog stays open so the same field can
        // be edited again.
        label.setText("");
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals("标签内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        label.setText("早班");
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals("早班", ((RadioButton) mine.findViewById(R.id.rb2)).getText().toString());
        assertEquals("早班", SharedPreferencesUtils.getParam(context, "goworkLable", ""));
    }
}
