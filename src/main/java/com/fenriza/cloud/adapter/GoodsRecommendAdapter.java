/*
 * Shows recommended goods in a RecyclerView, with an optional header at position 0. Once
 * setHeaderView stores a header, the count, the view type and the position mapping all shift by
 * one. onCreateViewHolder wraps the stored view instead of inflating a row, and onBindViewHolder
 * skips the header and maps other positions back into mList through getRealPosition. Each goods
 * row gets images, prices, a location and counts, and taps on three of its views go to the base
 * listener.
 */
package com.fenriza.cloud.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenriza.cloud.R;
import com.fenriza.cloud.domain.RecommendGoods;
import com.fenriza.cloud.util.ImageUtils;
import com.fenriza.cloud.widget.CircularImageView;

public class GoodsRecommendAdapter extends TAdapter<RecommendGoods, GoodsRecommendAdapter.ViewHolder> {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    private View mHeaderView;

    public GoodsRecommendAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // One slot beyond mList is reported while a header view is set, for it at position 0.
        return mHeaderView == null ? mList.size() : mList.size() + 1;
    }

    /**
     * Announces one insertion at position 0, which matches the extra slot getItemCount then
     * reports.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null && position == 0) return TYPE_HEADER;
        return TYPE_NORMAL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        // The header holder wraps the stored view itself, so that view is reused rather than
        // inflated.
        if (mHeaderView != null && viewType == TYPE_HEADER)
            viewHolder = new ViewHolder(mHeaderView);
        else {
            // Inflating without a parent means the row root's XML layout params are not applied.
            View view = View.inflate(mContext.get(), R.layout.item_recommend_goods, null);
            viewHolder = new ViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) return;

        // Example: with a header and three goods, the count is 4 and the row at position 2 binds
        // mList.get(1).
        final int reaPosition = getRealPosition(holder);
        RecommendGoods goods = mList.get(reaPosition);
        // Both image paths from the goods are relative and are appended to a fixed host prefix.
        ImageUtils.displayImage("http://images.example/" + goods.getVideo().getImage(), holder.iv_goods_show);
        // Only the type "live" leaves the toggle unchecked and every other type checks it; a null
        // type throws here, since equals is called on it.
        if (goods.getVideo().getType().equals("live")) {
            holder.tgb_live_record.setChecked(false);
        } else {
            holder.tgb_live_record.setChecked(true);
        }
        ImageUtils.displayImage("http://images.example/" + goods.getLogo(), holder.iv_userhead);
        holder.tv_goods_name.setText(goods.getName());
        // Both prices carry a yuan sign, and the market price is then struck through to mark it as
        // the old price.
        holder.tv_goods_price.setText("￥" + goods.getShop_price());
        holder.tv_goods_old_price.setText("￥" + goods.getMarket_price());
        holder.tv_goods_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        holder.tv_position.setText(goods.getAddress());
        // Concatenation turns each count into a String, because a bare int passed to setText would
        // be read as a string resource id.
        holder.tv_comment_count.setText(goods.getEvaluate() + "");
        holder.tv_view_count.setText(goods.getHits() + "");

        // One listener serves the cart, share and image views. It hands over the tapped view so
        // the receiver can tell them apart, plus the position fixed at bind time.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onItemClick(v, reaPosition);
            }
        };
        holder.tv_add_cart.setOnClickListener(listener);
        holder.tv_share.setOnClickListener(listener);
        holder.iv_goods_show.setOnClickListener(listener);
    }

    /**
     * Uses the holder's layout position, so the result matches what is on screen. With a header
     * set, its slot is subtracted: layout position 1 gives list index 0.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    /**
     * Looks up every row view once; iv_free, ll_tags and iv_position are found here but never set
     * while binding.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_goods_show;
        public ToggleButton tgb_live_record;
        public TextView tv_comment_count;
        public TextView tv_view_count;
        public CircularImageView iv_userhead;
        public TextView tv_goods_name;
        public TextView tv_goods_price;
        public TextView tv_goods_old_price;
        public ImageView iv_free;
        public ImageView iv_back;
        public ImageView iv_24;
        public LinearLayout ll_tags;
        public ImageView iv_position;
        public TextView tv_position;
        public TextView tv_add_cart;
        public TextView tv_share;
        public View rootView;

        public ViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.iv_goods_show = (ImageView) rootView.findViewById(R.id.iv_goods_show);
            this.tgb_live_record = rootView.findViewById(R.id.tgb_live_record);
            this.tv_comment_count = (TextView) rootView.findViewById(R.id.tv_comment_count);
            this.tv_view_count = (TextView) rootView.findViewById(R.id.tv_view_count);
            this.iv_userhead = (CircularImageView) rootView.findViewById(R.id.iv_userhead);
            this.tv_goods_name = (TextView) rootView.findViewById(R.id.tv_goods_name);
            this.tv_goods_price = (TextView) rootView.findViewById(R.id.tv_goods_price);
            this.tv_goods_old_price = (TextView) rootView.findViewById(R.id.tv_goods_old_price);
            this.iv_free = (ImageView) rootView.findViewById(R.id.iv_free);
            this.iv_back = (ImageView) rootView.findViewById(R.id.iv_back);
            this.iv_24 = (ImageView) rootView.findViewById(R.id.iv_24);
            this.ll_tags = (LinearLayout) rootView.findViewById(R.id.ll_tags);
            this.iv_position = (ImageView) rootView.findViewById(R.id.iv_position);
            this.tv_position = (TextView) rootView.findViewById(R.id.tv_position);
            this.tv_add_cart = (TextView) rootView.findViewById(R.id.tv_add_cart);
            this.tv_share = (TextView) rootView.findViewById(R.id.tv_share);
        }
    }

}
