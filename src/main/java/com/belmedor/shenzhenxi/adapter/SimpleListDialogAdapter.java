/*
 * Fills dialog list rows with the string items held by BaseArrayListAdapter, reusing the offered
 * row view and setting its single text field.
 */
package com.belmedor.shenzhenxi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.base.BaseArrayListAdapter;

import java.util.List;

/**
 * 弹出对话框列表样式
 */
public class SimpleListDialogAdapter extends BaseArrayListAdapter {

	public SimpleListDialogAdapter(Context context, List<String> list) {
		super(context, list);
	}

	public SimpleListDialogAdapter(Context context, String... objects) {
		super(context, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is and only its text is replaced. Each item is cast to
		// CharSequence, which holds because both constructors take strings.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_dialog, null);
		}

		((TextView) convertView.findViewById(R.id.listitem_dialog_text)).setText((CharSequence) getItem(position));

		return convertView;
	}
}
