/*
 * A square view that draws one foreground arc and keeps redrawing itself to turn it. onMeasure
 * cuts the measured size to a square of the smaller side. onDraw works out each frame's rotation
 * from the drawing time elapsed since the previous frame, then invalidates to request the next
 * frame. The stroke widths come from 2dp in init, and the background colour is stored from the
 * attribute or the setter.
 */
package com.fenriza.cloud.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A simple spinning arc loading indicator.
 */

public class Indicator extends View {


    Paint mPaint;
    /**
     * 2dp in pixels plus 2 px; used only for the inset, so the thinner stroke drawn stays inside
     * the bounds.
     */
    float mLineWidth;
    /**
     * Stroke width the arc is drawn with: 2dp in pixels, for example 6 px at density 3.
     */
    float mLineWidth2;
    Rect mRect = new Rect();
    float mDegree = 0f;
    float mSweep = 180f;
    /**
     * Drawing time of the previous frame; 0 means no frame has been drawn yet.
     */
    long mTime = 0;
    /**
     * Milliseconds per full turn.
     */
    long mDuration = 800;
    int mBackgroundColor = android.graphics.Color.LTGRAY;
    int mForegroundColor = android.graphics.Color.WHITE;
    public Indicator(Context context) {
        super(context);
        init(null);
    }
    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * Initialize the view.
     * Reads the android:background resource, if it is a color, and sets up the paint.
     *
     * @param attrs Attributes from the layout, or null.
     */
    protected void init(AttributeSet attrs) {
        if(attrs!=null){
            // Reads the raw XML value: a resource id, or 0 when the background is absent or is not
            // a resource. Only colour resources are taken.
            int res=attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", 0);
            if(res>0 && "color".equals(getResources().getResourceTypeName(res))) {
                setCircleBackgroudColor(getResources().getColor(res));
            }
        }
        mLineWidth2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        mLineWidth = mLineWidth2 + 2;
        mPaint = new Paint();
        mPaint.setStrokeWidth(mLineWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // Replaces any background set from XML with transparent, so the colour read above is only
        // stored, not drawn as the view background.
        setBackgroundColor(android.graphics.Color.TRANSPARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For example, a 120x80 measure becomes 80x80.
        int d = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(d, d);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // On the first frame mTime becomes now, so dtime below is 0 and the arc starts without a
        // jump.
        if (mTime == 0) {
            mTime = getDrawingTime();
        }


        getDrawingRect(mRect);
        float past = 0;
        int radius = Math.min(mRect.width(), mRect.height())/2;
        mPaint.setColor(mForegroundColor);
        mPaint.setStrokeWidth(mLineWidth2);
        RectF rectIn = new RectF(mRect.left, mRect.top, mRect.right, mRect.bottom);
        rectIn.inset(mLineWidth /2, mLineWidth /2);
        canvas.drawArc(rectIn, mDegree, mSweep, false, mPaint);
        if (mTime > 0) {
            long cur = getDrawingTime();
            long dtime = cur - mTime;
            // Degrees per millisecond: 360/800 = 0.45, so a 16 ms frame turns the arc 7.2 degrees.
            float sweep = 360f / mDuration;
            past = sweep * dtime;
        }
        mTime = getDrawingTime();
        mDegree += past;
        // Wraps to 0 rather than subtracting 360, so any overshoot is dropped; for example, 362
        // becomes 0.
        if (mDegree > 360) {
            mDegree = 0;
        }
        // Requesting another draw from inside onDraw keeps the animation going for as long as the
        // view is drawn.
        invalidate();
    }


    /**
     * Set the color for the background circle
     *
     * @param color
     */
    public void setCircleBackgroudColor(int color) {
        mBackgroundColor = color;
    }
    /**
     * Set the color for the foreground circle
     *
     * @param color
     */
    public void setCircleForegroundColor(int color) {
        mForegroundColor = color;
    }


}
