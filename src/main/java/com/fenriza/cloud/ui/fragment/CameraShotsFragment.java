/*
 * Shows captured camera images in a grid and offers a capture button. Presses on the button are
 * throttled and forwarded to the host activity's shots callback. Image uris come in from outside
 * through addImageToList, which appends them to the grid adapter and redraws it.
 */
package com.fenriza.cloud.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.jakewharton.rxbinding.view.RxView;
import com.fenriza.cloud.R;
import com.fenriza.cloud.adapter.CameraShotsAdapter;
import com.fenriza.cloud.ui.BaseFragment;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

import timber.log.Timber;

public class CameraShotsFragment extends BaseFragment implements View.OnClickListener{
    private GridView mGridView;
    private CameraShotsAdapter mAdapter;
    private CameraControlListener mListener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_camera_shots;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater,container,savedInstanceState);
        if(isFirstLoad) {
            initView();
        }
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement CameraControlListener, or this cast throws.
        mListener = (CameraControlListener) activity;
    }

    private void initView() {
        Button btn = (Button) getView(R.id.btn_shots);
        // throttleFirst passes the first click and drops any others in the following 500 ms, so
        // rapid taps ask for only one shot.
        RxView.clicks(btn).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Timber.i("throttle============================================");
                mListener.shots();
            }
        });
        mGridView = (GridView) getView(R.id.gridview);

        mAdapter = new CameraShotsAdapter(getContext());
        mGridView.setAdapter(mAdapter);
    }

    /**
     * Null or empty uris are ignored; the type is passed to the adapter unchanged.
     */
    public void addImageToList(int type,String uri) {
        if(!TextUtils.isEmpty(uri)) {
            mAdapter.add(type,uri);
            mAdapter.reload();
        }
    }

    /**
     * Adds a whole batch with a single redraw; a null or empty list does nothing.
     */
    public void addImageToList(List<String> lists) {
        if(lists !=null && lists.size()>0) {
            mAdapter.add(lists);
            mAdapter.reload();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
