/*
 * Each pick opens the search screen, searches, and taps the first result, which records it in the
 * history that an empty box lists. The tests check the history's order, that reopening an entry
 * moves it to the top, and that entries can be deleted and cleared. They also check that after a
 * search is cleared, a tap or keyboard pick opens the history row rather than an old result.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belmedor.shenzhenxi.activity.BusWaitActivity;
import com.belmedor.shenzhenxi.activity.MapDisplayActivity;
import com.belmedor.shenzhenxi.activity.SearchActivity;
import com.belmedor.shenzhenxi.info.PoiInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryTest extends LineTestCase {

    private void pick(String text) {
        SearchActivity search = openSearch();
        // The started intent is taken off the queue so it does not reach the next check; the
        // picked screen itself is never built.
        shadowOf(search(search, text)).performItemClick(0);
        shadowOf(search).getNextStartedActivity();
    }

    /** The titles of the history rows an empty search box lists, without the trailing clear row. */
    private static List<String> history(ListView list) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(list)) {
            TextView title = row.findViewById(R.id.textView1);
            // Rows without textView1, such as the trailing clear row, are skipped.
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void anEmptyBoxListsEarlierPicksThatReopenDeleteAndClear() {
        pick("m3");
        pick("岗厦");
        pick("k1");
        SearchActivity search = openSearch();
        ListView list = search.findViewById(R.id.listView_result);
        // Newest comes first: the last pick, "k1", matched K113路.
        assertEquals(List.of("K113路", "岗厦(公交站点)", "M390路"), history(list));

        // Index 2 is the oldest entry, M390路.
        rows(list).get(2).performClick();
        BusWaitActivity wait = startedActivity(search, BusWaitActivity.class);
        assertEquals("M390路", ((TextView) wait.findViewById(R.id.tv_top)).getText().toString());

        search = openSearch();
        list = search.findViewById(R.id.listView_result);
        // Reopening M390路 moved it to the top.
        assertEquals(List.of("M390路", "K113路", "岗厦(公交站点)"), history(list));
        rows(list).get(1).findViewById(R.id.imageView_delete).performClick();
        // The delete button removes the row from the list on screen at once.
        assertEquals(List.of("M390路", "岗厦(公交站点)"), history(list));
        rows(list).get(0).performClick(); // reopened from this screen, then cleared with the rest
        // After the deletion two entries remain, so index 2 is the clear row.
        rows(list).get(2).performClick();
        assertEquals(0, list.getCount());
        // A new search screen shows nothing, so clearing also emptied the stored history.
        assertEquals(0, openSearch().<ListView>findViewById(R.id.listView_result).getCount());
    }

    @Test
    public void theHistoryShownAfterASearchIsClearedPicksItsOwnRows() {
        pick("岗厦");
        SearchActivity search = openSearch();
        ListView list = search(search, "m3");
        EditText box = search.findViewById(R.id.et_inputLine);
        box.setText("");
        // Clearing the box replaces the m3 results with the history.
        assertEquals(List.of("岗厦(公交站点)"), history(list));
        box.onEditorAction(EditorInfo.IME_ACTION_DONE); // an empty box names nothing to open
        assertNull(shadowOf(search).getNextStartedActivity());
        // Position 0 is now the history's place row, not the first m3 result, so it opens on the
        // map.
        shadowOf(list).performItemClick(0); // the row chosen with the keyboard
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(MapDisplayActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("岗厦(公交站点)", ((PoiInfo) opened.getSerializableExtra("poinfo")).name);
    }
}
