/*
 * Wires OutActivity's form by finding eleven views in the layout, storing each in its matching
 * field with a cast to the declared widget type, and attaching a listener to seven views that
 * forwards the click to the activity's onClick; reset clears the eleven fields.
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

// Generated code from Butter Knife. Do not modify!
public class OutActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final OutActivity target, Object source) {
    View view;
    // The description names both the field and the method, so the finder can report which binding
    // failed if the view is missing from the layout.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = (ImageButton) view;
    // Every listener passes the clicked view itself, so the one onClick can branch on its id.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.top_layout, "field 'topLayout'");
    target.topLayout = (RelativeLayout) view;
    // The start and end address views and both time views are clickable TextViews rather than
    // inputs, and onClick answers their taps with a station search or a date picker.
    view = finder.findRequiredView(source, R.id.edit_start, "field 'editStart' and method 'onClick'");
    target.editStart = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.edit_end, "field 'editEnd' and method 'onClick'");
    target.editEnd = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.txt_start_time, "field 'txtStartTime' and method 'onClick'");
    target.txtStartTime = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.txt_back_time, "field 'txtBackTime' and method 'onClick'");
    target.txtBackTime = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The four text inputs get fields but no listeners, and their contents are read only when the
    // form is submitted.
    view = finder.findRequiredView(source, R.id.edit_person_count, "field 'editPersonCount'");
    target.editPersonCount = (EditText) view;
    view = finder.findRequiredView(source, R.id.edit_name, "field 'editName'");
    target.editName = (EditText) view;
    view = finder.findRequiredView(source, R.id.edit_phone, "field 'editPhone'");
    target.editPhone = (EditText) view;
    view = finder.findRequiredView(source, R.id.edit_marks, "field 'editMarks'");
    target.editMarks = (EditText) view;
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
    // The history button is bound only for its click, so it has no field and reset has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.btn_history, "method 'onClick'");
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
   * Listeners stay attached to the views; only the activity's references are dropped.
   */
  public static void reset(OutActivity target) {
    target.btnBack = null;
    target.topLayout = null;
    target.editStart = null;
    target.editEnd = null;
    target.txtStartTime = null;
    target.txtBackTime = null;
    target.editPersonCount = null;
    target.editName = null;
    target.editPhone = null;
    target.editMarks = null;
    target.btnSubmit = null;
  }
}
