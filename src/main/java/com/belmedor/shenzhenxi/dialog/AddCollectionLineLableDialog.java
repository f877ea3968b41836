/*
 * Shows a dialog of radio buttons: three take their captions from stored labels, and a fourth can
 * be hidden; a cancel text view sits below them. onCreate inflates the layout, binds the views
 * with ButterKnife, fills in the captions and stretches the window to full width. The listener
 * setters, ifCollection and setSelect all use bound views, so call them only after onCreate has
 * run, for example after show(). The caller reacts to choices through the RadioGroup listener it
 * supplies.
 */
package com.belmedor.shenzhenxi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.utils.SharedPreferencesUtils;

public class AddCollectionLineLableDialog extends Dialog {
    @InjectView(R.id.collection_rb1)
    RadioButton collectionRb1;
    @InjectView(R.id.collection_rb2)
    RadioButton collectionRb2;
    @InjectView(R.id.collection_rb3)
    RadioButton collectionRb3;
    @InjectView(R.id.collection_rb4)
    RadioButton collectionRb4;
    @InjectView(R.id.collection_rg)
    RadioGroup collectionRg;
    @InjectView(R.id.tv_cancle)
    TextView tvCancle;
    private Context mContext;
    private View.OnClickListener mOnClick;
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener;

    public AddCollectionLineLableDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public AddCollectionLineLableDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_collection_line_lable_manager);
        ButterKnife.inject(this);
        setRbText();
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Captions are read under "goworkLable", "offworkLable" and "otherLable", with a default
     * passed for each, and toString turns the returned object into text. collectionRb4 keeps its
     * layout text.
     */
    private void setRbText() {
        collectionRb1.setText(SharedPreferencesUtils.getParam(mContext, "goworkLable", "上班").toString());
        collectionRb2.setText(SharedPreferencesUtils.getParam(mContext, "offworkLable", "下班").toString());
        collectionRb3.setText(SharedPreferencesUtils.getParam(mContext, "otherLable", "其他").toString());
    }

    public void setOnClickListener(final View.OnClickListener onClick) {
        mOnClick = onClick;
        tvCancle.setOnClickListener(mOnClick);
    }

    public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
        collectionRg.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    /**
     * false uses GONE rather than INVISIBLE, so the fourth button also gives up its space in the
     * group.
     */
    public void ifCollection(boolean isCollection) {
        if (isCollection){
            collectionRb4.setVisibility(View.VISIBLE);
        }else {
            collectionRb4.setVisibility(View.GONE);
        }
    }

    /**
     * Only 1, 2 or 3 check a button; any other value, 4 included, leaves the selection unchanged.
     * Checking a button notifies a RadioGroup listener that is already set. Call this before
     * setOnCheckedChangeListener to preselect without triggering it.
     */
    public void setSelect(int index){
        switch (index){
            case 1:
                collectionRb1.setChecked(true);
                break;

            case 2:
                collectionRb2.setChecked(true);
                break;

            case 3:
                collectionRb3.setChecked(true);
                break;

        }
    }
}
