/*
 * Binds the views of a MyCollectionLineActivity to its fields, wires its two buttons, and unbinds
 * them again. inject looks up each view by id in source through the finder, casts it to the
 * field's type and stores it on target. reset sets the same eight fields back to null. The
 * id-to-field pairs here must match the @InjectView and @OnClick annotations in the activity.
 */
package com.belmedor.shenzhenxi.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belmedor.shenzhenxi.R;

public class MyCollectionLineActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyCollectionLineActivity target, Object source) {
    View view;
    // The description string names the field, and where wired the method, so that a missing id can
    // be reported by name.
    view = finder.findRequiredView(source, R.id.collection_line_rg, "field 'collectionLineRg'");
    target.collectionLineRg = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.collection_line_listview, "field 'collectionLineListview'");
    target.collectionLineListview = (ListView) view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
    target.btnBack = (ImageButton) view;
    // Both buttons get their own listener, but each forwards to the one onViewClicked, which tells
    // them apart by view id.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.no_data, "field 'noData'");
    target.noData = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_edit_lable, "field 'btnEditLable' and method 'onViewClicked'");
    target.btnEditLable = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rb2, "field 'rb2'");
    target.rb2 = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.rb3, "field 'rb3'");
    target.rb3 = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.rb4, "field 'rb4'");
    target.rb4 = (RadioButton) view;
  }

  /**
   * Only the field references are cleared; the click listeners set by inject are left on the
   * views.
   */
  public static void reset(MyCollectionLineActivity target) {
    target.collectionLineRg = null;
    target.collectionLineListview = null;
    target.btnBack = null;
    target.noData = null;
    target.btnEditLable = null;
    target.rb2 = null;
    target.rb3 = null;
    target.rb4 = null;
  }
}
