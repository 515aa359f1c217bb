package com.fenriza.cloud.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.fenriza.cloud.R;

/**
 * Dialog that fills the bottom of the window with the view from onCreateView(). init() runs before
 * the view is made, setUiBeforShow() each time before the dialog shows, animateEnd() when the view
 * has slid up. The optional animateView (a view of the screen behind) shrinks a little while the
 * dialog is shown.
 */
public abstract class BottomBaseDialog extends Dialog {

    protected Context context;
    protected View animateView;
    private View mContentView;

    public BottomBaseDialog(Context context) {
        this(context, null);
    }

    public BottomBaseDialog(Context context, View animateView) {
        super(context, R.style.bottom_dialog_style);
        this.context = context;
        this.animateView = animateView;
    }

    public abstract View onCreateView();

    public abstract void setUiBeforShow();

    public abstract void init();

    protected abstract void animateEnd();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        mContentView = onCreateView();
        setContentView(mContentView);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setUiBeforShow();
        TranslateAnimation enter = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        enter.setDuration(200);
        enter.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animateEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mContentView.startAnimation(enter);
        if (animateView != null) {
            animateView.animate().scaleX(0.95f).scaleY(0.95f).setDuration(200).start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (animateView != null) {
            animateView.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
        }
    }
}
