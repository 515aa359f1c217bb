/*
 * A hand-drawn horizontal seek bar: a white track, a translucent black buffer bar, a red progress
 * bar and a white round thumb. All of them sit between the left and right padding at half the
 * view's height. Positions are kept as pixel x coordinates: setProgress and setBufferProgress turn
 * a fraction into a coordinate, while touches supply the coordinate directly. setProgressWidth
 * clamps each coordinate to the track, turns it back into a 0..1 fraction and reports it to the
 * listener only during a drag. Down and up events also report start and stop of tracking.
 */
package com.fenriza.cloud.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenriza.cloud.util.ScreenUtil;

public class MySeekBar extends View {
	
	private Paint progressPaint,bufferProgressPaint,progressPointPaint,backPaint;
	
	private RectF progressRectf,bufferProgressRectf,backRectf;
	
	/**
	 * Bar end x coordinates and the track length in px; backRectfWidth is recomputed only in
	 * onDraw, so conversions before the first draw use 0 and land on mLeft.
	 */
	private float backRectfWidth,progressRectfWidth,bufferProgressWidth;
	
	private float backRectfHeight = ScreenUtil.dp2px(1.8f);
	
	private float      pointRadius = ScreenUtil.dp2px(5);
	
	private float      centerCoorHeight;
	
	/**
	 * Only mLeft and mRight are assigned; they are the track's ends at the padding edges.
	 */
	private int mLeft,mRight,mTop,mBottom;
	
	private IOnProgressChangeListener     mOnSeekBarChangeListener;
	
	/**
	 * Divisor used by setProgress; with 1, callers pass a fraction directly.
	 */
	private float max=1;
	
	private boolean isDraging = false;
	
	/**
	 * Last progress as a fraction of the track, from 0 to 1.
	 */
	private float currentPostion;
	
	public MySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public MySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MySeekBar(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		backRectf = new RectF();
		bufferProgressRectf = new RectF();
		progressRectf = new RectF();
		
		backPaint = new Paint();
		backPaint.setAntiAlias(true);
		backPaint.setColor(Color.WHITE);
		
		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setColor(Color.rgb(242, 71, 61));
		
		progressPointPaint = new Paint();
		progressPointPaint.setAntiAlias(true);
		progressPointPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		progressPointPaint.setColor(Color.WHITE);
		progressPointPaint.setStrokeWidth(3);
		
		
		bufferProgressPaint = new Paint();
		bufferProgressPaint.setAntiAlias(true);
		bufferProgressPaint.setColor(Color.rgb(0, 0, 0));
		bufferProgressPaint.setAlpha(125);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mLeft = getPaddingLeft();
		// getWidth can still be 0 before the first layout; onSizeChanged recomputes both ends.
		mRight = getWidth()-getPaddingRight();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Both bars reset to the track start on every size change, using mLeft as it was before
		// the two lines below refresh it.
		progressRectfWidth = mLeft;
		bufferProgressWidth = mLeft;
		mLeft = getPaddingLeft();
		mRight = getWidth()-getPaddingRight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Integer division: an odd height such as 25 gives 12.
		centerCoorHeight = getHeight()/2;
		
		backRectfWidth = getWidth()-getPaddingLeft()-getPaddingRight();
		
		// The track is 1.8dp tall and centred vertically; a corner radius of half its height
		// rounds both ends.
		backRectf.set(mLeft, centerCoorHeight-backRectfHeight/2, mRight, centerCoorHeight+backRectfHeight/2);
		
		canvas.drawRoundRect(backRectf, backRectfHeight/2, backRectfHeight/2, backPaint);
		// Drawn after the track and before progress and thumb, so each later layer covers the
		// earlier one.
		bufferProgressRectf.set(mLeft, centerCoorHeight-backRectfHeight/2, bufferProgressWidth, centerCoorHeight+backRectfHeight/2);
		canvas.drawRoundRect(bufferProgressRectf, backRectfHeight/2, backRectfHeight/2, bufferProgressPaint);
		
		progressRectf.set(mLeft, centerCoorHeight-backRectfHeight/2, progressRectfWidth, centerCoorHeight+backRectfHeight/2);
		canvas.drawRoundRect(progressRectf, backRectfHeight/2, backRectfHeight/2, progressPaint);

		canvas.drawCircle(progressRectfWidth, centerCoorHeight, pointRadius, progressPointPaint);
	}
	
	
	private void setProgressWidth(float width) {
		// Clamp example: with mLeft 10, mRight 310 and a touch at 400, width becomes 310, giving
		// (310-10)/300 = 1.0.
		if(width > mRight)
		{
			width = mRight;
		}
		if(width < mLeft)
		{
			width = mLeft;
		}
		progressRectfWidth = width;
		float currentProgress = progressRectfWidth-mLeft;
		currentPostion = currentProgress/backRectfWidth;
		// setProgress runs with isDraging false unless a drag is under way, so programmatic
		// updates do not reach onProgressChanged.
		if(isDraging&&mOnSeekBarChangeListener!=null)
			mOnSeekBarChangeListener.onProgressChanged(currentPostion);
		// postInvalidate queues the redraw, so this also works when called off the UI thread.
		postInvalidate();
	}
	
	public void setProgress(float currentProgress) {
		// For example, with max 1, progress 0.25, a 300 px track and mLeft 10, the thumb goes to
		// 85.
		currentPostion = currentProgress/max;
		setProgressWidth(backRectfWidth*currentPostion+mLeft);
	}
	
	public void setBufferProgress(float bufferProgress) {
		// Takes a fraction with no division by max and no clamping; for example, 0.5 gives mLeft +
		// 150.
		bufferProgressWidth = backRectfWidth*bufferProgress+mLeft;
		postInvalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(isEnabled()){
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The position is set before isDraging, so the down itself sends only
				// onStartTrackingTouch, not onProgressChanged.
				setProgressWidth(event.getX());
				isDraging = true;
				if(isDraging&&mOnSeekBarChangeListener!=null)
					mOnSeekBarChangeListener.onStartTrackingTouch();
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// Cancel is handled like up: the event's x is applied and reported through
				// onStopTrackingTouch.
				setProgressWidth(event.getX());
				if(isDraging&&mOnSeekBarChangeListener!=null)
					mOnSeekBarChangeListener.onStopTrackingTouch(currentPostion);
				isDraging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				setProgressWidth(event.getX());
				isDraging = true;
				break;
			}
			// Consumes every event while enabled, so the whole gesture comes here; when disabled
			// it returns false and the events pass on.
			return true;
		}else return false;
	}
	
	public void setOnProgressChangeListener(IOnProgressChangeListener listener){
		this.mOnSeekBarChangeListener = listener;
	}
	
	
	
	public interface IOnProgressChangeListener
    {

        void onStartTrackingTouch();

        void onProgressChanged(float progress);

        void onStopTrackingTouch(float progress);
    }

}
