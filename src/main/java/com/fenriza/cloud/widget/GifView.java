/*
 * The Movie is decoded once in the constructor. onDraw derives the frame time from the uptime
 * clock and, while playing and visible, asks for the next frame. setPaused shifts the start time
 * so playback resumes from the frame where it stopped.
 */
package com.fenriza.cloud.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays the GIF named by android:src (a raw resource) in a loop through android.graphics.Movie.
 * Paused, it keeps showing the current frame and goes on from there when resumed.
 */
public class GifView extends View {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private static final int DEFAULT_DURATION = 1000;

	private Movie mMovie;

	private long mMovieStart;

	private int mCurrentAnimationTime = 0;

	private boolean mPaused = false;

	public GifView(Context context) {
		this(context, null);
	}

	public GifView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Movie draws only on a software layer.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		int resId = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
		if (resId != 0) {
			mMovie = Movie.decodeStream(getResources().openRawResource(resId));
		}
	}

	public void setPaused(boolean paused) {
		if (mPaused == paused) {
			return;
		}
		mPaused = paused;
		// 继续播放时从暂停的那一帧接着走
		if (!paused) {
			// Pausing at 300 ms and resuming at uptime 5000 sets the start to 4700, so the next
			// draw computes 300 again.
			mMovieStart = SystemClock.uptimeMillis() - mCurrentAnimationTime;
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie != null) {
			setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec),
					resolveSize(mMovie.height(), heightMeasureSpec));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null) {
			return;
		}
		if (!mPaused) {
			long now = SystemClock.uptimeMillis();
			// A start of 0 means playback has not started, so the first drawn frame fixes the
			// start.
			if (mMovieStart == 0) {
				mMovieStart = now;
			}
			int duration = mMovie.duration() > 0 ? mMovie.duration() : DEFAULT_DURATION;
			// The time wraps so the GIF loops: with a 1000 ms GIF, 2350 ms after the start gives
			// frame time 350, and a GIF that reports no duration is given 1000 ms.
			mCurrentAnimationTime = (int) ((now - mMovieStart) % duration);
		}
		mMovie.setTime(mCurrentAnimationTime);
		// The frame is centred in the view at its own size, without scaling.
		mMovie.draw(canvas, (getWidth() - mMovie.width()) / 2f, (getHeight() - mMovie.height()) / 2f);
		if (!mPaused && getVisibility() == View.VISIBLE) {
			postInvalidateOnAnimation();
		}
	}
}
