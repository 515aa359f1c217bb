/*
 * Shows a full-screen, transparent popup with a spinning icon and an optional message, and
 * swallows every touch while it is up. One instance serves the whole process: getInstance creates
 * it on the first call and replaces its weak context reference on every call. showLoading inflates
 * the popup if needed, centres it over the given parent and schedules an automatic dismiss after
 * fifteen seconds. dismiss hides the popup, cancels that timer and drops the popup, so the next
 * show rebuilds it from the stored context.
 */
package com.fenriza.cloud.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenriza.cloud.R;

import java.lang.ref.WeakReference;

public class HUD {

    /**
     * Delay in milliseconds before the runnable posted by showLoading calls dismiss on its own.
     */
    private static final int TIME_OUT = 15000;//15s

    /**
     * Created on the constructing thread; dismiss removes every callback on it, including the
     * pending timeout.
     */
    private Handler mHandler;

    private PopupWindow mPop = null;

    private static HUD mHUD;
    /**
     * Replaced on each getInstance call, so the latest caller's context is the one used for
     * re-inflation and for the timeout dismiss.
     */
    WeakReference<Context> mCtx;
    /**
     * Set by showLoading and cleared only in dismiss; while it is true, further show calls neither
     * change the text nor restart the timer.
     */
    private boolean isLoading;

    private HUD(Context ctx) {
        mHandler = new Handler();
        initPop(ctx);
    }

    /**
     * 初始化配置
     *
     * @param ctx
     */
    private void initPop(Context ctx) {
        View contentView = LayoutInflater.from(ctx).inflate(R.layout.view_hud, null);
        // The content fills the window (MATCH_PARENT below), so consuming here keeps views
        // underneath from getting input while the popup shows.
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Simply consume the touches
                return true;
            }
        });

        mPop = new PopupWindow(contentView);
        mPop.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mPop.setOutsideTouchable(true);
        mPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPop.setFocusable(false);
    }

    /**
     * The first context builds the popup; later calls keep this instance and its popup and only
     * overwrite mCtx.
     */
    public static HUD getInstance(Context ctx) {
        if (mHUD == null) {
            mHUD = new HUD(ctx);
        }
        mHUD.mCtx = new WeakReference<>(ctx);
        return mHUD;
    }

    public HUD showLoading(View parent) {
        return showLoading(parent, null);
    }

    /**
     * 显示加载
     */
    public HUD showLoading(View parent, String msg) {
        if (!isLoading) {
            isLoading = true;
            // After any dismiss mPop is null, so the popup is built again here from the latest
            // context.
            if (mPop == null) {
                initPop(mCtx.get());
            }
            if (mPop != null) {
                TextView textView = (TextView) mPop.getContentView().findViewById(R.id.text);
                // The one-argument overload passes null, which leaves the text empty.
                textView.setText(msg);
                View icon = mPop.getContentView().findViewById(R.id.icon);
                // Turns once per second about the icon's own centre, at constant speed, with no
                // repeat limit.
                RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(1000);
                rotate.setRepeatCount(Animation.INFINITE);
                rotate.setInterpolator(new LinearInterpolator());
                icon.startAnimation(rotate);
                mPop.showAtLocation(parent, Gravity.CENTER, 0, 0);
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss(mCtx.get());
                }
            }, TIME_OUT);
        }
        return this;
    }

    /**
     * Whether the view is visible.
     */
    public boolean isShowing() {
        return mPop != null ? mPop.isShowing() : false;
    }

    /**
     * 消失
     *
     * @param ctx
     */
    public static void dismiss(Context ctx) {
        // Goes through getInstance, so calling this before any show still creates the instance,
        // and the passed context replaces mCtx.
        HUD h = HUD.getInstance(ctx);
        h.isLoading = false;
        // A null token removes every pending callback and message on this handler, including the
        // fifteen-second timeout.
        h.mHandler.removeCallbacksAndMessages(null);
        if (h.mPop != null && h.mPop.isShowing()) {
            h.mPop.dismiss();
        }
        // Dropped even when not showing, so the next show inflates it with the activity then.
        h.mPop = null;
    }

}
