/*
 * Renders one list row per date of cloud videos: the first video fills a large thumbnail and the
 * next ones fill up to six small slots split across two rows, each with a check mark shown when
 * that video is selected. getView reuses a holder stored as the row's tag, resets every slot to
 * hidden, then shows only the slots the date's video list fills. Each thumbnail carries its
 * CloudSpace as its view tag, and a shared click listener reads that tag back to flip the video's
 * selection while editing is enabled. Selection therefore lives in the CloudSpace items, and
 * notifyDataSetChanged redraws the check marks from them.
 */
package com.fenriza.cloud.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenriza.cloud.R;
import com.fenriza.cloud.domain.CloudSpace;
import com.fenriza.cloud.domain.CloudSpaceReq;
import com.fenriza.cloud.util.ImageUtils;

import java.util.List;

public class MagCloudAdapter extends TListAdapter<CloudSpaceReq> {

    /**
     * Editing is off until setIsCanEdit(true); while false, taps on thumbnails change nothing and
     * send no message.
     */
    private boolean isCanEdit = false;
    /**
     * Gets an empty message with what 0 on every tap made in edit mode.
     */
    private Handler mHandler = null;

    public MagCloudAdapter(Context ctx, Handler mHandler) {
        super(ctx);
        this.mHandler = mHandler;
    }

