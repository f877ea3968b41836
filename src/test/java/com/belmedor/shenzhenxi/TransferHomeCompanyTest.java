/*
 * Checks the 回家 and 去公司 shortcuts on the 换乘 tab. The first tap on an unset shortcut opens the
 * chooser to save a place, after which its text and set icon show. A later tap on home plans a
 * route from 我的位置 to it. The company's set icon opens a menu whose item 1 edits the place through
 * the chooser and whose item 0 deletes it, which clears the text and hides the icon.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belmedor.shenzhenxi.activity.TransferChooseActivity;
import com.belmedor.shenzhenxi.activity.TransferSolutionsListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** 回家 and 去公司. */
public class TransferHomeCompanyTest extends TransferTestCase {

    @Test
    public void homeIsSetOnceThenOneTapPlansThere() {
        View tab = openTransferTab();
        tab.findViewById(R.id.layout_home).performClick();
        // With no home saved yet, the tap opens the chooser to set one instead of starting a
        // query.
        choose(startedActivity(main, TransferChooseActivity.class), "世界", "世界之窗(公交站点)");
        assertEquals("世界之窗(公交站点)", text(tab, R.id.tv_home));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.image_homeset).getVisibility());

        tab.findViewById(R.id.layout_home).performClick();
        // Once a home is saved, the same tap starts a query at once and opens the solutions list.
        TransferSolutionsListActivity list = next(main, TransferSolutionsListActivity.class);
        assertEquals("我的位置", text(list, R.id.tv_start));
        assertEquals("世界之窗(公交站点)", text(list, R.id.tv_end));
        // the fix is by 罗湖火车站, where 1路 starts
        assertEquals("1路", plans(list).get(0));
    }

    @Test
    public void theSavedCompanyIsEditedOrDeleted() {
        View tab = openTransferTab();
        tab.findViewById(R.id.layout_company).performClick();
        choose(startedActivity(main, TransferChooseActivity.class), "世界", "世界之窗(公交站点)");

        pick(tab, R.id.image_companyset, 1);
        choose(startedActivity(main, TransferChooseActivity.class), "荔枝", "荔枝公园");
        assertEquals("荔枝公园", text(tab, R.id.tv_company));

        pick(tab, R.id.image_companyset, 0);
        // Item 0 of the menu deletes the place, so both the name and the set icon go.
        assertEquals("", text(tab, R.id.tv_company));
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.image_companyset).getVisibility());
    }

    /** Taps the edit button and the given item of its menu (删除, 编辑). */
    private static void pick(View tab, int button, int item) {
        tab.findViewById(button).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals("您要选择的操作是", ((TextView) menu.findViewById(R.id.dialog_simplelist_htv_title)).getText().toString());
        ListView items = menu.findViewById(R.id.dialog_simplelist_list);
        // The row's view is taken from the adapter so the click carries a real view, and idle()
        // runs whatever the click posts before the caller checks the result.
        items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
        idle();
    }
}
