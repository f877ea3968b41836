/*
 * Binds UserSaveAddressActivity's eight view fields by id from a view source and wires their click
 * handlers. The back and submit buttons both call onViewClicked, and the address text calls
 * onClick. reset clears the same fields so the activity stops holding the views.
 */
package com.belmedor.shenzhenxi.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belmedor.shenzhenxi.R;

public class UserSaveAddressActivity$$ViewInjector {
  /**
   * Each findRequiredView call throws if the id is absent from source, so the layout must contain
   * all eight ids. The description string names the field and method for that error.
   */
  public static void inject(ButterKnife.Finder finder, final UserSaveAddressActivity target, Object source) {
    // Holds a looked-up view while it gets both a field assignment and a click listener.
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
    target.btnBack = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View clicked) {
          target.onViewClicked(clicked);
        }
      });
    target.tvTitle = (TextView) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.topLayout = (RelativeLayout) finder.findRequiredView(source, R.id.top_layout, "field 'topLayout'");
    view = finder.findRequiredView(source, R.id.txt_address, "field 'txtAddress' and method 'onClick'");
    target.txtAddress = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View clicked) {
          target.onClick(clicked);
        }
      });
    target.etAddress = (EditText) finder.findRequiredView(source, R.id.et_address, "field 'etAddress'");
    target.etName = (EditText) finder.findRequiredView(source, R.id.et_name, "field 'etName'");
    target.etPhone = (EditText) finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onViewClicked'");
    target.tvSubmit = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View clicked) {
          target.onViewClicked(clicked);
        }
      });
  }

  /**
   * Nulls the same eight fields that inject sets. The click listeners stay on the views
   * themselves.
   */
  public static void reset(UserSaveAddressActivity target) {
    target.btnBack = null;
    target.tvTitle = null;
    target.topLayout = null;
    target.txtAddress = null;
    target.etAddress = null;
    target.etName = null;
    target.etPhone = null;
    target.tvSubmit = null;
  }
}
