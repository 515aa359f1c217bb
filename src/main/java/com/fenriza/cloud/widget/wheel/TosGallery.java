package com.fenriza.cloud.widget.wheel;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.SpinnerAdapter;

/**
 * Scrolling selector: one row per adapter item, the selected item centred. Dragging or flinging
 * moves the items; when they come to rest the nearest item is selected and the
 * OnEndFlingListener is told. A tap selects the item tapped. Horizontal here; WheelView scrolls
 * vertically.
 */
public class TosGallery extends ViewGroup {

    public interface OnEndFlingListener {
        void onEndFling(TosGallery v);
    }

    /**
     * Rows shown when the size along the scrolling axis is not fixed by the layout.
     */
    private static final int VISIBLE_ITEMS = 5;

    protected boolean mIsVertical = false;

    private SpinnerAdapter mAdapter;
    private int mSelectedPosition = -1;
    private int mItemSize;
    private OnEndFlingListener mOnEndFlingListener;

    private Scroller mScroller;
    private boolean mSnapping;
    /**
     * True while a move started by the user is under way: only those end in onEndFling.
     */
    private boolean mUserMotion;
    private VelocityTracker mVelocityTracker;
    private float mDownPos;
    private float mLastPos;
    private boolean mDragging;
    private int mTouchSlop;
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;

    public TosGallery(Context context) {
        super(context);
        init(context);
    }

