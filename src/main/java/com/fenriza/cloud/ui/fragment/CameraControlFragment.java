/*
 * Provides a four-way direction pad for a camera. Touching the top, bottom, left or right button
 * swaps the central image to that direction's pressed drawable and reports a direction code to the
 * host activity through CameraControlListener. The host is captured in onAttach by a cast, so the
 * activity must implement that interface. Releasing or cancelling the touch restores the neutral
 * image.
 */
package com.fenriza.cloud.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.fenriza.cloud.R;
import com.fenriza.cloud.ui.BaseFragment;

public class CameraControlFragment extends BaseFragment {
    private ImageButton mImageBtn;

    private CameraControlListener mListener;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_camera_control;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (isFirstLoad) {
            initView();
        }
        return view;
    }

    private void initView() {
        mImageBtn = (ImageButton) getView(R.id.imgBtn);
        btnClick(getView(R.id.btn_top));
        btnClick(getView(R.id.btn_bottom));
        btnClick(getView(R.id.btn_left));
        btnClick(getView(R.id.btn_right));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host activity that does not implement CameraControlListener makes this cast throw
        // ClassCastException on attach.
        mListener = (CameraControlListener) activity;
    }

    /**
     * Uses a touch listener rather than a click listener, so the direction fires on press, not on
     * release. The codes sent are 1 for top, 2 for bottom, 3 for left and 4 for right.
     */
    void btnClick(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        switch (view.getId()) {
                            case R.id.btn_top:
                                mImageBtn.setImageResource(R.drawable.control_btn_up_s);
                                if (mListener != null)
                                    mListener.changeCamera(1);
                                break;

                            case R.id.btn_bottom:
                                mImageBtn.setImageResource(R.drawable.control_btn_bottom_s);
                                if (mListener != null)
                                    mListener.changeCamera(2);
                                break;

                            case R.id.btn_left:
                                mImageBtn.setImageResource(R.drawable.control_btn_left_s);
                                if (mListener != null)
                                    mListener.changeCamera(3);
                                break;

                            case R.id.btn_right:
                                mImageBtn.setImageResource(R.drawable.control_btn_right_s);
                                if (mListener != null)
                                    mListener.changeCamera(4);
                                break;
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Up and cancel both reset the pad image, so an interrupted touch does not
                        // leave a direction highlighted.
                        mImageBtn.setImageResource(R.drawable.control_img_bg);
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });
    }


}
