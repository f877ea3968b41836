/*
 * Text label with a sort arrow drawn at its right. The click listener set in the constructor flips
 * isUp, swaps the arrow and hands the new value to the callback; clearDrawable returns the label
 * to its unsorted look.
 */
package com.belmedor.shenzhenxi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Sort label: each tap flips between ascending (up arrow) and descending (down arrow), starting
 * with ascending, and reports the new direction.
 */
public class ProUpDownView extends TextView {

    public interface Callback {
        void getStatus(boolean isUp);
    }

    private Callback callback;
    private boolean isUp;

    public ProUpDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isUp starts false, so the first tap yields true and the up arrow.
                isUp = !isUp;
                setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        isUp ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float, 0);
                if (callback != null) {
                    callback.getStatus(isUp);
                }
            }
        });
    }

    public void setMessage(String label) {
        setText(label);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void clearDrawable() {
        // Resetting isUp makes the next tap start at ascending again, as on a fresh label.
        isUp = false;
        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
}
