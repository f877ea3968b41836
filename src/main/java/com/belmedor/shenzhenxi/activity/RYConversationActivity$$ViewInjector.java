/*
 * Binds only the back button of RYConversationActivity by id and attaches no listener to it; reset
 * sets that field back to null.
 */
package com.belmedor.shenzhenxi.activity;

import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.belmedor.shenzhenxi.R;

public class RYConversationActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, RYConversationActivity target, Object source) {
        target.btnBack = (ImageButton) finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    }

    public static void reset(RYConversationActivity target) {
        target.btnBack = null;
    }
}
