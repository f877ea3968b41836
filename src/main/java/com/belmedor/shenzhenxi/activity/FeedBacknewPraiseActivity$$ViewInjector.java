/*
 * Binds the praise-letter activity's layout views to its fields and sends clicks on six of those
 * views to the activity's single onViewClicked handler. inject looks up each view by id in source
 * and stores it, cast, in the matching field of target. reset clears the fields again. Every
 * lookup uses findRequiredView, so a layout without one of these ids makes inject fail, with the
 * quoted description naming the field or method involved.
 */
package com.belmedor.shenzhenxi.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belmedor.shenzhenxi.R;

public class FeedBacknewPraiseActivity$$ViewInjector {
  /**
   * target is final so that each anonymous listener below can capture it. Because every listener
   * forwards the clicked view, the handler has to tell the sources apart by view id.
   */
  public static void inject(ButterKnife.Finder finder, final com.belmedor.shenzhenxi.activity.FeedBacknewPraiseActivity target, Object source) {
    // Reused for each view that needs both a field assignment and a click listener, so the
    // listener is attached to the same object that was just stored.
    View view;
    view = finder.findRequiredView(source, R.id.txt_type, "field 'txtType' and method 'onViewClicked'");
    target.txtType = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_lineno, "field 'etLineno' and method 'onViewClicked'");
    // The line-number view is bound as a plain TextView but is clickable; the activity fills it
    // from a search screen instead of letting the user type into it.
    target.etLineno = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    // Plain input fields like this one only get a field assignment and no listener.
    target.etBusCard = (EditText) finder.findRequiredView(source, R.id.et_bus_card, "field 'etBusCard'");
    view = finder.findRequiredView(source, R.id.txt_praised_date, "field 'txtPraisedDate' and method 'onViewClicked'");
    target.txtPraisedDate = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    target.etPraisedname = (EditText) finder.findRequiredView(source, R.id.et_praisedname, "field 'etPraisedname'");
    target.etTitle = (EditText) finder.findRequiredView(source, R.id.et_title, "field 'etTitle'");
    target.etContent = (EditText) finder.findRequiredView(source, R.id.et_content, "field 'etContent'");
    view = finder.findRequiredView(source, R.id.img_pic, "field 'imgPic' and method 'onViewClicked'");
    target.imgPic = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    target.etName = (EditText) finder.findRequiredView(source, R.id.et_name, "field 'etName'");
    target.radiogroup = (RadioGroup) finder.findRequiredView(source, R.id.radiogroup, "field 'radiogroup'");
    target.etPhone = (EditText) finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onViewClicked'");
    target.btnSubmit = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    target.radio1 = (RadioButton) finder.findRequiredView(source, R.id.radio1, "field 'radio1'");
    target.radio2 = (RadioButton) finder.findRequiredView(source, R.id.radio2, "field 'radio2'");
    // The back button gets only a listener, because the activity has no field for it.
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
  }

  /**
   * Nulls the same fourteen fields that inject assigns. The click listeners set by inject stay
   * attached to the views.
   */
  public static void reset(com.belmedor.shenzhenxi.activity.FeedBacknewPraiseActivity target) {
    target.txtType = null;
    target.etLineno = null;
    target.etBusCard = null;
    target.txtPraisedDate = null;
    target.etPraisedname = null;
    target.etTitle = null;
    target.etContent = null;
    target.imgPic = null;
    target.etName = null;
    target.radiogroup = null;
    target.etPhone = null;
    target.btnSubmit = null;
    target.radio1 = null;
    target.radio2 = null;
  }
}
