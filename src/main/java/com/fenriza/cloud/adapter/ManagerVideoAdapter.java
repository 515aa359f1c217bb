/*
 * Lists recorded videos, one row each with a screenshot, name and creation time, plus an edit
 * button that opens EditVideoActivity for that row's video.
 */
package com.fenriza.cloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenriza.cloud.R;
import com.fenriza.cloud.util.ImageUtils;
import com.fenriza.record.activity.EditVideoActivity;
import com.fenriza.record.bean.VideoInfo;


public class ManagerVideoAdapter extends TListAdapter<VideoInfo> {

    public ManagerVideoAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Viewholder holder = null;
        if (holder == null) {
            convertView = View.inflate(mContext.get(), R.layout.adapter_manager_video, null);
            holder = new Viewholder();

            holder.imageView = (ImageView) convertView.findViewById(R.id.img);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
            holder.txtDate = (TextView) convertView.findViewById(R.id.txt_date);
            holder.btnEdit = (ImageButton) convertView.findViewById(R.id.btn_edit);

            convertView.setTag(holder);
        } else {
            holder = (Viewholder) convertView.getTag();
        }
        VideoInfo info = getItem(position);
        ImageUtils.displayImage(info.getScreen_shot(), holder.imageView);
        holder.txtTitle.setText(info.getName());
        holder.txtDate.setText(info.getCreate_time());
        // The button carries its VideoInfo as its tag, so the listener reads the video from the
        // tapped view rather than from a captured position.
        holder.btnEdit.setTag(info);
        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoInfo info = (VideoInfo) v.getTag();
                Intent intent = new Intent(mContext.get(), EditVideoActivity.class);
                // Passed under the extra key "video", so VideoInfo must be Parcelable or
                // Serializable for this putExtra overload to accept it.
                intent.putExtra("video", info);
                mContext.get().startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Holds the row's views; it is stored as the row's tag.
     */
    class Viewholder {
        ImageView imageView;
        TextView txtTitle, txtDate;
        ImageButton btnEdit;
    }
}
