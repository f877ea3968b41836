/*
 * Binds MainActivity's pager and tab bar fields to their layout views during ButterKnife.inject,
 * and sets them back to null in reset.
 */
package com.belmedor.shenzhenxi.activity;

import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.view.MainViewPaper;

public class MainActivity$$ViewInjector {
  /**
   * findRequiredView fails, naming the quoted field, when the id is absent from source, so both
   * views must exist in the layout.
   */
  public static void inject(ButterKnife.Finder finder, final com.belmedor.shenzhenxi.activity.MainActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vPager, "field 'vPager'");
    target.vPager = (MainViewPaper) view;
    view = finder.findRequiredView(source, R.id.tab_main, "field 'tabMain'");
    target.tabMain = (TabLayout) view;
  }

  public static void reset(com.belmedor.shenzhenxi.activity.MainActivity target) {
    target.vPager = null;
    target.tabMain = null;
  }
}
