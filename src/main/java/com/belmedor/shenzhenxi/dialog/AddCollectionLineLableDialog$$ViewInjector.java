/*
 * Binds the six view fields of AddCollectionLineLableDialog to views found in a source through
 * ButterKnife's Finder, and clears them again. inject only works once the layout holding these ids
 * is in place. After reset nulls the same fields, any dialog method that touches them fails.
 */
package com.belmedor.shenzhenxi.dialog;

import butterknife.ButterKnife;

import com.belmedor.shenzhenxi.R;

public class AddCollectionLineLableDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.belmedor.shenzhenxi.dialog.AddCollectionLineLableDialog target, Object source) {
    // Each lookup is required and is cast to the field's declared type. A missing id fails with
    // the quoted field description, and a widget of another class fails with a ClassCastException.
    target.collectionRg = (android.widget.RadioGroup) finder.findRequiredView(source, R.id.collection_rg, "field 'collectionRg'");
    target.collectionRb1 = (android.widget.RadioButton) finder.findRequiredView(source, R.id.collection_rb1, "field 'collectionRb1'");
    target.collectionRb2 = (android.widget.RadioButton) finder.findRequiredView(source, R.id.collection_rb2, "field 'collectionRb2'");
    target.collectionRb3 = (android.widget.RadioButton) finder.findRequiredView(source, R.id.collection_rb3, "field 'collectionRb3'");
    target.collectionRb4 = (android.widget.RadioButton) finder.findRequiredView(source, R.id.collection_rb4, "field 'collectionRb4'");
    target.tvCancle = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_cancle, "field 'tvCancle'");
  }

  public static void reset(com.belmedor.shenzhenxi.dialog.AddCollectionLineLableDialog target) {
    target.collectionRg = null;
    target.collectionRb1 = null;
    target.collectionRb2 = null;
    target.collectionRb3 = null;
    target.collectionRb4 = null;
    target.tvCancle = null;
  }
}
