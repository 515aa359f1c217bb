/*
 * A loading overlay that holds a GIF view, a background image area and a network speed label,
 * inflated from one layout. A self-rescheduling handler message samples NetUtil's received-bytes
 * counter about once a second and writes the rate to the label. Polling starts at construction and
 * on each attach, and stops on detach. showIamgeBg swaps the default background for a loaded image
 * blurred into iv_load_bg, hindIamgeBg swaps back, and setVisibility pauses the GIF whenever the
 * layout is not visible.
 */
package com.fenriza.cloud.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.fenriza.cloud.R;
import com.fenriza.cloud.util.ImageUtils;
import com.fenriza.cloud.util.NetUtil;

public class LoadingGifLayout extends RelativeLayout {

    private Context context;

    private GifView gif_view;
    private ImageView iv_load_bg, iv_load_bg_default;
    private TextView tv_network_speed;

    private LayoutInflater layoutInflater;
    /**
     * Follows which background is shown; only the two background methods change it, and
     * ImageBgIsShowing returns it.
     */
    private boolean isShowBg = false;

    /**
     * Last computed rate: the counter's rise per second between two samples.
     */
    private long current_speed;
    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;
    /**
     * Message code for the polling tick; it is used only as an id.
     */
    private static final int TIME_CHANGE = 985;
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIME_CHANGE:
                    long nowTotalRxBytes = NetUtil.getTotalRxBytes();
                    long nowTimeStamp = System.currentTimeMillis();
                    // The first tick has no earlier sample, so it shows 0 and only records the
                    // baseline.
                    if (lastTotalRxBytes == 0) {
                        current_speed = 0;
                    } else {
                        // Multiplies before dividing to keep integer precision; for example, a
                        // rise of 2048 over 1000 ms gives 2048*1000/1000 = 2048.
                        current_speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));
                    }
                    lastTimeStamp = nowTimeStamp;
                    lastTotalRxBytes = nowTotalRxBytes;
                    tv_network_speed.setText(current_speed + " K/s");
                    // Removing queued ticks first collapses duplicates, such as the one from init
                    // plus the one from onAttachedToWindow, into a single chain.
                    handler.removeMessages(TIME_CHANGE);
                    handler.sendEmptyMessageDelayed(TIME_CHANGE, 1000);
                    break;
                default:
                    break;
            }
        }

    };

    public LoadingGifLayout(Context context) {
        super(context, null, 0);
        this.context = context;
        init();
    }

    public LoadingGifLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        init();
    }

    public LoadingGifLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_loading_gif, this);
        gif_view = (GifView) findViewById(R.id.gif_view);
        iv_load_bg = (ImageView) findViewById(R.id.iv_load_bg);
        iv_load_bg_default = (ImageView) findViewById(R.id.iv_load_bg_default);
        tv_network_speed = (TextView) findViewById(R.id.tv_network_speed);
        // Polling starts at construction, again on each attach, and stops in onDetachedFromWindow.
        handler.sendEmptyMessage(TIME_CHANGE);
    }

    public void showIamgeBg(String uri) {
        isShowBg = true;
        iv_load_bg.setVisibility(View.VISIBLE);
        iv_load_bg_default.setVisibility(View.GONE);
        // No target view is passed; the only result used is the bitmap in onLoadingComplete.
        // Failure or cancellation leaves the background view as it is.
        ImageUtils.displayImage(uri, null, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                ImageUtils.blur(loadedImage, iv_load_bg);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sends a tick at once; a tick still queued from init is absorbed, because each tick
        // removes pending ticks before it schedules the next.
        handler.sendEmptyMessage(TIME_CHANGE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the chain but keeps the last sample, so the first tick after reattaching measures
        // over the whole detached span.
        handler.removeMessages(TIME_CHANGE);
    }

    public void hindIamgeBg() {
        isShowBg = false;
        iv_load_bg.setVisibility(View.GONE);
        iv_load_bg_default.setVisibility(View.VISIBLE);
    }

    public boolean ImageBgIsShowing() {
        return isShowBg;
    }


    @Override
    public void setVisibility(int visibility) {
        // Any value other than VISIBLE, meaning INVISIBLE or GONE, pauses the GIF.
        if (visibility == View.VISIBLE) {
            gif_view.setPaused(false);
        } else {
            gif_view.setPaused(true);
        }
        super.setVisibility(visibility);
    }
}
