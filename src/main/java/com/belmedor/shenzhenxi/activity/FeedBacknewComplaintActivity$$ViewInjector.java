/*
 * Binds the complaint form's views to FeedBacknewComplaintActivity fields and sends clicks on
 * seven of them to the activity's single onViewClicked handler, which switches on the view id.
 * inject must run before the activity reads any of these fields, and reset clears the fields again
 * afterwards.
 */
package com.belmedor.shenzhenxi.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belmedor.shenzhenxi.R;

/** this class is used to inject views and onclick action;*/
public class FeedBacknewComplaintActivity$$ViewInjector {
  /**
   * Each id is looked up with findRequiredView, which fails if the view is absent, and then cast
   * to the field's type; the description string only labels that failure. One shared view variable
   * lets a single lookup both fill a field and get a listener.
   */
  public static void inject(ButterKnife.Finder finder, final FeedBacknewComplaintActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_lineno, "field 'etLineno' and method 'onViewClicked'");
    target.etLineno = (TextView) view;
    // Every listener passes the clicked view on unchanged, so onViewClicked can tell the sources
    // apart only by view.getId().
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(android.view.View view) {
          target.onViewClicked(view);
        }
      });
    // Input-only fields get no listener; the activity reads their text when the form is submitted.
    target.etBusCard = (EditText) finder.findRequiredView(source, R.id.et_bus_card, "field 'etBusCard'");
    view = finder.findRequiredView(source, R.id.txt_complaint_date, "field 'txtComplaintDate' and method 'onViewClicked'");
    target.txtComplaintDate = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(android.view.View view) {
          target.onViewClicked(view);
        }
      });
    target.etBusTicketno = (EditText) finder.findRequiredView(source, R.id.et_bus_ticketno, "field 'etBusTicketno'");
    target.etComplaintname = (EditText) finder.findRequiredView(source, R.id.et_complaintname, "field 'etComplaintname'");
    view = finder.findRequiredView(source, R.id.txt_type_complaint, "field 'txtTypeComplaint' and method 'onViewClicked'");
    target.txtTypeComplaint = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(android.view.View view) {
          target.onViewClicked(view);
        }
      });
    view = finder.findRequiredView(source, R.id.txt_type, "field 'txtType' and method 'onViewClicked'");
    target.txtType = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(android.view.View view) {
          target.onViewClicked(view);
        }
      });
    target.etTitle = (EditText) finder.findRequiredView(source, R.id.et_title, "field 'etTitle'");
    target.etContent = (EditText) finder.findRequiredView(source, R.id.et_content, "field 'etContent'");
    view = finder.findRequiredView(source, R.id.img_pic, "field 'imgPic' and method 'onViewClicked'");
    target.imgPic = (ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(android.view.View view) {
          target.onViewClicked(view);
        }
      });
    target.etName = (EditText) finder.findRequiredView(source, R.id.et_name, "field 'etName'");
    // The radio group is stored so the activity can preselect a button from the user's sex and
    // read the checked id on submit.
    target.radiogroup = (RadioGroup) finder.findRequiredView(source, R.id.radiogroup, "field 'radiogroup'");
    target.etPhone = (EditText) finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onViewClicked'");
    target.btnSubmit = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(android.view.View view) {
          target.onViewClicked(view);
        }
      });
    // The back button gets a listener but no field, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(android.view.View view) {
          target.onViewClicked(view);
        }
      });
  }

  /**
   * Nulls every field that inject stored and leaves the listeners on the views in place; any field
   * read after this is null.
   */
  public static void reset(FeedBacknewComplaintActivity target) {
    target.etLineno = null;
    target.etBusCard = null;
    target.txtComplaintDate = null;
    target.etBusTicketno = null;
    target.etComplaintname = null;
    target.txtTypeComplaint = null;
    target.txtType = null;
    target.etTitle = null;
    target.etContent = null;
    target.imgPic = null;
    target.etName = null;
    target.radiogroup = null;
    target.etPhone = null;
    target.btnSubmit = null;
  }
}
