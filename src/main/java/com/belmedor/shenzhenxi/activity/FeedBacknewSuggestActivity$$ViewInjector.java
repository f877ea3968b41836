/*
 * Binds the views of the suggestion-feedback screen to fields on the activity by id, and sends
 * clicks on the image, submit and back views to the activity's onViewClicked. reset clears the
 * stored view references.
 */
package com.belmedor.shenzhenxi.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.belmedor.shenzhenxi.R;

public class FeedBacknewSuggestActivity$$ViewInjector {
  /**
   * ButterKnife.inject passes the activity here as both target and source. The text argument names
   * the field or method in the error that findRequiredView raises when the id is not in the
   * layout.
   */
  public static void inject(ButterKnife.Finder finder, final com.belmedor.shenzhenxi.activity.FeedBacknewSuggestActivity target, Object source) {
    target.etTitle = (android.widget.EditText) finder.findRequiredView(source, R.id.et_title, "field 'etTitle'");
    target.etContent = (android.widget.EditText) finder.findRequiredView(source, R.id.et_content, "field 'etContent'");
    View view = finder.findRequiredView(source, R.id.img_pic, "field 'imgPic' and method 'onViewClicked'");
    target.imgPic = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    target.etName = (android.widget.EditText) finder.findRequiredView(source, R.id.et_name, "field 'etName'");
    target.radiogroup = (android.widget.RadioGroup) finder.findRequiredView(source, R.id.radiogroup, "field 'radiogroup'");
    target.etPhone = (android.widget.EditText) finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onViewClicked'");
    target.btnSubmit = (android.widget.Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    // The back view only gets a click listener and is not stored, because the activity has no
    // field for it.
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
  }

  /**
   * Nulls the seven fields that inject assigns; the click listeners stay attached to their views.
   */
  public static void reset(com.belmedor.shenzhenxi.activity.FeedBacknewSuggestActivity target) {
    target.etTitle = null;
    target.etContent = null;
    target.imgPic = null;
    target.etName = null;
    target.radiogroup = null;
    target.etPhone = null;
    target.btnSubmit = null;
  }
}