    /**
     * Nothing is redrawn here, but the click listener reads this field at tap time, so taps follow
     * the new value at once while rows keep their look until their next getView.
     */
    public void setIsCanEdit(boolean isCanEdit){
        this.isCanEdit = isCanEdit;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // With no row to recycle, the layout is inflated and its child views are looked up once
        // and cached in a holder kept as the row's tag; recycled rows fetch that holder instead of
        // searching again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext.get()).inflate(R.layout.adapter_manager_cloud, null);

            holder.mDatetime = (TextView) convertView.findViewById(R.id.txt_datetime);
            holder.mImgBig = (ImageView) convertView.findViewById(R.id.img_big);
            holder.mImg0 = (ImageView) convertView.findViewById(R.id.img_0);
            holder.mImg1 = (ImageView) convertView.findViewById(R.id.img_1);
            holder.mImg2 = (ImageView) convertView.findViewById(R.id.img_2);
            holder.mImg3 = (ImageView) convertView.findViewById(R.id.img_3);
            holder.mImg4 = (ImageView) convertView.findViewById(R.id.img_4);
            holder.mImg5 = (ImageView) convertView.findViewById(R.id.img_5);

            holder.mImgCheck = (ImageButton) convertView.findViewById(R.id.img_big_check);
            holder.mImgCheck0 = (ImageButton) convertView.findViewById(R.id.img_0_check);
            holder.mImgCheck1 = (ImageButton) convertView.findViewById(R.id.img_1_check);
            holder.mImgCheck2 = (ImageButton) convertView.findViewById(R.id.img_2_check);
            holder.mImgCheck3 = (ImageButton) convertView.findViewById(R.id.img_3_check);
            holder.mImgCheck4 = (ImageButton) convertView.findViewById(R.id.img_4_check);
            holder.mImgCheck5 = (ImageButton) convertView.findViewById(R.id.img_5_check);

            holder.layout1 = (LinearLayout) convertView.findViewById(R.id.layout1);
            holder.layout2 = (LinearLayout) convertView.findViewById(R.id.layout2);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The video list may be null or empty; both cases are checked before any index is read.
        CloudSpaceReq mItem = getItem(position);
        List<CloudSpace> mList = mItem.getVideo_list();
        holder.mDatetime.setText(mItem.getDate());
        String big_img = "";
        // Only the first video feeds the big image. Its tag carries the CloudSpace that the click
        // listener flips; a date without videos clears the tag and check mark a recycled row holds.
        if (mList != null && mList.size() > 0) {
            CloudSpace space = mList.get(0);
            big_img = space.getScreen_shot();
            holder.mImgCheck.setVisibility(space.isSelected() ? View.VISIBLE : View.GONE);
            holder.mImgBig.setTag(space);
        } else {
            holder.mImgCheck.setVisibility(View.GONE);
            holder.mImgBig.setTag(null);
        }

        ImageUtils.displayImage(big_img, holder.mImgBig, ImageUtils.ImageOptions(R.drawable.default_img));

        // Every slot is reset before filling because a recycled row may still show layouts,
        // thumbnails and check marks from the date it last displayed; thumbnails go INVISIBLE,
        // which keeps their space in the row, while check marks go GONE.
        holder.layout1.setVisibility(View.GONE);
        holder.layout2.setVisibility(View.GONE);

        holder.mImg0.setVisibility(View.INVISIBLE);
        holder.mImg1.setVisibility(View.INVISIBLE);
        holder.mImg2.setVisibility(View.INVISIBLE);
        holder.mImg3.setVisibility(View.INVISIBLE);
        holder.mImg4.setVisibility(View.INVISIBLE);
        holder.mImg5.setVisibility(View.INVISIBLE);
        holder.mImgCheck0.setVisibility(View.GONE);
        holder.mImgCheck1.setVisibility(View.GONE);
        holder.mImgCheck2.setVisibility(View.GONE);
        holder.mImgCheck3.setVisibility(View.GONE);
        holder.mImgCheck4.setVisibility(View.GONE);
        holder.mImgCheck5.setVisibility(View.GONE);
        // Index 0 already went to the big image, so the loops below start at 1. A single video
        // leaves both small rows hidden.
        if (mList != null && mList.size() > 0) {
            int length = mList.size();
            // Two to four videos use only the first small row, where index 1 to 3 go to mImg0,
            // mImg1 and mImg2; with 3 videos, mImg0 and mImg1 show and mImg2 stays invisible.
            if (length > 1 && length <= 4) {
                holder.layout1.setVisibility(View.VISIBLE);
                for (int i = 1; i < length; i++) {
                    CloudSpace cSpace = mList.get(i);
                    String small_img = cSpace.getScreen_shot();
                    switch (i) {
                        case 1:
                            holder.mImg0.setVisibility(View.VISIBLE);
                            holder.mImg0.setTag(cSpace);
                            holder.mImgCheck0.setVisibility(cSpace.isSelected() ? View.VISIBLE : View.GONE);
                            ImageUtils.displayImage(small_img, holder.mImg0, ImageUtils.ImageOptions(R.drawable.default_img));
                            break;
                        case 2:
                            holder.mImg1.setVisibility(View.VISIBLE);
                            holder.mImg1.setTag(cSpace);
                            holder.mImgCheck1.setVisibility(cSpace.isSelected() ? View.VISIBLE : View.GONE);
                            ImageUtils.displayImage(small_img, holder.mImg1, ImageUtils.ImageOptions(R.drawable.default_img));
                            break;
                        case 3:
                            holder.mImg2.setVisibility(View.VISIBLE);
                            holder.mImg2.setTag(cSpace);
                            holder.mImgCheck2.setVisibility(cSpace.isSelected() ? View.VISIBLE : View.GONE);
                            ImageUtils.displayImage(small_img, holder.mImg2, ImageUtils.ImageOptions(R.drawable.default_img));
                            break;
                    }
                }
            } else if (length > 4) {
                holder.layout1.setVisibility(View.VISIBLE);
                holder.layout2.setVisibility(View.VISIBLE);

                for (int i = 1; i < length; i++) {
                    CloudSpace cSpace = mList.get(i);
                    String small_img = cSpace.getScreen_shot();

                    switch (i) {
                        case 1:
                            holder.mImg0.setVisibility(View.VISIBLE);
                            holder.mImg0.setTag(cSpace);
                            holder.mImgCheck0.setVisibility(cSpace.isSelected() ? View.VISIBLE : View.GONE);
                            ImageUtils.displayImage(small_img, holder.mImg0, ImageUtils.ImageOptions(R.drawable.default_img));
                            break;
                        case 2:
                            holder.mImg1.setVisibility(View.VISIBLE);
                            holder.mImg1.setTag(cSpace);
                            holder.mImgCheck1.setVisibility(cSpace.isSelected() ? View.VISIBLE : View.GONE);
                            ImageUtils.displayImage(small_img, holder.mImg1, ImageUtils.ImageOptions(R.drawable.default_img));
                            break;
                        case 3:
                            holder.mImg2.setVisibility(View.VISIBLE);
                            holder.mImg2.setTag(cSpace);
                            holder.mImgCheck2.setVisibility(cSpace.isSelected() ? View.VISIBLE : View.GONE);
                            ImageUtils.displayImage(small_img, holder.mImg2, ImageUtils.ImageOptions(R.drawable.default_img));
                            break;
                        case 4:
                            holder.mImg3.setVisibility(View.VISIBLE);
                            holder.mImg3.setTag(cSpace);
                            holder.mImgCheck3.setVisibility(cSpace.isSelected() ? View.VISIBLE : View.GONE);
                            ImageUtils.displayImage(small_img, holder.mImg3, ImageUtils.ImageOptions(R.drawable.default_img));
                            break;
                        case 5:
                            holder.mImg4.setVisibility(View.VISIBLE);
                            holder.mImg4.setTag(cSpace);
                            holder.mImgCheck4.setVisibility(cSpace.isSelected() ? View.VISIBLE : View.GONE);
                            ImageUtils.displayImage(small_img, holder.mImg4, ImageUtils.ImageOptions(R.drawable.default_img));
                            break;
                        case 6:
                            holder.mImg5.setVisibility(View.VISIBLE);
                            holder.mImg5.setTag(cSpace);
                            holder.mImgCheck5.setVisibility(cSpace.isSelected() ? View.VISIBLE : View.GONE);
                            ImageUtils.displayImage(small_img, holder.mImg5, ImageUtils.ImageOptions(R.drawable.default_img));
                            break;
                    }
                }
            }
        }
        // A new listener is built on each bind and kept in the holder; it captures no position and
        // finds the video only through the tapped view's tag, so a recycled view acts on whichever
        // video it was last bound to.
        holder.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CloudSpace space = (CloudSpace) v.getTag();
                // A null tag comes, for example, from the big image of a date with no videos, so
                // such a tap is ignored.
                if (space == null) return;

                if (isCanEdit) {
                    mHandler.sendEmptyMessage(0);
                    // Every listed thumbnail id flips the selection the same way, so false becomes
                    // true and true becomes false; an unlisted id changes nothing but still gets
                    // the message and the redraw.
                    switch (v.getId()) {
                        case R.id.img_big:
                            space.setIsSelected(!space.isSelected() ? true : false);
                            break;
                        case R.id.img_0:
                            space.setIsSelected(!space.isSelected() ? true : false);
                            break;
                        case R.id.img_1:
                            space.setIsSelected(!space.isSelected() ? true : false);
                            break;
                        case R.id.img_2:
                            space.setIsSelected(!space.isSelected() ? true : false);
                            break;
                        case R.id.img_3:
                            space.setIsSelected(!space.isSelected() ? true : false);
                            break;
                        case R.id.img_4:
                            space.setIsSelected(!space.isSelected() ? true : false);
                            break;
                        case R.id.img_5:
                            space.setIsSelected(!space.isSelected() ? true : false);
                            break;

                    }
                    // Redraws the rows so each check mark matches its video's new selection.
                    notifyDataSetChanged();
                }
            }
        };

        // Only the seven thumbnails get the listener; the check mark buttons get none.
        holder.mImgBig.setOnClickListener(holder.onClickListener);
        holder.mImg0.setOnClickListener(holder.onClickListener);
        holder.mImg1.setOnClickListener(holder.onClickListener);
        holder.mImg2.setOnClickListener(holder.onClickListener);
        holder.mImg3.setOnClickListener(holder.onClickListener);
        holder.mImg4.setOnClickListener(holder.onClickListener);
        holder.mImg5.setOnClickListener(holder.onClickListener);

        return convertView;
    }

    /**
     * Caches the row's views so recycled rows skip the lookups; slots 0 to 2 sit in layout1 and
     * slots 3 to 5 in layout2, as the fill logic above assumes.
     */
    public class ViewHolder {
        public TextView mDatetime;
        public ImageView mImgBig;
        public ImageView mImg0;
        public ImageView mImg1;
        public ImageView mImg2;
        public ImageView mImg3;
        public ImageView mImg4;
        public ImageView mImg5;

        public ImageButton mImgCheck;
        public ImageButton mImgCheck0;
        public ImageButton mImgCheck1;
        public ImageButton mImgCheck2;
        public ImageButton mImgCheck3;
        public ImageButton mImgCheck4;
        public ImageButton mImgCheck5;

        public LinearLayout layout1;
        public LinearLayout layout2;

        View.OnClickListener onClickListener;
    }
}
