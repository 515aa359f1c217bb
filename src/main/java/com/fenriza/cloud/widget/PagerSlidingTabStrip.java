/*
 * setViewPager registers the page listener and builds one TextView tab per adapter page inside a
 * horizontal LinearLayout. The listener keeps the current position and scroll fraction, which
 * onDraw uses to slide the indicator between neighbouring tabs. Once a page settles, the listener
 * recolours the tabs and scrolls the strip to centre the selected one. Style setters store their
 * value, then redraw or restyle the existing tabs; setShouldExpand rebuilds them.
 * notifyDataSetChanged reads mPager, so setViewPager must be called before it.
 */
package com.fenriza.cloud.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenriza.cloud.R;

/**
 * Tab row for a ViewPager: one tab per page title, a tap shows that page, the current page's tab
 * is underlined by the indicator, and a thin underline runs along the bottom of the strip.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private LinearLayout mTabsContainer;
    private ViewPager mPager;
    private int mCurrentPosition;
    /**
     * The fraction, from 0 up to but not including 1, of the way from mCurrentPosition's tab to
     * the next, as the pager reports it during a swipe.
     */
    private float mCurrentOffset;

    /**
     * When true, the tabs share the width equally instead of sizing to their text.
     */
    private boolean mShouldExpand = false;
    private int mIndicatorHeight;
    private int mUnderlineHeight;
    private int mTextSize;
    private int mTabPadding;
    private final Paint mIndicatorPaint = new Paint();
    private final Paint mUnderlinePaint = new Paint();
    private int mTextColor;
    private int mSelectedTextColor;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Text colours are not changed here; only the indicator moves, and updateTabs runs
            // once the page is selected.
            mCurrentPosition = position;
            mCurrentOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            mCurrentPosition = position;
            mCurrentOffset = 0;
            updateTabs();
            // The scroll target centres the tab: a tab at left 500 and 200 wide, in a 400-wide
            // strip, gives 500 - (400 - 200) / 2 = 400, and the scroll view keeps the target
            // within its range.
            View tab = mTabsContainer.getChildAt(position);
            if (tab != null) {
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
            invalidate();
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // fillViewport lets the tab row stretch to the strip's width when the tabs are narrower,
        // which the expand mode relies on.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // HorizontalScrollView skips onDraw by default, and onDraw is needed for the underline and
        // indicator.
        setWillNotDraw(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mIndicatorHeight = dp(2);
        mUnderlineHeight = dp(1);
        mTabPadding = dp(16);
        mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        mTextColor = getResources().getColor(R.color.color_5);
        mSelectedTextColor = getResources().getColor(R.color.color_1);
        mIndicatorPaint.setColor(mSelectedTextColor);
        mUnderlinePaint.setColor(getResources().getColor(R.color.color_4));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        if (mPager != null) {
            mPager.removeOnPageChangeListener(mPageListener);
        }
        mPager = pager;
        pager.addOnPageChangeListener(mPageListener);
        mCurrentPosition = pager.getCurrentItem();
        mCurrentOffset = 0;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        // The old tabs are dropped before rebuilding, so calling this again after the adapter
        // changes leaves no duplicates; with no adapter the strip is left empty.
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(mTabPadding, 0, mTabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting the page comes back through onPageSelected, which recolours the
                    // tabs and scrolls the strip.
                    mPager.setCurrentItem(position);
                }
            });
            LinearLayout.LayoutParams lp = mShouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            mTabsContainer.addView(tab, lp);
        }
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            tab.setTextColor(i == mCurrentPosition ? mSelectedTextColor : mTextColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        // The underline spans the whole tab row, which may be wider than the visible strip, and
        // scrolls with it.
        canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mUnderlinePaint);

        View current = mTabsContainer.getChildAt(mCurrentPosition);
        // There is no tab at the position, as with an empty adapter, so only the underline is
        // drawn.
        if (current == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
        // Both edges move toward the next tab: halfway (offset 0.5) from a tab at 0 to 120 toward
        // one at 120 to 300 gives 60 to 210.
        if (mCurrentOffset > 0f && next != null) {
            left = left + (next.getLeft() - left) * mCurrentOffset;
            right = right + (next.getRight() - right) * mCurrentOffset;
        }
        canvas.drawRect(left, height - mIndicatorHeight, right, height, mIndicatorPaint);
    }

    public void setShouldExpand(boolean shouldExpand) {
        mShouldExpand = shouldExpand;
        // Tabs are rebuilt only when a pager is set; otherwise the flag takes effect when
        // setViewPager builds them.
        if (mPager != null) {
            notifyDataSetChanged();
        }
    }

    /**
     * Height in pixels of the current page's indicator.
     */
    public void setIndicatorHeight(int indicatorHeightPx) {
        mIndicatorHeight = indicatorHeightPx;
        invalidate();
    }

    /**
     * Height in pixels of the line along the bottom of the strip.
     */
    public void setUnderlineHeight(int underlineHeightPx) {
        mUnderlineHeight = underlineHeightPx;
        invalidate();
    }

    /**
     * Colour of the line along the bottom, given as a colour resource (R.color.*), as the screens
     * pass it.
     */
    public void setUnderlineColor(int colorRes) {
        mUnderlinePaint.setColor(getResources().getColor(colorRes));
        invalidate();
    }

    /**
     * Tab text size in pixels.
     */
    public void setTextSize(int textSizePx) {
        mTextSize = textSizePx;
        // The size applies to the existing tabs at once, and rebuilt tabs also get it from
        // updateTabs.
        updateTabs();
    }
}
