/*
 * A generic dialog built only through getDialog. The private constructor inflates dialog_generic
 * and finds the title and message views. getDialog fills them and passes each button to setButton,
 * which either wires the button to its listener or hides it.
 */
package com.belmedor.shenzhenxi.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.belmedor.shenzhenxi.R;

/**
 * Dialog with a title, a title line, a message and up to two buttons. A button whose text is null
 * is hidden. The listeners dismiss the dialog themselves.
 */
public class BaseDialog extends Dialog {
    /**
     * These fields are public so that callers can restyle or hide them after getDialog.
     */
    public TextView mHtvTitle;
    public View mViewTitleLine;
    public TextView mHtvMessage;

    /**
     * The constructor is private, so instances come only from getDialog.
     */
    private BaseDialog(Context context) {
        super(context);
        // requestWindowFeature must be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_generic);
        mHtvTitle = (TextView) findViewById(R.id.dialog_generic_htv_title);
        mViewTitleLine = findViewById(R.id.dialog_generic_view_titleline);
        mHtvMessage = (TextView) findViewById(R.id.dialog_generic_htv_message);
    }

    public static BaseDialog getDialog(Context context, String title, String message, String buttonText,
                                       DialogInterface.OnClickListener listener) {
        // The one-button form passes null as the second text, so the second button is hidden.
        return getDialog(context, title, message, buttonText, listener, null, null);
    }

    public static BaseDialog getDialog(Context context, String title, String message, String button1Text,
                                       DialogInterface.OnClickListener listener1, String button2Text,
                                       DialogInterface.OnClickListener listener2) {
        BaseDialog dialog = new BaseDialog(context);
        dialog.mHtvTitle.setText(title);
        dialog.mHtvMessage.setText(message);
        // button1 reports BUTTON_POSITIVE and button2 reports BUTTON_NEGATIVE as the which
        // argument.
        dialog.setButton((Button) dialog.findViewById(R.id.dialog_generic_btn_button1), button1Text, listener1,
                DialogInterface.BUTTON_POSITIVE);
        dialog.setButton((Button) dialog.findViewById(R.id.dialog_generic_btn_button2), button2Text, listener2,
                DialogInterface.BUTTON_NEGATIVE);
        return dialog;
    }

    private void setButton(Button button, String text, final DialogInterface.OnClickListener listener,
                           final int which) {
        // Only null hides the button; an empty string still shows it. A non-null text with a null
        // listener throws when the button is clicked.
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this dialog as the DialogInterface, so the listener can dismiss it.
                listener.onClick(BaseDialog.this, which);
            }
        });
    }
}