    public TosGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TosGallery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mScroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    public void setAdapter(SpinnerAdapter adapter) {
        mAdapter = adapter;
        mScroller.forceFinished(true);
        mSnapping = false;
        mUserMotion = false;
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            addView(adapter.getView(i, null, this));
        }
        mSelectedPosition = count > 0 ? 0 : -1;
        scrollToOffset(0);
        requestLayout();
    }

    public SpinnerAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnEndFlingListener(OnEndFlingListener listener) {
        mOnEndFlingListener = listener;
    }

    public int getSelectedItemPosition() {
        return mSelectedPosition;
    }

    public View getSelectedView() {
        return mSelectedPosition >= 0 && mSelectedPosition < getChildCount() ? getChildAt(mSelectedPosition) : null;
    }

    public void setSelection(int position) {
        setSelection(position, false);
    }

    /**
     * Selects the item and moves it to the centre, gliding there when animate is true.
     */
    public void setSelection(int position, boolean animate) {
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        mSelectedPosition = position;
        mScroller.forceFinished(true);
        mSnapping = false;
        mUserMotion = false;
        int target = position * mItemSize;
        if (animate && mItemSize > 0) {
            mSnapping = true;
            mScroller.startScroll(axisScroll(0), axisScroll(1), axisDelta(target, 0), axisDelta(target, 1), 200);
            startStepping();
        } else {
            scrollToOffset(target);
        }
    }

    // ---- geometry along the scrolling axis ----

    private int offset() {
        return mIsVertical ? getScrollY() : getScrollX();
    }

    private void scrollToOffset(int value) {
        if (mIsVertical) {
            scrollTo(0, value);
        } else {
            scrollTo(value, 0);
        }
    }

    private int axisScroll(int which) {
        return which == 0 ? getScrollX() : getScrollY();
    }

    /**
     * Distance to target along x (which 0) or y (which 1): only the scrolling axis moves.
     */
    private int axisDelta(int target, int which) {
        boolean onAxis = (which == 1) == mIsVertical;
        return onAxis ? target - offset() : 0;
    }

    private int maxOffset() {
        return Math.max(0, (getChildCount() - 1) * mItemSize);
    }

    private int clampOffset(int value) {
        return Math.max(0, Math.min(maxOffset(), value));
    }

    private int nearestPosition(int value) {
        if (mItemSize <= 0 || getChildCount() == 0) {
            return mSelectedPosition;
        }
        int pos = Math.round(value / (float) mItemSize);
        return Math.max(0, Math.min(getChildCount() - 1, pos));
    }

    protected int getItemSize() {
        return mItemSize;
    }

    // ---- measure and layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int crossSpec = mIsVertical ? widthMeasureSpec : heightMeasureSpec;
        int crossPadding = mIsVertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int childCross = MeasureSpec.getMode(crossSpec) == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(crossSpec) - crossPadding), MeasureSpec.EXACTLY);
        int childAxis = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int itemSize = 0;
        int crossSize = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (mIsVertical) {
                child.measure(childCross, childAxis);
                itemSize = Math.max(itemSize, child.getMeasuredHeight());
                crossSize = Math.max(crossSize, child.getMeasuredWidth());
            } else {
                child.measure(childAxis, childCross);
                itemSize = Math.max(itemSize, child.getMeasuredWidth());
                crossSize = Math.max(crossSize, child.getMeasuredHeight());
            }
        }
        mItemSize = itemSize;
        int axisWanted = itemSize * VISIBLE_ITEMS;
        if (mIsVertical) {
            setMeasuredDimension(resolveSize(crossSize + crossPadding, widthMeasureSpec),
                    resolveSize(axisWanted + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        } else {
            setMeasuredDimension(resolveSize(axisWanted + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                    resolveSize(crossSize + crossPadding, heightMeasureSpec));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int first = (mIsVertical ? height : width) / 2 - mItemSize / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            if (mIsVertical) {
                int left = getPaddingLeft();
                int top = first + i * mItemSize + (mItemSize - ch) / 2;
                child.layout(left, top, left + cw, top + ch);
            } else {
                int top = getPaddingTop();
                int left = first + i * mItemSize + (mItemSize - cw) / 2;
                child.layout(left, top, left + cw, top + ch);
            }
        }
        if (mScroller.isFinished() && !mDragging && mSelectedPosition >= 0) {
            scrollToOffset(mSelectedPosition * mItemSize);
        }
    }

    // ---- touch, fling and settling ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getChildCount() == 0 || mItemSize <= 0) {
            return false;
        }
        float pos = mIsVertical ? event.getY() : event.getX();
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mSnapping = false;
                mUserMotion = true;
                mDownPos = pos;
                mLastPos = pos;
                mDragging = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(pos - mDownPos) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // Whole pixels move now; the fraction left stays in mLastPos for the next move.
                    int step = (int) (mLastPos - pos);
                    scrollToOffset(clampOffset(offset() + step));
                    mLastPos -= step;
                } else {
                    mLastPos = pos;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int velocity = (int) (mIsVertical ? mVelocityTracker.getYVelocity() : mVelocityTracker.getXVelocity());
                    mDragging = false;
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        if (mIsVertical) {
                            mScroller.fling(0, offset(), 0, -velocity, 0, 0, 0, maxOffset());
                        } else {
                            mScroller.fling(offset(), 0, -velocity, 0, 0, maxOffset(), 0, 0);
                        }
                        startStepping();
                    } else {
                        snap(offset());
                    }
                } else {
                    int size = mIsVertical ? getHeight() : getWidth();
                    snap(offset() + (int) pos - size / 2);
                }
                releaseTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                snap(offset());
                releaseTracker();
                break;
        }
        return true;
    }

    private void releaseTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Glides to the item nearest to the given offset, then settles there.
     */
    private void snap(int towards) {
        int target = nearestPosition(towards) * mItemSize;
        if (target == offset()) {
            settle();
            return;
        }
        mSnapping = true;
        mScroller.startScroll(axisScroll(0), axisScroll(1), axisDelta(target, 0), axisDelta(target, 1), 200);
        startStepping();
    }

    private void settle() {
        mSnapping = false;
        mSelectedPosition = nearestPosition(offset());
        boolean byUser = mUserMotion;
        mUserMotion = false;
        if (byUser && mOnEndFlingListener != null) {
            mOnEndFlingListener.onEndFling(this);
        }
    }

    private void startStepping() {
        removeCallbacks(mScrollStep);
        ViewCompat.postOnAnimation(this, mScrollStep);
    }

    /**
     * Moves one frame along the scroller; a fling ends in a snap, a snap in settle().
     */
    private final Runnable mScrollStep = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
                if (mScroller.isFinished()) {
                    if (mSnapping) {
                        settle();
                    } else {
                        snap(offset());
                    }
                } else {
                    ViewCompat.postOnAnimation(TosGallery.this, this);
                }
            }
        }
    };
}
