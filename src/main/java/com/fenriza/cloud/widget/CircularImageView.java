/*
 * Rebuilds the circle on every draw from the current size, so resizing needs no extra call;
 * ImageView scales and draws the image as usual inside the clip.
 */
package com.fenriza.cloud.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn inside the largest circle that fits its bounds.
 */
public class CircularImageView extends ImageView {

    private final Path mClip = new Path();

    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        mClip.reset();
        // The radius is half the shorter side: a 200 by 120 view gets a circle of radius 60
        // centred at (100, 60).
        mClip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
