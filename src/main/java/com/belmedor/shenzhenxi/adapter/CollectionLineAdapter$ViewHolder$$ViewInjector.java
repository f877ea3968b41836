/*
 * Binds CollectionLineAdapter.ViewHolder's seven view fields by id from a row view, and reset sets
 * all of them back to null. No click listeners are set here; the adapter attaches its own in
 * getView.
 */
package com.belmedor.shenzhenxi.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belmedor.shenzhenxi.R;

public class CollectionLineAdapter$ViewHolder$$ViewInjector {
  /**
   * Every lookup is required, so a row layout missing any of the seven ids makes inject throw
   * instead of leaving a field null.
   */
  public static void inject(ButterKnife.Finder finder, CollectionLineAdapter.ViewHolder target, Object source) {
    target.txtTitleName = (TextView) finder.findRequiredView(source, R.id.txt_titleName, "field 'txtTitleName'");
    target.txtMessage = (TextView) finder.findRequiredView(source, R.id.txt_message, "field 'txtMessage'");
    target.txtWaittingstation = (TextView) finder.findRequiredView(source, R.id.txt_waittingstation, "field 'txtWaittingstation'");
    target.ivCollection = (ImageView) finder.findRequiredView(source, R.id.iv_collection, "field 'ivCollection'");
    target.collectionLayout = (LinearLayout) finder.findRequiredView(source, R.id.collection_layout, "field 'collectionLayout'");
    target.rightLayout = (RelativeLayout) finder.findRequiredView(source, R.id.right_layout, "field 'rightLayout'");
    target.txtDaozhanMessage = (TextView) finder.findRequiredView(source, R.id.txt_daozhan_message, "field 'txtDaozhanMessage'");
  }

  public static void reset(CollectionLineAdapter.ViewHolder target) {
    target.txtTitleName = null;
    target.txtMessage = null;
    target.txtWaittingstation = null;
    target.ivCollection = null;
    target.collectionLayout = null;
    target.rightLayout = null;
    target.txtDaozhanMessage = null;
  }
}
