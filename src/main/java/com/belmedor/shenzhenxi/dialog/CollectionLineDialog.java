/*
 * Presents three radio buttons captioned from stored labels and passes selection changes to a
 * RadioGroup listener supplied by the caller. onCreate inflates the layout, binds the views, sets
 * the captions and stretches the window to full width. setOnCheckedChangeListener and setSelect
 * use the bound views, so onCreate must have run before either is called.
 */
package com.belmedor.shenzhenxi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.utils.SharedPreferencesUtils;

public class CollectionLineDialog extends Dialog {
    @InjectView(R.id.collection_rb1)
    RadioButton collectionRb1;
    @InjectView(R.id.collection_rb2)
    RadioButton collectionRb2;
    @InjectView(R.id.collection_rb3)
    RadioButton collectionRb3;
    @InjectView(R.id.collection_rg)
    RadioGroup collectionRg;

    private Context mContext;
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener;

    public CollectionLineDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public CollectionLineDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_collection_line_manager);
        ButterKnife.inject(this);
        setRbText();
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Captions come from the "goworkLable", "offworkLable" and "otherLable" preferences, with a
     * default caption passed for each. toString is applied to whatever object getParam returns.
     */
    private void setRbText() {
        collectionRb1.setText(SharedPreferencesUtils.getParam(mContext, "goworkLable", "上班").toString());
        collectionRb2.setText(SharedPreferencesUtils.getParam(mContext, "offworkLable", "下班").toString());
        collectionRb3.setText(SharedPreferencesUtils.getParam(mContext, "otherLable", "其他").toString());
    }

    public void setOnCheckedChangeListener(final RadioGroup.OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
        collectionRg.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    /**
     * Index 1 to 3 checks the matching button, and any other value does nothing. A listener that
     * is already set sees the change: setSelect(2) reports the id of collection_rb2.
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
