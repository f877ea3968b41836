/*
 * Builds one equal-width TextView per label and colors the leading days that count as signed.
 * signedIndex remembers that prefix so it is reapplied whenever the labels are replaced.
 */
package com.belmedor.shenzhenxi.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmedor.shenzhenxi.R;

import java.util.List;

/**
 * A row of day labels; days 0..signedIndex are shown as signed.
 */
public class SignInView extends LinearLayout {
    /**
     * -1 means no day is signed.
     */
    private int signedIndex = -1;

    public SignInView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setSignInData(List<String> labels) {
        removeAllViews();
        for (String label : labels) {
            TextView day = new TextView(getContext());
            day.setText(label);
            day.setGravity(Gravity.CENTER);
            // 6 dp turned into pixels, e.g. 12 px at density 2.
            int padding = (int) (6 * getResources().getDisplayMetrics().density);
            day.setPadding(0, padding, 0, padding);
            // Zero width with weight 1 shares the row equally among the days.
            addView(day, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        signInEvent(signedIndex);
    }

    public void signInEvent(int index) {
        signedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            TextView day = (TextView) getChildAt(i);
            // For index 2, days 0, 1 and 2 are signed; an index at or past the last day signs them
            // all, and any negative one signs none.
            boolean signed = i <= index;
            day.setBackgroundColor(signed ? ContextCompat.getColor(getContext(), R.color.theme_color) : Color.TRANSPARENT);
            day.setTextColor(signed ? Color.WHITE : ContextCompat.getColor(getContext(), R.color.color_666666));
        }
    }
}
