/*
 * Wires clicks on the back button and on the complaint, suggestion and praise rows to
 * FeedBacknewHomeActivity.onViewClicked; no view is stored in a field.
 */
package com.belmedor.shenzhenxi.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.belmedor.shenzhenxi.R;

/** this class is used to inject views and onclick action;*/
public class FeedBacknewHomeActivity$$ViewInjector {
  /**
   * Each view must exist in the layout, because findRequiredView fails otherwise; the listener
   * forwards the view so the handler can switch on its id.
   */
  public static void inject(ButterKnife.Finder finder, final FeedBacknewHomeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(android.view.View view) {
          target.onViewClicked(view);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_complaint, "method 'onViewClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(android.view.View view) {
          target.onViewClicked(view);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_suggest, "method 'onViewClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(android.view.View view) {
          target.onViewClicked(view);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_praise, "method 'onViewClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(android.view.View view) {
          target.onViewClicked(view);
        }
      });
  }

  /**
   * Empty because inject stores no fields, so there is nothing to clear.
   */
  public static void reset(FeedBacknewHomeActivity target) {
  }
}
