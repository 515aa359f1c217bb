package com.fenriza.cloud.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenriza.cloud.R;
import com.fenriza.cloud.ui.BaseActivity;

/**
 * Title bar of the screens: a back button on the left, the title in the middle, and on the right an
 * icon button and a text button, both hidden until used. The back button finishes the activity;
 * the right buttons call the activity's onRightButtonPressed().
 * Layout attributes (ActionTitleBar styleable): barTitle, leftVisible (default true), rightIcon
 * (shows the icon button with that image).
 */
public class ActionTitleBar extends RelativeLayout {

    private ImageButton mLeftButton;
    private TextView mTextView;
    private ImageButton mRightButton;
    private TextView mRightTextButton;

    public ActionTitleBar(Context context) {
        super(context);
        init(context, null);
    }

    public ActionTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ActionTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context ctx, AttributeSet attrs) {
        LayoutInflater.from(ctx).inflate(R.layout.view_action_title_bar, this, true);
        mLeftButton = (ImageButton) findViewById(R.id.bar_left);
        mTextView = (TextView) findViewById(R.id.bar_title);
        mRightButton = (ImageButton) findViewById(R.id.bar_right);
        mRightTextButton = (TextView) findViewById(R.id.bar_right_text);

        mLeftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        OnClickListener rightListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).onRightButtonPressed();
                }
            }
        };
        mRightButton.setOnClickListener(rightListener);
        mRightTextButton.setOnClickListener(rightListener);

        if (attrs != null) {
            TypedArray typedArray = ctx.obtainStyledAttributes(attrs, R.styleable.ActionTitleBar);
            String title = typedArray.getString(R.styleable.ActionTitleBar_barTitle);
            if (title != null) {
                mTextView.setText(title);
            }
            mLeftButton.setVisibility(typedArray.getBoolean(R.styleable.ActionTitleBar_leftVisible, true) ? View.VISIBLE : View.GONE);
            int icon = typedArray.getResourceId(R.styleable.ActionTitleBar_rightIcon, 0);
            if (icon != 0) {
                mRightButton.setImageResource(icon);
                mRightButton.setVisibility(View.VISIBLE);
            }
            typedArray.recycle();
        }
    }

    /**
     * The activity this bar sits in; views may carry a themed wrapper around it.
     */
    private Activity getActivity() {
        Context ctx = getContext();
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) {
                return (Activity) ctx;
            }
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        return null;
    }

    public TextView getTextView() {
        return mTextView;
    }

    public ImageButton getLeftButton() {
        return mLeftButton;
    }

    public TextView getRightTextButton() {
        return mRightTextButton;
    }

    /**
     * Shows the right text button with this text.
     */
    public void setRightButtonText(String text) {
        mRightTextButton.setText(text);
        mRightTextButton.setVisibility(View.VISIBLE);
    }

    /**
     * Visibility of the right icon button (View.VISIBLE, View.GONE...).
     */
    public void setRightButtonVisible(int visibility) {
        mRightButton.setVisibility(visibility);
    }
}
