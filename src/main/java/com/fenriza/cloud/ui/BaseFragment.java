/*
 * Base fragment that inflates and caches its root view and runs a lazy-load hook once the view
 * exists and the fragment is visible. It also sends the back key to an overridable handler and
 * offers helpers for loading, toasts, view lookup, pull-to-refresh and a load-failure view.
 * onCreateView sets isPrepared and setUserVisibleHint sets isVisible. Both setUserVisibleHint and
 * onViewCreated call onVisible, which runs lazyLoad only when both flags hold, so either lifecycle
 * order works.
 */
package com.fenriza.cloud.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenriza.cloud.R;
import com.fenriza.cloud.util.DialogUtil;
import com.fenriza.cloud.util.ViewUtils;

import timber.log.Timber;

public class BaseFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Fragment当前状态是否可见
     */
    protected boolean isVisible;

    protected SwipeRefreshLayout refreshLayout;
    protected boolean hasError = false;

    protected View mRootView;
    protected boolean isPrepared;
    /**
     * 标志位，标志Fragment是否是第一次加载
     */
    protected boolean isFirstLoad;


    /**
     * Subclasses return a layout resource here. Zero or a negative value makes onCreateView fall
     * back to the superclass view.
     */
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isPrepared = true;
        // onDestroyView never clears mRootView, so a repeat onCreateView reuses the cached view.
        // It must first leave its old parent, because a View with a parent cannot be added again.
        // isFirstLoad then turns false so subclasses can skip one-time setup.
        if (mRootView == null) {
            if (getLayoutId() > 0) {
                mRootView = inflater.inflate(getLayoutId(), container, false);
            } else {
                mRootView = super.onCreateView(inflater, container, savedInstanceState);
            }

            isFirstLoad = true;
        } else {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }

            isFirstLoad = false;
        }
        return mRootView;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * Nothing stops repeats: lazyLoad runs on every visible hint and on every onViewCreated while
     * visible, so subclasses can check isFirstLoad.
     */
    protected void onVisible() {
        if (isPrepared && isVisible) {
            lazyLoad();
        }
    }

    protected void lazyLoad() {

    }

    protected void onInvisible() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The root must be focusable in touch mode to get key events at all. Only the ACTION_DOWN
        // of the back key is passed on, so one press reaches onBackPressed once, and its result
        // decides whether the key is consumed.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    Timber.d("KeyBack in Fragment" + keyCode);
                    return onBackPressed();
                }
                return false;
            }
        });

        onVisible();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    public void showLoading(String msg) {
        DialogUtil.getInstance().showLoadingPop(getActivity());
    }

    public void showLoading() {
        DialogUtil.getInstance().showLoadingPop(getActivity());
    }

    public void hideLoading() {
        DialogUtil.getInstance().dismissPopLoading();
    }

    /**
     * Any exception while building the toast, for example when getActivity() returns null after
     * detach, is printed instead of thrown.
     */
    public void toast(String msg) {
        try {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void toast(int msgRes) {
        try {
            Toast.makeText(getActivity(), msgRes, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public boolean onBackPressed() {
        return false;
    }

    protected EditText getTextField(int resId) {
        return (EditText) mRootView.findViewById(resId);
    }

    protected TextView getTextView(int resId) {
        return (TextView) mRootView.findViewById(resId);
    }

    protected Button getButton(int resId) {
        return (Button) mRootView.findViewById(resId);
    }

    protected ImageView getImageView(int resId) {
        return (ImageView) mRootView.findViewById(resId);
    }

    /**
     * The cast is unchecked: the type is inferred at the call site, so a wrong type fails there
     * with ClassCastException. mRootView must already exist.
     */
    protected <T extends View> T getView(int resId) {
        return (T) mRootView.findViewById(resId);
    }


    protected void addToRefresh(View view) {
        refreshLayout = ViewUtils.addToRefresh(getActivity(), view);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {

    }

    private View loadingFail;
    private Button btn_retry;

    /**
     * The failure view is inflated and added to viewGroup, with match-parent RelativeLayout
     * params, only on the first call. Later calls just show it again in that first parent,
     * whatever viewGroup is passed.
     */
    public void showLoadingFail(ViewGroup viewGroup) {
        if (loadingFail == null) {
            loadingFail = View.inflate(getActivity(), R.layout.view_nowifi, null);
            viewGroup.addView(loadingFail, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            btn_retry = (Button) loadingFail.findViewById(R.id.btn_retry);
            btn_retry.setOnClickListener(this);
        }

        loadingFail.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE leaves the view in its parent. The null check allows calling this before any
     * failure was shown.
     */
    public void hideLoadFail() {
        if (loadingFail != null) {
            loadingFail.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {

    }
}
