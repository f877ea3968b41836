/*
 * Fills the four widget fields of a message row holder from source, the inflated row view, and
 * reset sets them back to null. No listeners are attached here, and each id must exist in the row
 * layout or findRequiredView fails.
 */
package com.belmedor.shenzhenxi.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belmedor.shenzhenxi.R;

public class MyMessageActivity$MyMsgAdapter$ViewHolder$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final MyMessageActivity.MyMsgAdapter.ViewHolder target, Object source) {
    target.txtTitleName = (TextView) finder.findRequiredView(source, R.id.txt_titleName, "field 'txtTitleName'");
    target.txtContent = (TextView) finder.findRequiredView(source, R.id.txt_content, "field 'txtContent'");
    target.imgIcon = (ImageView) finder.findRequiredView(source, R.id.img_icon, "field 'imgIcon'");
    target.txtDateTime = (TextView) finder.findRequiredView(source, R.id.txt_date_time, "field 'txtDateTime'");
  }

  public static void reset(MyMessageActivity.MyMsgAdapter.ViewHolder target) {
    target.txtTitleName = null;
    target.txtContent = null;
    target.imgIcon = null;
    target.txtDateTime = null;
  }
}
