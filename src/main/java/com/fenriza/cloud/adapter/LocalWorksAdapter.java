/*
 * Lists locally recorded videos, each with a cover, name, date and duration, plus an upload area
 * whose layout depends on the item's upload state. getView reuses rows through a ViewHolder tag
 * and picks the layout by state. A per-row toggle listener turns user taps into one of two
 * actions. One opens PublishActivity for the video. The other marks it as waiting, saves that
 * through LocalWorksDao, starts the upload service and redraws the list.
 */
package com.fenriza.cloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenriza.cloud.R;
import com.fenriza.record.activity.PublishActivity;
import com.fenriza.record.bean.LocalWorkVideoInfo;
import com.fenriza.record.dao.LocalWorksDao;
import com.fenriza.record.utils.DateUtil;
import com.fenriza.record.utils.FileUtil;
import com.fenriza.record.utils.LogUtils;

import java.util.List;

public class LocalWorksAdapter extends BaseAdapter {
    private Context mContext;
    private List<LocalWorkVideoInfo> videoInfos;
    /**
     * Holds only the listener made by the latest getView call, because each bind creates a new one
     * for its own row.
     */
    private CompoundButton.OnCheckedChangeListener listener;

    private BitmapFactory.Options mOptions;
    private LocalWorksDao dao;

    public LocalWorksAdapter(Context mContext, List<LocalWorkVideoInfo> videoInfos) {
        this.mContext = mContext;
        this.videoInfos = videoInfos;
        dao = new LocalWorksDao(mContext);
        mOptions = new BitmapFactory.Options();
        // A sample size of 4 decodes covers at a quarter of their width and height, so a 1920x1080
        // image becomes 480x270, one sixteenth of the pixels.
        mOptions.inSampleSize = 4;
    }

    @Override
    public int getCount() {
        return videoInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder vh;
        LocalWorkVideoInfo videoInfo = videoInfos.get(position);
        if (convertView == null) {
            view = View.inflate(mContext, R.layout.item_local_work, null);
            vh = new ViewHolder();
            vh.iv_live_image = (ImageView) view.findViewById(R.id.iv_live_image);
            vh.tv_live_name = (TextView) view.findViewById(R.id.tv_live_name);
            vh.iv_live_date = (TextView) view.findViewById(R.id.iv_live_date);
            vh.ll_date_time = (LinearLayout) view.findViewById(R.id.ll_date_time);
            vh.ll_state_progress = (LinearLayout) view.findViewById(R.id.ll_state_progress);
            vh.ll_upload = (RelativeLayout) view.findViewById(R.id.ll_upload);
            vh.tgb_upload = (ToggleButton) view.findViewById(R.id.tgb_upload);
            vh.tv_update_state = (TextView) view.findViewById(R.id.tv_update_state);
            vh.upload_progress = (ProgressBar) view.findViewById(R.id.upload_progress);
            vh.iv_video_duration = (TextView) view.findViewById(R.id.iv_video_duration);
            view.setTag(vh);
        } else {
            view = convertView;
            vh = (ViewHolder) view.getTag();
        }

        // The cover is decoded afresh on every bind. A missing file falls back to the default
        // drawable, and a recycled row drops the cover it showed before.
        if (videoInfo.getVideoCover() != null && videoInfo.getVideoCover().exists()) {
            //降低内存占用的代码 加 inSampleSize 参数
            Bitmap bitmap = BitmapFactory.decodeFile(videoInfo.getVideoCover().getAbsolutePath(), mOptions);
            vh.iv_live_image.setImageBitmap(bitmap);
        } else {
            vh.iv_live_image.setImageDrawable(null);
            vh.iv_live_image.setBackgroundResource(R.drawable.icon_default);
        }
        vh.tv_live_name.setText(FileUtil.getFileNameNoFormat(videoInfo.getVideo().getAbsolutePath()));
        vh.iv_live_date.setText(DateUtil.getYearMonthDate(videoInfo.getVideo().lastModified()));
        // A non-empty duration must parse as a long, or parseLong throws NumberFormatException; an
        // empty or null duration shows the unknown-duration text instead.
        if (!TextUtils.isEmpty(videoInfo.getVideo_duration())) {
            vh.iv_video_duration.setText(DateUtil.formatDuring(Long.parseLong(videoInfo.getVideo_duration())));
        } else {
            vh.iv_video_duration.setText("未知时长");
        }

        // Progress is on a 0 to 100 scale, so an upload progress of 50 fills half the bar.
        vh.upload_progress.setMax(100);
        listener = new MyToggleButtonCheckedChangeListener(videoInfo);
        // States 1 and 2 show the date and the upload toggle, unchecked and checked; states 3 and
        // 4 hide them and show the progress area. Any other value leaves visibility as the
        // recycled row had it.
        int upload_state = videoInfo.getUpload_state();
        switch (upload_state) {
            case 1:
                vh.ll_date_time.setVisibility(View.VISIBLE);
                vh.ll_state_progress.setVisibility(View.INVISIBLE);
                vh.ll_upload.setVisibility(View.VISIBLE);
                vh.tgb_upload.setVisibility(View.VISIBLE);
                // The checked state is set before the new listener is attached, so only a listener
                // left from a recycled row can see this change, and its isPressed check ignores
                // it.
                vh.tgb_upload.setChecked(false);
                vh.tgb_upload.setOnCheckedChangeListener(listener);
                break;
            case 2:
                vh.tgb_upload.setChecked(true);
                vh.ll_date_time.setVisibility(View.VISIBLE);
                vh.ll_upload.setVisibility(View.VISIBLE);
                vh.ll_state_progress.setVisibility(View.INVISIBLE);
                vh.tgb_upload.setOnCheckedChangeListener(listener);
                break;

            case 3://等待上传
                vh.ll_date_time.setVisibility(View.INVISIBLE);
                vh.ll_state_progress.setVisibility(View.VISIBLE);
                vh.ll_upload.setVisibility(View.GONE);
                vh.tv_update_state.setText("等待上传");
                vh.upload_progress.setProgress(0);
                break;

            case 4://正在上传
                vh.ll_date_time.setVisibility(View.INVISIBLE);
                vh.ll_state_progress.setVisibility(View.VISIBLE);
                vh.ll_upload.setVisibility(View.GONE);
                vh.tv_update_state.setText("正在上传");
                vh.upload_progress.setProgress(videoInfo.getUpload_progress());
                break;
        }
        return view;
    }

