/*
 * Binds the four views of one product grid item to the MyViewHolder fields that onBindViewHolder
 * fills, and reset sets them back to null. Every lookup is required, so an item layout without any
 * of these ids fails while the holder is being built.
 */
package com.belmedor.shenzhenxi.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belmedor.shenzhenxi.R;

public class SignEveryDayActivity$MyViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, SignEveryDayActivity.MyViewHolder target, Object source) {
    View view;
    // The source is the item's root view, as passed by the MyViewHolder constructor.
    view = finder.findRequiredView(source, R.id.txt_titleName, "field 'txtTitleName'");
    target.txtTitleName = (TextView) view;
    view = finder.findRequiredView(source, R.id.txtProPercent, "field 'txtProPercent'");
    target.txtProPercent = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_message, "field 'txtMessage'");
    target.txtMessage = (TextView) view;
    view = finder.findRequiredView(source, R.id.img_icon, "field 'img_icon'");
    target.img_icon = (ImageView) view;
  }

  public static void reset(SignEveryDayActivity.MyViewHolder target) {
    target.txtTitleName = null;
    target.txtProPercent = null;
    target.txtMessage = null;
    target.img_icon = null;
  }
}
