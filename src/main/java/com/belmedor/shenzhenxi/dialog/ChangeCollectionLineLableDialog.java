/*
 * Dialog for editing one label. onCreate inflates the layout, binds the views and widens the
 * window. The caller then sets the text with setEditLable, reads the edited text back with
 * getEditLable, and handles both buttons through one click listener. All three public methods use
 * bound views, so they work only after onCreate has run.
 */
package com.belmedor.shenzhenxi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.view.ClearEditText;

public class ChangeCollectionLineLableDialog extends Dialog {
    @InjectView(R.id.tv_cancle)
    TextView tvCancle;
    @InjectView(R.id.edit_lable)
    ClearEditText editLable;
    @InjectView(R.id.tv_sure)
    TextView tvSure;


    private Context mContext;
    private View.OnClickListener mOnClick;

    public ChangeCollectionLineLableDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public ChangeCollectionLineLableDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_collection_line_lable_manager);
        ButterKnife.inject(this);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }


    /**
     * One listener serves both cancel and confirm, so it has to tell them apart by the clicked
     * view's id.
     */
    public void setOnClickListener(final View.OnClickListener onClick) {
        mOnClick = onClick;

        tvCancle.setOnClickListener(mOnClick);
        tvSure.setOnClickListener(mOnClick);
    }

    public void setEditLable(String lable){
        editLable.setText(lable);
    }

    public String getEditLable(){
        return editLable.getText().toString();
    }

}
