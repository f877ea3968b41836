/*
 * Binds the views of OutHistoryActivity's layout to its fields. It routes clicks on the back,
 * previous-page and next-page buttons to the single onViewClicked handler, which tells them apart
 * by view id. inject must run after the layout is set, because each lookup is required and fails
 * when its id is absent.
 */
package com.belmedor.shenzhenxi.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.belmedor.shenzhenxi.R;

public class OutHistoryActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.belmedor.shenzhenxi.activity.OutHistoryActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
    target.btnBack = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View v
        ) {
          target.onViewClicked(v);
        }
      });
    target.listViewHistory = (ListView) finder.findRequiredView(source, R.id.listView_history, "field 'listViewHistory'");
    // The page buttons are looked up only to attach listeners; no field keeps them, so reset has
    // nothing of theirs to clear.
    view = finder.findRequiredView(source, R.id.btn_back_page, "method 'onViewClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View v
        ) {
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_next_page, "method 'onViewClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View v
        ) {
          target.onViewClicked(v);
        }
      });
  }

  public static void reset(com.belmedor.shenzhenxi.activity.OutHistoryActivity target) {
    target.btnBack = null;
    target.listViewHistory = null;
  }
}
