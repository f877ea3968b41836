/*
 * Fills the seven row-view fields of a MoreFragment.ViewHolder from one inflated list row, and
 * reset nulls them again. Every lookup is required, so a row layout missing any of these ids fails
 * when the holder is built. The filter-label ids reused here are looked up inside the row, not in
 * the fragment's layout.
 */
package com.belmedor.shenzhenxi.fragment;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belmedor.shenzhenxi.R;

public class MoreFragment$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.belmedor.shenzhenxi.fragment.MoreFragment.ViewHolder target, Object source) {
    // Runs from the ViewHolder constructor, once per newly inflated row; recycled rows keep the
    // holder stored in their tag.
    target.txtTitleName = (TextView) finder.findRequiredView(source, R.id.txt_titleName, "field 'txtTitleName'");
    target.txtContent = (TextView) finder.findRequiredView(source, R.id.txt_content, "field 'txtContent'");
    target.txtLostType = (TextView) finder.findRequiredView(source, R.id.txt_lost_type, "field 'txtLostType'");
    target.txtLostLine = (TextView) finder.findRequiredView(source, R.id.txt_lost_line, "field 'txtLostLine'");
    target.layoutLost = (LinearLayout) finder.findRequiredView(source, R.id.layout_lost, "field 'layoutLost'");
    target.imgIcon = (ImageView) finder.findRequiredView(source, R.id.img_icon, "field 'imgIcon'");
    target.txtDateTime = (TextView) finder.findRequiredView(source, R.id.txt_date_time, "field 'txtDateTime'");
  }

  public static void reset(com.belmedor.shenzhenxi.fragment.MoreFragment.ViewHolder target) {
    target.txtTitleName = null;
    target.txtContent = null;
    target.txtLostType = null;
    target.txtLostLine = null;
    target.layoutLost = null;
    target.imgIcon = null;
    target.txtDateTime = null;
  }
}
