/*
 * Binds Message items into RecyclerView rows showing the message type as title, the content and a
 * formatted time, and hands taps on a row to the adapter's mListener together with the message and
 * its position.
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
import com.fenriza.cloud.domain.Message;
import com.fenriza.cloud.util.DateUtils;

public class MessageAdapter extends TAdapter<Message, MessageAdapter.ViewHodler> {
    public MessageAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public MessageAdapter.ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the row gets the RecyclerView's layout params while
        // RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(mContext.get()).inflate(R.layout.adapter_message, parent, false);
        MessageAdapter.ViewHodler vh = new MessageAdapter.ViewHodler(itemView);

        return vh;
    }

    @Override
    public void onBindViewHolder(MessageAdapter.ViewHodler viewHolder, final int position) {
        final Message message = mList.get(position);

        viewHolder.mTitle.setText(message.getMsgType());
        // A null content is shown as an empty string.
        viewHolder.mDescrtip.setText(message.getContent()==null?"":message.getContent());
        // The pattern gives date and 24-hour time to the minute, for example 2 minutes past 9 in
        // the evening reads 21:02.
        viewHolder.mDatetime.setText(DateUtils.formatTime(message.getDateTime(), "yyyy-MM-dd HH:mm"));

        // Rows bound while no listener is set get no click handler, and the handler built here
        // keeps the message and position from this bind.
        if (mListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(message, position);
                }
            });
        }
    }

    public static class ViewHodler extends RecyclerView.ViewHolder {
        public TextView mTitle, mDescrtip, mDatetime;
        public ImageView ico;

        public ViewHodler(View itemView) {
            super(itemView);
            ico = (ImageView) itemView.findViewById(R.id.img_ico);
            mTitle = (TextView) itemView.findViewById(R.id.txt_title);
            mDatetime = (TextView) itemView.findViewById(R.id.txt_datetime);
            mDescrtip = (TextView) itemView.findViewById(R.id.txt_des);
        }
    }

}
