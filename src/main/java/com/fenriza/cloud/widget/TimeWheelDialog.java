/*
 * Shows a bottom date picker whose wheels are backed by string arrays that are built before any
 * view exists. The constructor parses the start date and fills the year, month and day arrays and
 * their matching positions. onCreateView then binds those arrays to the wheels, and setUiBeforShow
 * moves all three wheels to the stored positions, so it needs the views to exist first. The
 * position fields are the shared state: fling listeners write them, and the link methods read them
 * to size the next list. OK reads the wheels' shown text, not the fields.
 */
package com.fenriza.cloud.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenriza.cloud.R;
import com.fenriza.cloud.util.ScreenUtil;
import com.fenriza.cloud.widget.dialog.BottomBaseDialog;
import com.fenriza.cloud.widget.wheel.TosGallery;
import com.fenriza.cloud.widget.wheel.WheelView;

import java.lang.ref.WeakReference;
import java.util.Calendar;

import timber.log.Timber;

/**
 * Bottom dialog with year, month and optional day wheels. Picking a year rebuilds the month list,
 * picking a year or a month rebuilds the day list, and OK reports the date as yyyy-MM or yyyy-MM-dd.
 */
public class TimeWheelDialog extends BottomBaseDialog implements DialogInterface.OnDismissListener {

/**
 * Mode flags for mModel; only YEAR_MONTH_DAY builds and reads the day wheel.
 */
public static final int YEAR_MONTH_DAY = 1;
public static final int YEAR_MONTH = 2;
/**
 * First year on the year wheel, so year 1900 + k sits at index k.
 */
private static final int INITYEAR = 1900;
private int mModel = YEAR_MONTH_DAY;
private String initYear, initMonth, initDay;
private String[] yearDatas;
private String[] mothDatas;
private String[] dayDatas;
private WheelViewAdapter adapterDay;
/**
 * Indexes into yearDatas, mothDatas and dayDatas; each stays 0 (1900, month 1, day 1) when no
 * start value matches.
 */
private int mPositionYear;
private int mPositionMonth;
private int mPositionDay;
private WheelView mWheeYear, mWheelMonth, mWheelDay;
private TimeSelectedListener listener;
private WeakReference<Context> mCxt;

public TimeWheelDialog(Context context, View parent, String initdate) {
	super(context, parent);
	this.mCxt = new WeakReference<Context>(context);
	this.setCanceledOnTouchOutside(true);
	getInitdata(initdate);
	initDate();
}

public void setListener(TimeSelectedListener listener) {
	this.listener = listener;
}

/**
 * Expects at least three dash-separated parts, so fewer throws ArrayIndexOutOfBoundsException;
 * "...-03-05" gives initMonth "3" and initDay "5", matching the unpadded array strings. Null or
 * empty input leaves all three null.
 */
private void getInitdata(String initdate) {
	if (!TextUtils.isEmpty(initdate)) {
		String[] strs = initdate.split("-");
		initYear = strs[0];
		initMonth = strs[1];
		if (initMonth.startsWith("0"))
			initMonth = initMonth.substring(1);
		initDay = strs[2];
		if (initDay.startsWith("0"))
			initDay = initDay.substring(1);
	}
}

private void initDate() {
	Calendar c = Calendar.getInstance();
	int currYear = c.get(Calendar.YEAR);
	// One entry per year from 1900 to the current year inclusive, so the length is currYear -
	// 1899.
	int total = currYear - INITYEAR + 1;
	yearDatas = new String[total];
	for (int i = INITYEAR; i <= currYear; i++) {
		String year = String.valueOf(i);
		yearDatas[i - INITYEAR] = year;
		if (year.equals(initYear))
			mPositionYear = i - INITYEAR;

	}
	// Months must be built before days, because monthLinkToDays indexes mothDatas with
	// mPositionMonth.
	yearLinkToMonths();
	if (mModel == YEAR_MONTH_DAY)
		monthLinkToDays();
}

private boolean isStrArrayEmpty(String[] str) {
	return str == null || str.length == 0;
}

@Override
public View onCreateView() {

	View v = View.inflate(mCxt.get(), R.layout.dialog_date_selector, null);
	v.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The wheels are read before dismiss, so the listener gets the values shown when OK
			// was pressed.
			timeData();
			dismiss();
		}
	});

	mWheeYear = (WheelView) v.findViewById(R.id.pv_year);
	// An empty array hides the wheel instead of binding an empty adapter.
	if (isStrArrayEmpty(yearDatas)) {
		mWheeYear.setVisibility(View.GONE);
	} else {
		// The year selection is not set here; setUiBeforShow applies mPositionYear.
		mWheeYear.setAdapter(new WheelViewAdapter(getContext(), yearDatas));
		mWheeYear.setOnEndFlingListener(mFlingListener1);
	}
	mWheelMonth = (WheelView) v.findViewById(R.id.pv_month);

	if (isStrArrayEmpty(mothDatas)) {
		mWheelMonth.setVisibility(View.GONE);
	} else {
		mWheelMonth.setAdapter(new WheelViewAdapter(getContext(), mothDatas));
		mWheelMonth.setOnEndFlingListener(mFlingListener2);
		mWheelMonth.setSelection(mPositionMonth);
	}
	mWheelDay = (WheelView) v.findViewById(R.id.pv_day);
	if (mModel == YEAR_MONTH_DAY) {
		if (isStrArrayEmpty(dayDatas)) {
			mWheelDay.setVisibility(View.GONE);
		} else {
			adapterDay = new WheelViewAdapter(getContext(), dayDatas);
			mWheelDay.setAdapter(adapterDay);
			mWheelDay.setSelection(mPositionDay);
			mWheelDay.setOnEndFlingListener(mFlingListener3);
		}
	}
	this.setOnDismissListener(this);

	return v;
}

