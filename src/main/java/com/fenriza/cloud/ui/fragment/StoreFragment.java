/*
 * Shows one camera's cloud storage as a two-slice pie chart of used against remaining time, and
 * opens screens to manage or buy that storage. newInstance puts a CloudStore in the arguments, and
 * onCreate reads it back and starts load, which asks the server for that store's data.
 * onCreateView wires the two buttons and configures mChart through initCart. When the request
 * succeeds, onNext passes the used and left times to setData, which builds the slices and redraws.
 * Both button handlers pass the same CloudStore on to the next activity.
 */
package com.fenriza.cloud.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.fenriza.cloud.R;
import com.fenriza.cloud.domain.CloudStore;
import com.fenriza.cloud.http.CloudCamera;
import com.fenriza.cloud.http.Requst;
import com.fenriza.cloud.http.Response;
import com.fenriza.cloud.ui.BaseActivity;
import com.fenriza.cloud.ui.BaseFragment;
import com.fenriza.cloud.ui.activity.usercenter.cloud.BuyCloudActivity;
import com.fenriza.cloud.ui.activity.usercenter.cloud.ManagerCloudActivity;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class StoreFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Store record read from the arguments; load takes its request ids from it, and onClick passes
     * it to the next screen.
     */
    private CloudStore mCloud;
    private static final String POSITION = "POSITION";
    private PieChart mChart;

    /**
     * Slice label prefixes: index 0 goes with the used slice and index 1 with the remaining slice,
     * in the order setData adds the entries.
     */
    protected String[] mParties = new String[]{
            "已用", "剩余"
    };


    /**
     * The store is kept in the arguments Bundle, which Android restores when it recreates the
     * fragment. CloudStore must be Serializable for putSerializable.
     */
    public static StoreFragment newInstance(CloudStore cloud) {

        StoreFragment fragment = new StoreFragment();
        Bundle args = new Bundle();
        args.putSerializable(POSITION, cloud);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to come from newInstance, because the store is read only from the
        // arguments and load needs it at once.
        mCloud = (CloudStore) getArguments().getSerializable(POSITION);
        // The request starts before the view exists. onNext uses mChart, which initCart assigns in
        // onCreateView, so the chart must be built before a result is delivered.
        load();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_store;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        initView();
        initCart();
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    void load() {
        Requst requst = new Requst();
        // The request carries the store's mac_id, and its user_id under the key id.
        requst.put("mac_id", mCloud.getMac_id());
        requst.put("id", mCloud.getUser_id());
        // The first subscribeOn runs the request on io; the second only moves doOnSubscribe, and
        // so showLoading, to the main thread. Handlers run on the main thread and may touch views.
        // The request ends with the activity.
        ((BaseActivity) getActivity()).addSubscription(CloudCamera.cameraGetcameraoption(requst)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call( ) {
                        showLoading();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<CloudStore>>() {
                    @Override
                    public void onCompleted( ) {
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        toast(R.string.server_error);
                    }

                    @Override
                    public void onNext(Response<CloudStore> res) {
                        // An unsuccessful response draws nothing and shows no message; only a
                        // thrown error reaches the toast in onError.
                        if (res.isReqSuc()) {
                            // The used and left times are read from the data object nested inside
                            // the response body.
                            setData(1, res.getData().getData().getUsed_time(), res.getData().getData().getLeft_time());
                            mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
                            Legend l = mChart.getLegend();
                            l.setPosition(Legend.LegendPosition.ABOVE_CHART_CENTER);
                            // The legend is hidden, so only the slice labels built from xVals in
                            // setData name the slices.
                            l.setEnabled(false);
                        }
                    }
                }));
    }

    /**
     * Typeface loaded in initCart and applied to the slice values in setData, so setData must run
     * after initCart.
     */
    private Typeface tf;

    private void initView( ) {
        getView(R.id.btn_manag).setOnClickListener(this);
        getView(R.id.btn_manag_buy).setOnClickListener(this);
    }

    private void initCart( ) {
        mChart = (PieChart) getView(R.id.chart);
        // With percent values on, each slice shows its share of the total. setData makes the two
        // entries sum to 100, so each share equals its entry.
        mChart.setUsePercentValues(true);
        mChart.setDescription("");
        mChart.setExtraOffsets(5, 10, 5, 5);

        mChart.setDragDecelerationFrictionCoef(0.95f);

        tf = Typeface.createFromAsset(getContext().getAssets(), "OpenSans-Regular.ttf");

        mChart.setCenterTextTypeface(Typeface.createFromAsset(getContext().getAssets(), "OpenSans-Light.ttf"));
        mChart.setCenterText(generateCenterSpannableText());
        // Replaces the offsets set a few lines above; these wider side margins are the ones in
        // effect.
        mChart.setExtraOffsets(30.f, 5.f, 30.f, 5.f);
        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColor(Color.WHITE);

        mChart.setTransparentCircleColor(Color.WHITE);
        mChart.setTransparentCircleAlpha(110);

        // Both radii are percentages of the chart radius, so the transparent ring shows as a thin
        // band just outside the hole.
        mChart.setHoleRadius(45f);
        mChart.setTransparentCircleRadius(47f);

        mChart.setDrawCenterText(true);

        // An angle of 270 starts the first (used) slice at the top, and turning rotation off keeps
        // it there.
        mChart.setRotationAngle(270);
        mChart.setRotationEnabled(false);
        mChart.setHighlightPerTapEnabled(true);


    }

    /**
     * Turns the raw used and left amounts into whole-number percentages. For example, used 1 and
     * left 2 give 33 and 67, because the cast truncates 33.3 down. If both are 0 the ratio is NaN,
     * the int cast gives 0, and the chart shows 0 and 100.
     */
    private void setData( int count, float used, float left ) {


        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        int c_usred = (int) ((used / (used + left)) * 100);
        Timber.d("--->" + c_usred);
        yVals1.add(new Entry(c_usred, 0));
        // Taking the second slice from 100 keeps the two entries summing to exactly 100 despite
        // the truncation.
        yVals1.add(new Entry(100 - c_usred, 1));

        ArrayList<String> xVals = new ArrayList<String>();

        // Labels use the raw float, so a used value of 3 prints as 3.0 before the unit suffix.
        xVals.add(mParties[0] + '\n' + used + "天");
        xVals.add(mParties[1] + '\n' + left + "天");


        PieDataSet dataSet = new PieDataSet(yVals1, "Election Results");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        ArrayList<Integer> colors = new ArrayList<Integer>();

        // Colors apply in entry order: the first to the used slice, the second to the remaining
        // slice.
        colors.add(Color.rgb(243, 120, 86));
        colors.add(Color.rgb(70, 193, 208));
        dataSet.setColors(colors);

        PieData data = new PieData(xVals, dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        data.setValueTypeface(tf);
        mChart.setData(data);

        // undo all highlights
        mChart.highlightValues(null);

        mChart.invalidate();
    }

    /**
     * The center text is a fixed two-line string, styled over its whole length at double size; it
     * does not change with the loaded data.
     */
    private SpannableString generateCenterSpannableText( ) {

        SpannableString s = new SpannableString("已存储\n1024G");
        s.setSpan(new StyleSpan(Typeface.NORMAL), 0, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(Color.rgb(89, 94, 112)), 0, s.length(), 0);
        s.setSpan(new RelativeSizeSpan(2f), 0, s.length(), 0);
        return s;
    }


    @Override
    public void onClick( View v ) {

        switch (v.getId()) {
            case R.id.btn_manag:
                // Both targets receive the same CloudStore under the extra key cloudStore.
                startActivity(new Intent(getActivity(), ManagerCloudActivity.class).putExtra("cloudStore", mCloud));
                break;
            case R.id.btn_manag_buy:
                startActivity(new Intent(getActivity(), BuyCloudActivity.class).putExtra("cloudStore", mCloud));
                break;
        }
    }
}
