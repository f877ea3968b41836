/*
 * Connects the activity's annotated view fields and click handler to a layout. inject looks up
 * each view by id in the given source, casts it to the field's widget type and stores it on the
 * target. Five ids (back, change, collection, refresh and map) also get a click listener that
 * passes the clicked view to target.onClick, so one switch on the view id handles every button.
 * reset clears the stored views; it does not remove the click listeners.
 */
package com.belmedor.shenzhenxi.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.view.MultiStateView;

public class BusWaitActivity$$ViewInjector {
  /**
   * Uses findRequiredView for every id, so a layout without one of these views fails during
   * injection rather than leaving a null field. The description string names the field or method
   * for that failure message.
   */
  public static void inject(ButterKnife.Finder finder, final BusWaitActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = (ImageButton) view;
    // The listener holds the final target and forwards the clicked view unchanged, so
    // BusWaitActivity.onClick tells the buttons apart by v.getId().
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    target.progressBar = (ProgressBar) finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.tvTop = (TextView) finder.findRequiredView(source, R.id.tv_top, "field 'tvTop'");
    target.topLayout = (RelativeLayout) finder.findRequiredView(source, R.id.top_layout, "field 'topLayout'");
    target.tvStart = (TextView) finder.findRequiredView(source, R.id.tv_start, "field 'tvStart'");
    view = finder.findRequiredView(source, R.id.btn_change, "field 'btnChange' and method 'onClick'");
    target.btnChange = (ImageButton) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    target.listViewResult = (ListView) finder.findRequiredView(source, R.id.listView_result, "field 'listViewResult'");
    target.layoutStationlist = (RelativeLayout) finder.findRequiredView(source, R.id.layout_stationlist, "field 'layoutStationlist'");
    target.mMultiStateView = (MultiStateView) finder.findRequiredView(source, R.id.multiStateView, "field 'mMultiStateView'");
    target.mainlayout = (RelativeLayout) finder.findRequiredView(source, R.id.mainlayout, "field 'mainlayout'");
    target.txtFirstTime = (TextView) finder.findRequiredView(source, R.id.txt_firstTime, "field 'txtFirstTime'");
    target.txtEndTime = (TextView) finder.findRequiredView(source, R.id.txt_endTime, "field 'txtEndTime'");
    view = finder.findRequiredView(source, R.id.btn_collection, "field 'btnCollection' and method 'onClick'");
    target.btnCollection = (ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // Refresh and map have no field, only a listener, so they are not cleared in reset.
    view = finder.findRequiredView(source, R.id.btn_refresh, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_map, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Sets all 13 view fields filled by inject back to null.
   */
  public static void reset(BusWaitActivity target) {
    target.btnBack = null;
    target.progressBar = null;
    target.tvTop = null;
    target.topLayout = null;
    target.tvStart = null;
    target.btnChange = null;
    target.listViewResult = null;
    target.layoutStationlist = null;
    target.mMultiStateView = null;
    target.mainlayout = null;
    target.txtFirstTime = null;
    target.txtEndTime = null;
    target.btnCollection = null;
  }
}
