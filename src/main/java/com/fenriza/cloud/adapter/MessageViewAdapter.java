/*
 * Binds Message items into RecyclerView rows showing the content, a formatted time and a read or
 * unread icon, plus a link text shown only when the message has a target. Tapping the link opens
 * HtmlActivity with that target under the extra key "URL".
 */
package com.fenriza.cloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenriza.cloud.R;
import com.fenriza.cloud.domain.Message;
import com.fenriza.cloud.ui.activity.HtmlActivity;
import com.fenriza.cloud.util.DateUtils;

public class MessageViewAdapter extends TAdapter<Message, MessageViewAdapter.ViewHodler> {
    public MessageViewAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView, not the inflater, adds the row while the row
        // still gets the parent's layout params.
        View itemView = LayoutInflater.from(mContext.get()).inflate(R.layout.adapter_msg_view, parent, false);
        ViewHodler vh = new ViewHodler(itemView);

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHodler viewHolder, final int position) {
        final Message message = mList.get(position);

        viewHolder.mDescrtip.setText(message.getContent());
        viewHolder.mDatetime.setText(DateUtils.formatTime(message.getDateTime(), "yyyy-MM-dd HH:mm"));

        // The icon is set on every bind, so a recycled row never keeps the read state of the
        // message it showed before.
        boolean isRead = message.isRead();
        //标记已读，或者未读的图标
        viewHolder.ico.setImageResource(isRead ? R.drawable.message_notice_read : R.drawable.message_notice_unread);
        // TextUtils.isEmpty is true for null and "", so either one hides the link as GONE, which
        // also frees its space.
        viewHolder.mTarget.setVisibility(!TextUtils.isEmpty(message.getTarget())? View.VISIBLE:View.GONE);
        //查看详细内容url
        viewHolder.mTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target is read from the message captured at bind time; the listener is set
                // even while the link is hidden, but a GONE view cannot be tapped.
                mContext.get().startActivity(new Intent(mContext.get(), HtmlActivity.class).putExtra("URL", message.getTarget()));
            }
        });
    }

    /**
     * Finds the row's views once, when RecyclerView creates the holder.
     */
    public static class ViewHodler extends RecyclerView.ViewHolder {
        public TextView mDatetime, mDescrtip, mTarget;
        public ImageView ico;

        public ViewHodler(View itemView) {
            super(itemView);
            ico = (ImageView) itemView.findViewById(R.id.img_ico);
            mDatetime = (TextView) itemView.findViewById(R.id.txt_dt);
            mDescrtip = (TextView) itemView.findViewById(R.id.txt_content);
            mTarget = (TextView) itemView.findViewById(R.id.txt_target);
        }
    }

}
