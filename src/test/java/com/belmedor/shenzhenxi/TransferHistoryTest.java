/*
 * Checks the history list on the 换乘 tab. Each query adds a start＞end row, a repeat of the same
 * pair is not added again, the newest row comes first, and a trailing row clears them all. Tapping
 * a row reruns its query and fills the end field. A row's delete icon removes that one entry, and
 * the clear row empties both the list and the Historytransfer table in finalDb. The private rows
 * helper reads each row's text according to that row's layout.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belmedor.shenzhenxi.activity.TransferSolutionsListActivity;
import com.belmedor.shenzhenxi.info.Historytransfer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The transfer history on the 换乘 tab. */
public class TransferHistoryTest extends TransferTestCase {

    @Test
    public void eachQueryIsKeptAndARowRunsItAgain() {
        View tab = openTransferTab();
        choose(openChooser(tab, R.id.et_inputStart), "罗湖", "罗湖火车站(公交站点)");
        choose(openChooser(tab, R.id.et_inputEnd), "世界", "世界之窗(公交站点)");
        // next waits for each solutions list, so every query has finished before the next field is
        // changed.
        next(main, TransferSolutionsListActivity.class);
        choose(openChooser(tab, R.id.et_inputEnd), "荔枝", "荔枝公园(公交站点)");
        next(main, TransferSolutionsListActivity.class);
        // the same pair again is not kept twice
        tab.findViewById(R.id.btn_query).performClick();
        next(main, TransferSolutionsListActivity.class);

        ListView history = tab.findViewById(R.id.listView_result);
        assertEquals(Arrays.asList("罗湖火车站(公交站点)＞荔枝公园(公交站点)", "罗湖火车站(公交站点)＞世界之窗(公交站点)", "清空历史记录"),
                rows(history));
        // Position 1 is the older pair, 罗湖火车站 to 世界之窗, since the newest row comes first.
        history.performItemClick(null, 1, 1);
        TransferSolutionsListActivity list = next(main, TransferSolutionsListActivity.class);
        assertEquals("世界之窗(公交站点)", text(list, R.id.tv_end));
        assertEquals("世界之窗(公交站点)", text(tab, R.id.et_inputEnd));
    }

    @Test
    public void rowsAreDeletedOneByOneOrAllAtOnce() throws Exception {
        // No start is chosen in this test, so every row begins with 我的位置, the start the tab has
        // with a fix.
        View tab = openTransferTab();
        choose(openChooser(tab, R.id.et_inputEnd), "世界", "世界之窗(公交站点)");
        next(main, TransferSolutionsListActivity.class);
        choose(openChooser(tab, R.id.et_inputEnd), "荔枝", "荔枝公园(公交站点)");
        next(main, TransferSolutionsListActivity.class);
        choose(openChooser(tab, R.id.et_inputEnd), "老街", "东门老街");
        next(main, TransferSolutionsListActivity.class);
        ListView history = tab.findViewById(R.id.listView_result);
        assertEquals(4, history.getAdapter().getCount());

        // Newest first, position 1 is "我的位置＞荔枝公园(公交站点)", the middle of the three queries, and that
        // is the row that goes.
        history.getAdapter().getView(1, null, history).findViewById(R.id.imageView_delete).performClick();
        assertEquals(Arrays.asList("我的位置＞东门老街", "我的位置＞世界之窗(公交站点)", "清空历史记录"), rows(history));

        // Position 2 is now the clear row, because only two entries remain.
        history.getAdapter().getView(2, null, history).performClick();
        assertEquals(0, history.getAdapter().getCount());
        List<Historytransfer> kept = AppContext.finalDb.findAll(Historytransfer.class);
        // Both null and an empty list count as an emptied table.
        assertTrue(kept == null || kept.isEmpty());
    }

    private static List<String> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // Entry rows hold textView1; the clear row has none and is a TextView itself, so its
            // own text is read.
            rows.add(row.findViewById(R.id.textView1) != null ? text(row, R.id.textView1) : ((TextView) row).getText().toString());
        }
        return rows;
    }
}
