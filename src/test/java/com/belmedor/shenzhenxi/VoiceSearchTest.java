/*
 * Tests voice search with a speech manager whose recognised text a test sets through
 * EventManagerFactory.setSpokenText. On the main screen, the voice button opens search with the
 * spoken text typed in and searched. On the search screen, failed recognition shows a message
 * whose icon listens again when tapped.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.speech.EventManagerFactory;
import com.belmedor.shenzhenxi.activity.MainActivity;
import com.belmedor.shenzhenxi.activity.SearchActivity;
import com.belmedor.shenzhenxi.adapter.SearchResultAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class VoiceSearchTest extends LineTestCase {

    private static PopupWindow speechPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void theVoiceButtonFillsTheBoxWithWhatWasSaidAndSearches() {
        MainActivity main = openMainScreenAt(GANGXIA);
        // The spoken text is set before the tap, so the recognition that the tap starts returns
        // it.
        EventManagerFactory.setSpokenText("m3");
        main.findViewById(R.id.btn_voice).performClick();
        SearchActivity search = startedActivity(main, SearchActivity.class);
        idle();
        assertEquals("m3", text(search.getWindow().getDecorView(), R.id.et_inputLine));
        assertFalse(speechPopup().isShowing());
        ListView list = search.findViewById(R.id.listView_result);
        idleFor(1);
        // Results arrive later, so the test waits for the result adapter before reading the first
        // row.
        waitUntil("the search results", () -> list.getAdapter() instanceof SearchResultAdapter);
        assertEquals("M390路", text(rows(list).get(0), R.id.textView1));
    }

    @Test
    public void nothingHeardSaysSoAndATapOnTheIconListensAgain() {
        SearchActivity search = openSearch();
        // No spoken text was set, so recognition fails. The popup shows 解析失败 and the voice button
        // is disabled while the popup is open.
        search.findViewById(R.id.btn_voice).performClick();
        idle();
        PopupWindow popup = speechPopup();
        assertEquals("解析失败", text(popup.getContentView(), R.id.txt_dialog));
        assertFalse(search.findViewById(R.id.btn_voice).isEnabled());

        EventManagerFactory.setSpokenText("岗厦");
        // This time the text is heard, so the popup closes and 岗厦 fills the search box.
        popup.getContentView().findViewById(R.id.img_dialog).performClick();
        idle();
        assertFalse(popup.isShowing());
        assertEquals("岗厦", text(search.getWindow().getDecorView(), R.id.et_inputLine));
    }
}
