/*
 * Binds UserGroupActivity's widget fields to views found by id in the given source. It points the
 * back button and the seven item rows at the activity's single onClick handler, and reset clears
 * all ten fields again. Each lookup casts the found view straight to the field's widget type, so a
 * layout whose id points at a different widget class fails with a ClassCastException during
 * inject.
 */
package com.belmedor.shenzhenxi.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belmedor.shenzhenxi.R;

public class UserGroupActivity$$ViewInjector {
  /**
   * Reuses one local view for every lookup. findRequiredView is given a description naming the
   * field, and the click-bound ones also name the method, so a missing id can be reported against
   * what needed it.
   */
  public static void inject(ButterKnife.Finder finder, final UserGroupActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = (ImageButton) view;
    // Every listener forwards to target.onClick, so the activity tells the eight clickable views
    // apart by their ids inside one switch.
    view.setOnClickListener(new android.view.View.OnClickListener() {
              @Override
              public void onClick(
                  android.view.View p0
              ) {
                target.onClick(p0);
              }
            });
    // layout and txtMark are only assigned; they get no click listener.
    view = finder.findRequiredView(source, R.id.layout, "field 'layout'");
    target.layout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.txt_mark, "field 'txtMark'");
    target.txtMark = (TextView) view;
    // item_1 through item_7 follow the same pattern as the back button: assign the field, then
    // route clicks to onClick.
    view = finder.findRequiredView(source, R.id.item_1, "field 'item1' and method 'onClick'");
    target.item1 = (LinearLayout) view;
    view.setOnClickListener(new android.view.View.OnClickListener() {
              @Override
              public void onClick(
                  android.view.View p0
              ) {
                target.onClick(p0);
              }
            });
    view = finder.findRequiredView(source, R.id.item_2, "field 'item2' and method 'onClick'");
    target.item2 = (LinearLayout) view;
    view.setOnClickListener(new android.view.View.OnClickListener() {
              @Override
              public void onClick(
                  android.view.View p0
              ) {
                target.onClick(p0);
              }
            });
    view = finder.findRequiredView(source, R.id.item_3, "field 'item3' and method 'onClick'");
    target.item3 = (LinearLayout) view;
    view.setOnClickListener(new android.view.View.OnClickListener() {
              @Override
              public void onClick(
                  android.view.View p0
              ) {
                target.onClick(p0);
              }
            });
    view = finder.findRequiredView(source, R.id.item_4, "field 'item4' and method 'onClick'");
    target.item4 = (LinearLayout) view;
    view.setOnClickListener(new android.view.View.OnClickListener() {
              @Override
              public void onClick(
                  android.view.View p0
              ) {
                target.onClick(p0);
              }
            });
    view = finder.findRequiredView(source, R.id.item_5, "field 'item5' and method 'onClick'");
    target.item5 = (LinearLayout) view;
    view.setOnClickListener(new android.view.View.OnClickListener() {
              @Override
              public void onClick(
                  android.view.View p0
              ) {
                target.onClick(p0);
              }
            });
    view = finder.findRequiredView(source, R.id.item_6, "field 'item6' and method 'onClick'");
    target.item6 = (LinearLayout) view;
    view.setOnClickListener(new android.view.View.OnClickListener() {
              @Override
              public void onClick(
                  android.view.View p0
              ) {
                target.onClick(p0);
              }
            });
    view = finder.findRequiredView(source, R.id.item_7, "field 'item7' and method 'onClick'");
    target.item7 = (LinearLayout) view;
    view.setOnClickListener(new android.view.View.OnClickListener() {
              @Override
              public void onClick(
                  android.view.View p0
              ) {
                target.onClick(p0);
              }
            });
  }

  /**
   * Sets every field bound in inject back to null, including the two that have no listener, so the
   * activity holds no views after a reset.
   */
  public static void reset(UserGroupActivity target) {
    target.btnBack = null;
    target.layout = null;
    target.txtMark = null;
    target.item1 = null;
    target.item2 = null;
    target.item3 = null;
    target.item4 = null;
    target.item5 = null;
    target.item6 = null;
    target.item7 = null;
  }
}
