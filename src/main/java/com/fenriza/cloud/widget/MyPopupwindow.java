package com.fenriza.cloud.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow holding the given layout at the given size, on a transparent background; animStyle
 * is a window animation style, 0 for none.
 */
public class MyPopupwindow extends PopupWindow {

    public MyPopupwindow(Context context, int layoutId, int animStyle, int width, int height) {
        super(View.inflate(context, layoutId, null), width, height);
        setBackgroundDrawable(new ColorDrawable(0));
        if (animStyle != 0) {
            setAnimationStyle(animStyle);
        }
    }
}
