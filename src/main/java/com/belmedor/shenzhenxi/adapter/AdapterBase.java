/*
 * Keeps a context and a list and answers count, item and id from that list. Subclasses supply
 * getView.
 */
package com.belmedor.shenzhenxi.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of list adapters over a replaceable list of items; subclasses build the rows.
 */
public abstract class AdapterBase<T> extends BaseAdapter {
    private final Context mContext;
    /**
     * The list starts empty so getCount works before setList is called.
     */
    private List<T> mList = new ArrayList<T>();

    public AdapterBase(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The caller's list is kept by reference. Later changes to it need their own
     * notifyDataSetChanged, and passing null would make getCount throw.
     */
    public void setList(List<T> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it is not stable when the list changes.
        return position;
    }
}
