/*
 * Holds an inflater and a list of strings and answers count, item and id from that list.
 * Subclasses use mInflater in getView.
 */
package com.belmedor.shenzhenxi.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * Base of adapters over a fixed list of strings; subclasses inflate the rows.
 */
public abstract class BaseArrayListAdapter extends BaseAdapter {
    /**
     * Protected so that subclasses can inflate their row layouts.
     */
    protected LayoutInflater mInflater;
    private List<String> mDatas;

    public BaseArrayListAdapter(Context context, List<String> datas) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
    }

    public BaseArrayListAdapter(Context context, String... datas) {
        // Arrays.asList gives a fixed-size list backed by the varargs array.
        this(context, Arrays.asList(datas));
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the String at the position, typed as Object.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
