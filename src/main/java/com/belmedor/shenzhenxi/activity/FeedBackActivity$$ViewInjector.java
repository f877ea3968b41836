/*
 * Binds FeedBackActivity's annotated view fields to the views found in a source, and clears them
 * again. inject looks up eleven views by id and casts each to its field's declared type. For the
 * six that also carry a click binding, it installs a listener that forwards the click to the
 * activity's single onClick, which dispatches on view id. reset undoes only the field assignments.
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

public class FeedBackActivity$$ViewInjector {

    /**
     * Each lookup uses findRequiredView, so a layout lacking one of these ids fails here with an
     * error naming the field from the description string, rather than leaving a null field. The
     * casts assume the layout's view types match the declared field types.
     */
    public static void inject(ButterKnife.Finder finder, final FeedBackActivity target,
                              Object source) {
        // Reused local that holds each clickable view just long enough to both assign the field
        // and attach its listener.
        android.view.View view;

        view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
        target.btnBack = (ImageButton) view;
        view.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View p0) {
                    target.onClick(p0);
                }
            });
        target.tvTitle = (TextView) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.topLayout = (RelativeLayout) finder.findRequiredView(source, R.id.top_layout, "field 'topLayout'");
        target.etContent = (EditText) finder.findRequiredView(source, R.id.et_content, "field 'etContent'");
        view = finder.findRequiredView(source, R.id.et_line, "field 'etLine' and method 'onClick'");
        // Cast to TextView because the field is declared as TextView, even though the id suggests
        // an edit box; here it only needs to show text and take clicks.
        target.etLine = (TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View p0) {
                    target.onClick(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.txt_time, "field 'txtTime' and method 'onClick'");
        target.txtTime = (TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View p0) {
                    target.onClick(p0);
                }
            });
        target.etName = (EditText) finder.findRequiredView(source, R.id.et_name, "field 'etName'");
        target.etPhone = (EditText) finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
        view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onClick'");
        target.btnSubmit = (Button) view;
        view.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View p0) {
                    target.onClick(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.img_pic, "field 'img_pic' and method 'onClick'");
        target.img_pic = (ImageView) view;
        view.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View p0) {
                    target.onClick(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.txt_type, "field 'txtType' and method 'onClick'");
        target.txtType = (TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View p0) {
                    target.onClick(p0);
                }
            });
    }

    /**
     * Nulls the same eleven fields so the activity no longer holds the views; the listeners set in
     * inject stay on the views themselves.
     */
    public static void reset(FeedBackActivity target) {
        target.btnBack = null;
        target.tvTitle = null;
        target.topLayout = null;
        target.etContent = null;
        target.etLine = null;
        target.txtTime = null;
        target.etName = null;
        target.etPhone = null;
        target.btnSubmit = null;
        target.img_pic = null;
        target.txtType = null;
    }
}
