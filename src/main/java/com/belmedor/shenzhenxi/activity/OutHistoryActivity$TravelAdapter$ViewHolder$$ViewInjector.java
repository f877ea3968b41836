/*
 * Fills one list row's holder with its praise button and four text views, found in the row view
 * passed as source. Each lookup is required, so a row layout missing any of these ids fails at
 * binding. No listeners are attached here; the adapter sets the praise click itself on every bind,
 * and reset nulls the same five fields.
 */
package com.belmedor.shenzhenxi.activity;

import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belmedor.shenzhenxi.R;

public class OutHistoryActivity$TravelAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.belmedor.shenzhenxi.activity.OutHistoryActivity.TravelAdapter.ViewHolder target, Object source) {
    target.btnPraise = (Button) finder.findRequiredView(source, R.id.btnPraise, "field 'btnPraise'");
    target.txtStartStation = (TextView) finder.findRequiredView(source, R.id.txtStartStation, "field 'txtStartStation'");
    target.txtEndStation = (TextView) finder.findRequiredView(source, R.id.txtEndStation, "field 'txtEndStation'");
    target.txtStartTime = (TextView) finder.findRequiredView(source, R.id.txtStartTime, "field 'txtStartTime'");
    target.txtBackTime = (TextView) finder.findRequiredView(source, R.id.txtBackTime, "field 'txtBackTime'");
  }

  public static void reset(com.belmedor.shenzhenxi.activity.OutHistoryActivity.TravelAdapter.ViewHolder target) {
    target.btnPraise = null;
    target.txtStartStation = null;
    target.txtEndStation = null;
    target.txtStartTime = null;
    target.txtBackTime = null;
  }
}
