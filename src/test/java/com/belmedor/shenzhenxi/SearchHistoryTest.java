package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belmedor.shenzhenxi.activity.BusWaitActivity;
import com.belmedor.shenzhenxi.activity.SearchActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryTest extends LineTestCase {

    private void pick(String text) {
        SearchActivity search = openSearch();
        shadowOf(search(search, text)).performItemClick(0);
        shadowOf(search).getNextStartedActivity();
    }

    /** The titles of the history rows an empty search box lists, without the trailing clear row. */
    private static List<String> history(ListView list) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(list)) {
            TextView title = row.findViewById(R.id.textView1);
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
        assertEquals(List.of("K113路", "岗厦(公交站点)", "M390路"), history(list));

        rows(list).get(2).performClick();
        BusWaitActivity wait = startedActivity(search, BusWaitActivity.class);
        assertEquals("M390路", ((TextView) wait.findViewById(R.id.tv_top)).getText().toString());

        search = openSearch();
        list = search.findViewById(R.id.listView_result);
        assertEquals(List.of("M390路", "K113路", "岗厦(公交站点)"), history(list));
        rows(list).get(1).findViewById(R.id.imageView_delete).performClick();
        assertEquals(List.of("M390路", "岗厦(公交站点)"), history(list));
        rows(list).get(0).performClick(); // reopened from this screen, then cleared with the rest
        rows(list).get(2).performClick();
        assertEquals(0, list.getCount());
        assertEquals(0, openSearch().<ListView>findViewById(R.id.listView_result).getCount());
    }
}
