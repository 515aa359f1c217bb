/*
 * Keeps ListView or GridView rows in mList and answers BaseAdapter's count, item and id queries
 * from it, with each row's id equal to its position. add and removeAll change the list without
 * redrawing; reload notifies the view.
 */
package com.fenriza.cloud.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * ListView/GridView adapter over a list (mList), with the same list members as TAdapter; the
 * subclass makes the rows in getView.
 */
public abstract class TListAdapter<T> extends BaseAdapter {

    protected WeakReference<Context> mContext;
    protected List<T> mList = new ArrayList<>();

    public TListAdapter(Context context) {
        this.mContext = new WeakReference<>(context);
    }

    public void add(List<T> list) {
        if (list != null) {
            mList.addAll(list);
        }
    }

    public void add(T t) {
        mList.add(t);
    }

    public void removeAll() {
        mList.clear();
    }

    public void reload() {
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so changes through it reach the adapter and still need
     * reload.
     */
    public List<T> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0..getCount()-1.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