@Override
public void init() {

}

@Override
protected void animateEnd() {

}

@Override
public void setUiBeforShow() {
	// Must run after onCreateView, because the wheel fields are null until then.
	mWheeYear.setSelection(mPositionYear);
	mWheelMonth.setSelection(mPositionMonth);
	mWheelDay.setSelection(mPositionDay);
}

@Override
public void show() {
	super.show();
}

@Override
public void onDismiss(DialogInterface dialog) {

}

/**
 * 将选中的日期拼成 yyyy-MM(-dd) 并回调给监听器
 */
private void timeData() {
	// Any exception is only logged, and the listener is then not called.
	try {
		// Values come from the selected TextViews' text, which the adapter fills from the data
		// arrays.
		TextView month = (TextView) mWheelMonth.getSelectedView();
		TextView year = (TextView) mWheeYear.getSelectedView();

		String mo = month.getText().toString();
		// Pads single digits to two, so month "3" and day "7" give "yyyy-03-07".
		if (mo.length() == 1) {
			mo = "0" + mo;
		}
		String yr = year.getText().toString();
		String time = yr + "-" + mo;

		if (mModel == YEAR_MONTH_DAY) {
			TextView day = (TextView) mWheelDay.getSelectedView();
			String dd = day.getText().toString();
			if (dd.length() == 1) {
				dd = "0" + dd;
			}
			time = time + "-" + dd;
		}
		Timber.d("sel->" + time);
		if (listener != null)
			listener.timeSelected(time);
	} catch (Exception ex) {
		Timber.e(ex.getMessage());

	}

}

private void yearLinkToMonths() {
	Calendar c = Calendar.getInstance();
	int currYear = c.get(Calendar.YEAR);
	// Calendar.MONTH is zero-based, hence +1. In the current year only months up to the current
	// one are offered, so a current month of 5 gives "1".."5"; any other year gets 12 entries.
	int currMonth = c.get(Calendar.MONTH) + 1;
	String c_year = yearDatas[(mPositionYear)];
	int year = Integer.parseInt(c_year);
	boolean isCurrYear = currYear == year ? true : false;
	int total = isCurrYear ? currMonth : 12;
	mothDatas = new String[total];
	for (int i = 1; i < total + 1; i++) {
		String month = String.valueOf(i);
		mothDatas[i - 1] = month;
		// mPositionMonth changes here only when a month equals initMonth; otherwise it keeps its
		// previous index.
		if (month.equals(initMonth))
			mPositionMonth = i - 1;
	}
	// The wheel is null while the constructor runs, so the adapter is swapped only after
	// onCreateView.
	if (mWheelMonth != null) {
		mWheelMonth.setAdapter(new WheelViewAdapter(getContext(), mothDatas));
		// If the kept index lies past a shorter list, such as index 8 after shrinking to 5 months,
		// the position falls back to 0 (month 1).
		if (mPositionMonth < mothDatas.length)
			mWheelMonth.setSelection(mPositionMonth);
		else
			mPositionMonth = 0;
	}
}

