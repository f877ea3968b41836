/*
 * Fills one list row's holder. Each of the five row views is looked up by id in the source view
 * and cast into its holder field, and reset sets those same five fields back to null. The
 * ViewHolder constructor reaches this through ButterKnife.inject(this, view), and that constructor
 * runs once per inflated row.
 */
package com.belmedor.shenzhenxi.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belmedor.shenzhenxi.R;

public class OrganizationalActivity$OrganizationalAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.belmedor.shenzhenxi.activity.OrganizationalActivity.OrganizationalAdapter.ViewHolder target, Object source) {
    target.imgIcon = (ImageView) finder.findRequiredView(source, R.id.img_icon, "field 'imgIcon'");
    target.txtTitleName = (TextView) finder.findRequiredView(source, R.id.txt_title_name, "field 'txtTitleName'");
    target.txtDateTime = (TextView) finder.findRequiredView(source, R.id.txt_date_time, "field 'txtDateTime'");
    target.txtDateTimeKey = (TextView) finder.findRequiredView(source, R.id.txt_date_time_key, "field 'txtDateTimeKey'");
    target.txtState = (TextView) finder.findRequiredView(source, R.id.txt_state, "field 'txtState'");
  }

  public static void reset(com.belmedor.shenzhenxi.activity.OrganizationalActivity.OrganizationalAdapter.ViewHolder target) {
    target.imgIcon = null;
    target.txtTitleName = null;
    target.txtDateTime = null;
    target.txtDateTimeKey = null;
    target.txtState = null;
  }
}
