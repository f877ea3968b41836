/*
 * Binds the six views of one history list row to a HistoryLineAdapter.ViewHolder. The holder's
 * constructor calls ButterKnife.inject, which reaches inject here. reset nulls the same six
 * fields.
 */
package com.belmedor.shenzhenxi.fragment;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belmedor.shenzhenxi.R;

public class HomeFragment$HistoryLineAdapter$ViewHolder$$ViewInjector {
  /**
   * source is one inflated history_list_item row. Each id is required, so a row layout that lacks
   * any of them fails at bind time.
   */
  public static void inject(ButterKnife.Finder finder, final com.belmedor.shenzhenxi.fragment.HomeFragment.HistoryLineAdapter.ViewHolder target, Object source) {
    target.txtTitleName = (TextView) finder.findRequiredView(source, R.id.txt_titleName, "field 'txtTitleName'");
    target.txtBuswait1 = (TextView) finder.findRequiredView(source, R.id.txt_buswait1, "field 'txtBuswait1'");
    target.txtBuswait2 = (TextView) finder.findRequiredView(source, R.id.txt_buswait2, "field 'txtBuswait2'");
    target.layoutBuswait = (LinearLayout) finder.findRequiredView(source, R.id.layout_buswait, "field 'layoutBuswait'");
    target.txtMessage = (TextView) finder.findRequiredView(source, R.id.txt_message, "field 'txtMessage'");
    target.txtWaittingstation = (TextView) finder.findRequiredView(source, R.id.txt_waittingstation, "field 'txtWaittingstation'");
  }

  /**
   * Clears exactly the fields that inject set.
   */
  public static void reset(com.belmedor.shenzhenxi.fragment.HomeFragment.HistoryLineAdapter.ViewHolder target) {
    target.txtTitleName = null;
    target.txtBuswait1 = null;
    target.txtBuswait2 = null;
    target.layoutBuswait = null;
    target.txtMessage = null;
    target.txtWaittingstation = null;
  }
}
