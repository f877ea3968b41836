/*
 * Binds LostFoundActivity's layout views into its fields and routes their clicks to its single
 * onClick handler. inject looks up each view by id in source through the Finder, casts it to the
 * field's widget type and stores it on target. For the six clickable views it also installs a
 * listener that passes the clicked View to target.onClick, which then branches on the view id.
 * reset nulls the same eleven fields.
 */
package com.belmedor.shenzhenxi.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belmedor.shenzhenxi.R;

public class LostFoundActivity$$ViewInjector {
  /**
   * Needs the content view in place first, because each lookup is required: findRequiredView
   * fails, quoting the field/method description, when an id is missing from source. target is
   * final so the anonymous listeners can capture it.
   */
  public static void inject(ButterKnife.Finder finder, final com.belmedor.shenzhenxi.activity.LostFoundActivity target, Object source) {
    View view;
    // A view that both fills a field and takes clicks is held in the local view, so the listener
    // goes onto the same instance that was stored.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // Display-only and text-entry views get a field but no listener.
    target.tvTitle = (TextView) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.topLayout = (RelativeLayout) finder.findRequiredView(source, R.id.top_layout, "field 'topLayout'");
    target.etContent = (EditText) finder.findRequiredView(source, R.id.et_content, "field 'etContent'");
    // etType is bound as a plain TextView under the et_tpye id, because the activity uses it as a
    // tap target that opens a choice list rather than as an editable field.
    view = finder.findRequiredView(source, R.id.et_tpye, "field 'etType' and method 'onClick'");
    target.etType = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_line, "field 'etLine' and method 'onClick'");
    target.etLine = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.txt_time, "field 'txtTime' and method 'onClick'");
    target.txtTime = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    target.etName = (EditText) finder.findRequiredView(source, R.id.et_name, "field 'etName'");
    target.etPhone = (EditText) finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onClick'");
    target.btnSubmit = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.img_pic, "field 'img_pic' and method 'onClick'");
    target.img_pic = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Clears each field that inject set. Listeners already installed on the views are not removed
   * here.
   */
  public static void reset(com.belmedor.shenzhenxi.activity.LostFoundActivity target) {
    target.btnBack = null;
    target.tvTitle = null;
    target.topLayout = null;
    target.etContent = null;
    target.etType = null;
    target.etLine = null;
    target.txtTime = null;
    target.etName = null;
    target.etPhone = null;
    target.btnSubmit = null;
    target.img_pic = null;
  }
}
