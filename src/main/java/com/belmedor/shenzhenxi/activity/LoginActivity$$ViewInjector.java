/*
 * Wires the login screen's WeChat, QQ and Weibo buttons to one click handler. inject looks up each
 * button by id in the given source and gives it a listener that passes the clicked view to the
 * target's onViewClicked. reset is empty.
 */
package com.belmedor.shenzhenxi.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.belmedor.shenzhenxi.R;

// Generated code from Butter Knife. Do not modify!
public class LoginActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.belmedor.shenzhenxi.activity.LoginActivity target, Object source) {
    // view is reused for all three lookups. The quoted string names the binding in the error that
    // Butter Knife's findRequiredView raises when an id is missing from the layout.
    View view;
    view = finder.findRequiredView(source, R.id.btn_wchat, "method 'onViewClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clicked
        ) {
          target.onViewClicked(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_QQ, "method 'onViewClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clicked
        ) {
          target.onViewClicked(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_weibo, "method 'onViewClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clicked
        ) {
          target.onViewClicked(clicked);
        }
      });
  }

  /**
   * There is nothing to clear, since inject keeps no references on the target.
   */
  public static void reset(com.belmedor.shenzhenxi.activity.LoginActivity target) {
  }
}