// 月份关联月份的总天数
private void monthLinkToDays() {
	// Day count comes from Calendar for the chosen year and month, so February gives 28 or 29.
	// The day is set to the 1st first, so today's 29th-31st cannot roll a short month into the next.
	Calendar c = Calendar.getInstance();
	c.set(Calendar.DATE, 1);
	String c_year = yearDatas[(mPositionYear)];
	int year = Integer.parseInt(c_year);
	c.set(Calendar.YEAR, year);
	String c_moth = mothDatas[(mPositionMonth)];

	int month = Integer.parseInt(c_moth);
	c.set(Calendar.MONTH, month - 1);
	// getActualMaximum returns the chosen month's length, so month 4 gives 30 and dayDatas holds
	// "1".."30".
	int total = c.getActualMaximum(Calendar.DATE);
	dayDatas = new String[total];
	for (int i = 1; i < total + 1; i++) {
		String day = String.valueOf(i);
		dayDatas[i - 1] = day;
		// As with months, the index follows initDay on every rebuild when that day exists;
		// otherwise it keeps its old value.
		if (day.equals(initDay))
			mPositionDay = i - 1;
	}
	if (mWheelDay != null) {
		mWheelDay.setAdapter(new WheelViewAdapter(getContext(), dayDatas));
		// Guards a day index past the new month's end: index 30 (day 31) moving to a 30-day month
		// resets to 0.
		if (mPositionDay < dayDatas.length)
			mWheelDay.setSelection(mPositionDay);
		else
			mPositionDay = 0;

	}

}

/**
 * Compares as integers, so "03" matches "3". No match returns 0, and the clamp keeps the result in
 * range; non-numeric text throws NumberFormatException.
 */
private int searchWheelPos(String str, String[] arr) {
	int pos = 0;
	for (int i = 0; i < arr.length; i++) {
		if (Integer.valueOf(str).intValue() == Integer.valueOf(arr[i]).intValue()) {
			pos = i;
			break;
		}
	}
	return Math.min(arr.length - 1, Math.max(0, pos));
}

/**
 * Searches whatever list the wheel's adapter holds now, which for the month wheel depends on the
 * selected year.
 */
private int searchWheelPos(String str, WheelView wheel) {
	WheelViewAdapter adapter = (WheelViewAdapter) wheel.getAdapter();
	return searchWheelPos(str, adapter.getDatas());
}

/**
 * Needs onCreateView to have run; it only moves the two wheels and does not write mPositionYear or
 * mPositionMonth.
 */
public void selectDate(String year, String month) {
	mWheeYear.setSelection(searchWheelPos(year, mWheeYear), false);
	mWheelMonth.setSelection(searchWheelPos(month, mWheelMonth), false);
}

private TosGallery.OnEndFlingListener mFlingListener1 = new TosGallery.OnEndFlingListener() {

	@Override
	public void onEndFling(TosGallery v) {
		// A new year can shorten the month list, so months are rebuilt first and the days then use
		// the possibly reset month index.
		mPositionYear = v.getSelectedItemPosition();
		yearLinkToMonths();
		if (mModel == YEAR_MONTH_DAY)
			monthLinkToDays();
	}
};
private TosGallery.OnEndFlingListener mFlingListener2 = new TosGallery.OnEndFlingListener() {

	@Override
	public void onEndFling(TosGallery v) {
		// A month change only alters the day count, for example when moving to month 2.
		mPositionMonth = v.getSelectedItemPosition();
		monthLinkToDays();
	}
};
private TosGallery.OnEndFlingListener mFlingListener3 = new TosGallery.OnEndFlingListener() {

	@Override
	public void onEndFling(TosGallery v) {
		// Only records the index; timeData reads the view text instead.
		mPositionDay = v.getSelectedItemPosition();
	}
};

public interface TimeSelectedListener {
	public void timeSelected(String time);
}

/**
 * Turns a string array into centered, black, 20dip TextViews for the wheels. getItem and getItemId
 * return placeholders, so callers read values through getDatas or the view text.
 */
public static class WheelViewAdapter extends BaseAdapter {
	private WeakReference<Context> mContext;
	private String[] mDatas;
	int mHeight = 40;

	public WheelViewAdapter(Context context, String[] datas) {
		this.mContext = new WeakReference<Context>(context);
		this.mDatas = datas;
		// Converted once per adapter from 40 dp to pixels and used as each row's minimum height.
		mHeight = ScreenUtil.dp2px(mHeight);
	}

	@Override
	public int getCount() {
		return mDatas != null ? mDatas.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView txtView = null;
		// Styling is set only on new views; recycled views keep it and get only new text.
		if (convertView == null) {
			convertView = new TextView(mContext.get());
			txtView = (TextView) convertView;
			txtView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
			txtView.setTextColor(Color.BLACK);
			txtView.setGravity(Gravity.CENTER);
			txtView.setMinHeight(mHeight);
		}
		String text = String.valueOf(mDatas[position]);
		(txtView == null ? ((TextView) convertView) : txtView).setText(text);

		return convertView;
	}

	public String[] getDatas() {
		return this.mDatas;
	}

}
}
