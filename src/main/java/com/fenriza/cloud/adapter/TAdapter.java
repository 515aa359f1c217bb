package com.fenriza.cloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list (mList). add appends, removeAll empties, reload redraws; the
 * subclass binds rows and reports taps to mListener.
 */
public abstract class TAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected WeakReference<Context> mContext;
    protected List<T> mList = new ArrayList<>();
    /**
     * Raw type: rows may report the item or, like GoodsRecommendAdapter, the tapped view.
     */
    protected RecyclerOnItemClickLisnter mListener;

    public TAdapter(Context context) {
        this.mContext = new WeakReference<>(context);
    }

    public void setOnItemClickListener(RecyclerOnItemClickLisnter listener) {
        this.mListener = listener;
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

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
