/*
 * Binds the nearby-line screen's three fields from source and passes clicks on btn_back to
 * onViewClicked; reset nulls the same three fields. Each id must exist in the layout, or
 * findRequiredView fails with the quoted description.
 */
package com.belmedor.shenzhenxi.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belmedor.shenzhenxi.R;

public class NearLineStationActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final NearLineStationActivity target, Object source) {
    View view;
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
    target.listview = (ListView) finder.findRequiredView(source, R.id.listview, "field 'listview'");
  }

  public static void reset(NearLineStationActivity target) {
    target.btnBack = null;
    target.tvTitle = null;
    target.listview = null;
  }
}
