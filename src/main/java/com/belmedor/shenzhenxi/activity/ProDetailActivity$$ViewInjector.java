/*
 * Binds the views of ProDetailActivity by resource id into its package-visible fields, and clears
 * them again in reset. It looks up thirteen views in all. Four of them (back, the two count
 * buttons and submit) get listeners that all forward to the one onViewClicked method, which then
 * picks the action by view id. inject must run before the activity touches any of these fields.
 * After reset, every field is null again.
 */
package com.belmedor.shenzhenxi.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belmedor.shenzhenxi.R;

public class ProDetailActivity$$ViewInjector {
    /**
     * The source is the object the views are searched in, and the finder does the searching. For
     * each view, the quoted text names the field, and for clickable ones also the method, so
     * ButterKnife's error can say which binding has no view with that id.
     */
    public static void inject(ButterKnife.Finder finder, final ProDetailActivity target, Object source) {
        View view;
        // The local view is reused for each clickable view, so the cast field and its listener
        // both refer to the same widget.
        view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
        target.btnBack = (ImageButton) view;
        // Each listener captures the final target and passes the clicked view through unchanged,
        // so onViewClicked can tell the four buttons apart by getId.
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View p0
                    ) {
                        target.onViewClicked(p0);
                    }
                });
        // Views without a click handler are cast and stored in one step, with no listener
        // attached.
        target.imgIcon = (ImageView) finder.findRequiredView(source, R.id.img_icon, "field 'imgIcon'");
        target.txtProName = (TextView) finder.findRequiredView(source, R.id.txtProName, "field 'txtProName'");
        target.txtProPricePercent = (TextView) finder.findRequiredView(source, R.id.txtProPricePercent, "field 'txtProPricePercent'");
        target.txtProCount1 = (TextView) finder.findRequiredView(source, R.id.txtProCount1, "field 'txtProCount1'");
        view = finder.findRequiredView(source, R.id.img_count0, "field 'imgCount0' and method 'onViewClicked'");
        target.imgCount0 = (Button) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View p0
                    ) {
                        target.onViewClicked(p0);
                    }
                });
        target.etProCount = (EditText) finder.findRequiredView(source, R.id.etProCount, "field 'etProCount'");
        view = finder.findRequiredView(source, R.id.img_count1, "field 'imgCount1' and method 'onViewClicked'");
        target.imgCount1 = (Button) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View p0
                    ) {
                        target.onViewClicked(p0);
                    }
                });
        target.txtProCount = (TextView) finder.findRequiredView(source, R.id.txtProCount, "field 'txtProCount'");
        target.txtPercentCount = (TextView) finder.findRequiredView(source, R.id.txtPercentCount, "field 'txtPercentCount'");
        target.txtPayPercent = (TextView) finder.findRequiredView(source, R.id.txtPayPercent, "field 'txtPayPercent'");
        target.txtyouhuipercent = (TextView) finder.findRequiredView(source, R.id.txtyouhuipercent, "field 'txtyouhuipercent'");
        view = finder.findRequiredView(source, R.id.imgbtn_submit, "field 'imgbtnSubmit' and method 'onViewClicked'");
        target.imgbtnSubmit = (Button) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View p0
                    ) {
                        target.onViewClicked(p0);
                    }
                });
    }

    /**
     * Nulls exactly the thirteen fields set by inject, so the activity stops holding its views
     * once unbound.
     */
    public static void reset(ProDetailActivity target) {
        target.btnBack = null;
        target.imgIcon = null;
        target.txtProName = null;
        target.txtProPricePercent = null;
        target.txtProCount1 = null;
        target.imgCount0 = null;
        target.etProCount = null;
        target.imgCount1 = null;
        target.txtProCount = null;
        target.txtPercentCount = null;
        target.txtPayPercent = null;
        target.txtyouhuipercent = null;
        target.imgbtnSubmit = null;
    }
}
