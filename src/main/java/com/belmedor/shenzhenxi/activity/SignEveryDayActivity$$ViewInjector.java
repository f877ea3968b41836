/*
 * Binds the daily sign-in screen's views to SignEveryDayActivity. inject looks up each required
 * view in source through the ButterKnife finder, casts it to its field's type and stores it on
 * target. The back button and the sign image both get a listener that sends the click to
 * onViewClicked. reset sets the same ten fields back to null.
 */
package com.belmedor.shenzhenxi.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.view.ProUpDownView;
import com.belmedor.shenzhenxi.view.SignInView;

public class SignEveryDayActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SignEveryDayActivity target, Object source) {
    View view;
    // The description names the field and method, so the error raised for a missing id says what
    // was being bound.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
    target.btnBack = (ImageButton) view;
    // The clicked view is passed on so that onViewClicked can choose its action by the view's id.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.txtpercent, "field 'txtpercent'");
    target.txtpercent = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_percent, "field 'layoutPercent'");
    target.layoutPercent = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.txtShowNextDay, "field 'txtShowNextDay'");
    target.txtShowNextDay = (TextView) view;
    // This is the second of the two views that route clicks to onViewClicked; the sign image uses
    // the same listener shape as the back button.
    view = finder.findRequiredView(source, R.id.img_sing, "field 'img_sing' and method 'onViewClicked'");
    target.img_sing = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.signView, "field 'signView'");
    target.signView = (SignInView) view;
    // The layout id list_recyclerView fills the field recyclerView, so the id and field names
    // differ here.
    view = finder.findRequiredView(source, R.id.list_recyclerView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.proud_view_seld, "field 'proud_view_seld'");
    target.proud_view_seld = (ProUpDownView) view;
    view = finder.findRequiredView(source, R.id.proud_view_price, "field 'proud_view_price'");
    target.proud_view_price = (ProUpDownView) view;
    view = finder.findRequiredView(source, R.id.proud_view_time, "field 'proud_view_time'");
    target.proud_view_time = (ProUpDownView) view;
  }

  /**
   * Only fields are cleared; the listeners set in inject are left on the views.
   */
  public static void reset(SignEveryDayActivity target) {
    target.btnBack = null;
    target.txtpercent = null;
    target.layoutPercent = null;
    target.txtShowNextDay = null;
    target.img_sing = null;
    target.signView = null;
    target.recyclerView = null;
    target.proud_view_seld = null;
    target.proud_view_price = null;
    target.proud_view_time = null;
  }
}
