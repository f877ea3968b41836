/*
 * Binds and clears the cancel text view, the ClearEditText label field and the confirm text view
 * of ChangeCollectionLineLableDialog through ButterKnife's Finder. Every lookup is required, so a
 * layout lacking any of these ids fails at inject.
 */
package com.belmedor.shenzhenxi.dialog;

import butterknife.ButterKnife;

import com.belmedor.shenzhenxi.R;

public class ChangeCollectionLineLableDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.belmedor.shenzhenxi.dialog.ChangeCollectionLineLableDialog target, Object source) {
    target.tvCancle = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_cancle, "field 'tvCancle'");
    target.editLable = (com.belmedor.shenzhenxi.view.ClearEditText) finder.findRequiredView(source, R.id.edit_lable, "field 'editLable'");
    target.tvSure = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_sure, "field 'tvSure'");
  }

  public static void reset(com.belmedor.shenzhenxi.dialog.ChangeCollectionLineLableDialog target) {
    target.tvCancle = null;
    target.editLable = null;
    target.tvSure = null;
  }
}
