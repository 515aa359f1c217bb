/*
 * Draws a vertical scrolling gallery, then adds two horizontal lines one item apart, centred on
 * the view, to frame the middle row. The lines use a color resource and a stroke of at least one
 * pixel.
 */
package com.fenriza.cloud.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.fenriza.cloud.R;

/**
 * Vertical TosGallery with the selected row marked by two lines across the middle.
 */
public class WheelView extends TosGallery {

    private Paint mLinePaint;

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mIsVertical = true;
        mLinePaint = new Paint();
        mLinePaint.setColor(getResources().getColor(R.color.color_4));
        // Density is pixels per dp, so the stroke is one dp but never under one pixel. For
        // example, a density of 0.75 still gives a stroke of 1.
        mLinePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the two lines land on top of the items.
        super.dispatchDraw(canvas);
        int itemSize = getItemSize();
        if (itemSize > 0) {
            // Scroll offsets are added because the canvas is in scrolled content coordinates. With
            // height 300, item size 60 and no scroll, the lines fall at y 120 and 180.
            float middle = getScrollY() + getHeight() / 2f;
            canvas.drawLine(getScrollX(), middle - itemSize / 2f, getScrollX() + getWidth(), middle - itemSize / 2f, mLinePaint);
            canvas.drawLine(getScrollX(), middle + itemSize / 2f, getScrollX() + getWidth(), middle + itemSize / 2f, mLinePaint);
        }
    }
}
