/*
 * A list dialog without a window title. The caller sets the title and the adapter, and should set
 * a listener before the first tap. A tap reports the row position to that listener, then dismisses
 * the dialog.
 */
package com.belmedor.shenzhenxi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belmedor.shenzhenxi.R;

/**
 * Dialog with a title, a title line and a list. Tapping a row reports its position, then closes
 * the dialog.
 */
public class SimpleListDialog extends Dialog {
    private TextView mHtvTitle;
    private View mViewTitleLine;
    private ListView mListView;
    /**
     * This must be set before a row is tapped; if it is null the tap throws.
     */
    private onSimpleListItemClickListener mListener;

    public SimpleListDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_simple_list);
        mHtvTitle = (TextView) findViewById(R.id.dialog_simplelist_htv_title);
        mViewTitleLine = findViewById(R.id.dialog_simplelist_view_titleline);
        mListView = (ListView) findViewById(R.id.dialog_simplelist_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener runs before dismiss, while the dialog is still showing.
                mListener.onItemClick(position);
                dismiss();
            }
        });
    }

    /**
     * This String overload writes to the custom title view; calls that resolve to Dialog's own
     * setTitle overloads set the window title, which FEATURE_NO_TITLE hides.
     */
    public void setTitle(String title) {
        mHtvTitle.setText(title);
    }

    public void setTitleLineVisibility(int visibility) {
        mViewTitleLine.setVisibility(visibility);
    }

    public void setAdapter(BaseAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    public void setOnSimpleListItemClickListener(onSimpleListItemClickListener listener) {
        mListener = listener;
    }

    /**
     * position is the index of the tapped row in the adapter.
     */
    public interface onSimpleListItemClickListener {
        void onItemClick(int position);
    }
}
