/*
 * Copies seven views out of the activity's layout into its matching fields through the finder,
 * casting each to its declared widget type, and sends clicks on the back and join buttons to the
 * activity's single onViewClicked handler; reset clears the same seven fields.
 */
package com.belmedor.shenzhenxi.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belmedor.shenzhenxi.R;

// Generated code from Butter Knife. Do not modify!
public class OrganizationalDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final OrganizationalDetailActivity target, Object source) {
    View view;
    // Each lookup passes a description that names the field and method, and the finder uses it to
    // report a view missing from the layout instead of returning null.
    view = finder.findRequiredView(source, R.id.txt_titleName, "field 'txtTitleName'");
    target.txtTitleName = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_date_time, "field 'txtDateTime'");
    target.txtDateTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_message_content, "field 'txtMessageContent'");
    target.txtMessageContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
    target.btnBack = (ImageButton) view;
    // Both buttons share onViewClicked, which tells them apart by view id.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.imgbtn_join, "field 'imgbtnJoin' and method 'onViewClicked'");
    target.imgbtnJoin = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.txt_time_key, "field 'txttimekey'");
    target.txttimekey = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_title, "field 'txtTitle'");
    target.txtTitle = (TextView) view;
  }

  /**
   * Only the activity's references are nulled here; the click listeners stay on the views.
   */
  public static void reset(OrganizationalDetailActivity target) {
    target.txtTitleName = null;
    target.txtDateTime = null;
    target.txtMessageContent = null;
    target.btnBack = null;
    target.imgbtnJoin = null;
    target.txttimekey = null;
    target.txtTitle = null;
  }
}