    /**
     * Replaces the list reference without notifying, so the caller must call notifyDataSetChanged
     * for the rows to redraw.
     */
    public void updateList(List<LocalWorkVideoInfo> videoInfoList) {
        this.videoInfos = videoInfoList;
    }

    public class ViewHolder {
        public ImageView iv_live_image;
        public TextView tv_live_name;
        public TextView iv_live_date;
        public LinearLayout ll_date_time;
        public LinearLayout ll_state_progress;
        public RelativeLayout ll_upload;
        public ToggleButton tgb_upload;
        public TextView tv_update_state;
        public ProgressBar upload_progress;
        public TextView iv_video_duration;

    }
    /**
     * Bound to one video, so each action works on the row the listener was created for.
     */
    class MyToggleButtonCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        private LocalWorkVideoInfo videoInfo;

        public MyToggleButtonCheckedChangeListener(LocalWorkVideoInfo videoInfo) {
            this.videoInfo = videoInfo;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean setChecked) {
            // isPressed filters out changes made in code, such as the setChecked calls during
            // binding, so only user taps act.
            if (buttonView.isPressed()) {
                if (setChecked) {
                    // The toggle is flipped back at once, so the row's checked state keeps
                    // following the stored upload state rather than the tap.
                    buttonView.setChecked(setChecked ? false : true);
                    Intent intent = new Intent(mContext, PublishActivity.class);
                    LogUtils.d("LocalWorksActivity", "草稿箱输入的videoInfo===" + videoInfo);
                    intent.putExtra("local_videoInfo", videoInfo);
                    intent.putExtra("save_local", false);
                    mContext.startActivity(intent);
                } else {
                    buttonView.setChecked(setChecked ? false : true);
                    // State 3 is the waiting layout, so once the state is saved and the service
                    // started, the refresh below shows the row as waiting.
                    videoInfo.setUpload_state(3);
                    //修改上传状态存到数据库
                    dao.updateLocalVideo(videoInfo);
                    //调用上传服务
                    Intent intent = new Intent("com.fenriza.jingchang.component.service.UploadService");
                    // Setting the package keeps this action-based intent inside the app, which
                    // startService requires for service intents on newer Android releases.
                    intent.setPackage(mContext.getPackageName());
                    intent.putExtra("videoInfo", videoInfo);
                    mContext.startService(intent);
                    // Redraws every row; the listener holds the same object that getView took from
                    // the list, so the new state shows at once.
                    notifyDataSetChanged();
                }
            }
        }
    }
}
