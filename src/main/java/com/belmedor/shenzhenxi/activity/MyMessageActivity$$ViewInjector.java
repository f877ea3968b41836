/*
 * Binds the message screen's views for ButterKnife. inject looks up each required id in source,
 * casts the view into the activity's field, and gives btn_back, btn_back_page and btn_next_page
 * each a listener that passes the clicked view to onViewClicked, which tells them apart by id.
 * reset clears the four fields again.
 */
package com.belmedor.shenzhenxi.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.belmedor.shenzhenxi.R;

public class MyMessageActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final MyMessageActivity target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when an id is absent, so the layout must
    // hold all six ids used here.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
    target.btnBack = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onViewClicked(v);
        }
      });
    target.tvTitle = (TextView) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.textView1 = (TextView) finder.findRequiredView(source, R.id.textView1, "field 'textView1'");
    target.listview = (SwipeMenuListView) finder.findRequiredView(source, R.id.listview, "field 'listview'");
    // The two paging buttons get listeners only; no field keeps them, so reset has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.btn_back_page, "method 'onViewClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_next_page, "method 'onViewClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onViewClicked(v);
        }
      });
  }

  public static void reset(MyMessageActivity target) {
    target.btnBack = null;
    target.tvTitle = null;
    target.textView1 = null;
    target.listview = null;
  }
}
