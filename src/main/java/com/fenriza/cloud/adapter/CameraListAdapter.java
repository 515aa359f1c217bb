/*
 * Binds a list of CloudStore records to recycler rows that show a screenshot, a machine name and a
 * creation time. Rows are inflated from the adapter_camera_list layout, and each holder looks up
 * its views once. Taps go to the listener kept by the base TAdapter, along with the record and its
 * position.
 */
package com.fenriza.cloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenriza.cloud.R;
import com.fenriza.cloud.domain.CloudStore;
import com.fenriza.cloud.util.ImageUtils;

public class CameraListAdapter extends TAdapter<CloudStore, CameraListAdapter.ViewHolder> {

    public CameraListAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext.get()).inflate(R.layout.adapter_camera_list, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The position indexes mList directly, because this adapter adds no header rows.
        final CloudStore c = mList.get(position);
        ImageUtils.displayImage(c.getScreen_shot(), holder.ico, ImageUtils.ImageOptions(R.drawable.default_img));
        holder.mTitle.setText(c.getMac_name());
        holder.mDatetime.setText(c.getCreate_time() + "");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if (mListener != null) {
                    mListener.onItemClick(c, position);
                }
            }
        });
    }

    /**
     * Caches the row's three views so binding does not repeat findViewById on each scroll.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ico;
        public TextView mTitle;
        public TextView mDatetime;

        public ViewHolder(View itemView) {
            super(itemView);
            ico = itemView.findViewById(R.id.img);
            mTitle = itemView.findViewById(R.id.txt_title);
            mDatetime = itemView.findViewById(R.id.txt_dt);
        }
    }

}
