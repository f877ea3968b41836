/*
 * Binds the radio group and three radio buttons of CollectionLineDialog through ButterKnife's
 * Finder, and nulls them in reset. Every lookup is required, so the layout must contain
 * collection_rg and collection_rb1 through collection_rb3. After reset, the dialog's methods can
 * no longer reach its views.
 */
package com.belmedor.shenzhenxi.dialog;

import butterknife.ButterKnife;

import com.belmedor.shenzhenxi.R;

public class CollectionLineDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.belmedor.shenzhenxi.dialog.CollectionLineDialog target, Object source) {
    target.collectionRg = (android.widget.RadioGroup) finder.findRequiredView(source, R.id.collection_rg, "field 'collectionRg'");
    target.collectionRb1 = (android.widget.RadioButton) finder.findRequiredView(source, R.id.collection_rb1, "field 'collectionRb1'");
    target.collectionRb2 = (android.widget.RadioButton) finder.findRequiredView(source, R.id.collection_rb2, "field 'collectionRb2'");
    target.collectionRb3 = (android.widget.RadioButton) finder.findRequiredView(source, R.id.collection_rb3, "field 'collectionRb3'");
  }

  public static void reset(com.belmedor.shenzhenxi.dialog.CollectionLineDialog target) {
    target.collectionRg = null;
    target.collectionRb1 = null;
    target.collectionRb2 = null;
    target.collectionRb3 = null;
  }
}
