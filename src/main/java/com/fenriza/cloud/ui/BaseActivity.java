/*
 * Shared base for the app's screens. onCreate pushes the activity onto AppManager's stack, and a
 * finishing onDestroy removes it after cancelling every subscription gathered through
 * addSubscription. onContentChanged runs after each setContentView and searches the view tree for
 * the title bar, so mBar stays null on a layout without one. The remaining members are helpers: a
 * loading popup, toasts, typed findViewById, pull-to-refresh wiring and an error view whose retry
 * button reports to onClick.
 */
package com.fenriza.cloud.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenriza.cloud.R;
import com.fenriza.cloud.util.AppManager;
import com.fenriza.cloud.util.DialogUtil;
import com.fenriza.cloud.util.ViewUtils;
import com.fenriza.cloud.widget.ActionTitleBar;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's screens, each registered with AppManager while it lives. After setContentView
 * the first ActionTitleBar in the content is the screen's title bar (mBar), whatever its id.
 * Screens handle clicks in onClick(View), named by android:onClick in their layouts;
 * subscriptions added with addSubscription end in onDestroy.
 */
public class BaseActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    protected ActionTitleBar mBar;

    protected SwipeRefreshLayout refreshLayout;
    protected boolean hasError = false;

    private CompositeSubscription mSubscriptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // The search starts at the content frame, so only the screen's own layout counts. It runs
        // again on each setContentView, replacing mBar.
        mBar = findTitleBar(findViewById(android.R.id.content));
    }

    /**
     * Depth-first, children in index order: a bar nested in an earlier child wins over one placed
     * later in the parent.
     */
    private ActionTitleBar findTitleBar(View view) {
        if (view instanceof ActionTitleBar) {
            return (ActionTitleBar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ActionTitleBar bar = findTitleBar(group.getChildAt(i));
                if (bar != null) {
                    return bar;
                }
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when addSubscription was never called.
        if (mSubscriptions != null) {
            mSubscriptions.unsubscribe();
        }
        // Only a finishing screen leaves the stack: an instance destroyed to be recreated (rotation)
        // shares its token with the new one, which AppManager's finish() would close.
        if (isFinishing()) {
            AppManager.getAppManager().finishActivity(this);
        }
    }

    public void setTitle(String title) {
        // Before setContentView, or on a layout without a title bar, this does nothing.
        if (mBar != null) {
            mBar.getTextView().setText(title);
        }
    }

    public ActionTitleBar getTitleBar() {
        return mBar;
    }

    /**
     * Called by the title bar's right button.
     */
    public void onRightButtonPressed() {

    }

    public void addSubscription(Subscription subscription) {
        // Made on first use. Once onDestroy has unsubscribed it, CompositeSubscription
        // unsubscribes any later addition immediately.
        if (mSubscriptions == null) {
            mSubscriptions = new CompositeSubscription();
        }
        mSubscriptions.add(subscription);
    }


    /**
     * msg is not shown; both overloads open the same loading popup.
     */
    public void showLoading(String msg) {
        DialogUtil.getInstance().showLoadingPop(this);
    }

    public void showLoading() {
        DialogUtil.getInstance().showLoadingPop(this);
    }

    public void hideLoading() {
        DialogUtil.getInstance().dismissPopLoading();
    }

    public void toast(String msg) {
        // Exceptions from showing the toast are printed, not thrown.
        try {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void toast(int msgRes) {
        try {
            Toast.makeText(this, msgRes, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected EditText getTextField(int resId) {
        return (EditText) findViewById(resId);
    }

    protected TextView getTextView(int resId) {
        return (TextView) findViewById(resId);
    }

    protected Button getButton(int resId) {
        return (Button) findViewById(resId);
    }

    protected ImageView getImageView(int resId) {
        return (ImageView) findViewById(resId);
    }

    /**
     * Unchecked cast: a wrong T fails with ClassCastException where the caller assigns the result,
     * not here.
     */
    protected <T extends View> T getView(int resId) {
        return (T) findViewById(resId);
    }


    protected void addToRefresh(View view) {
        // After wrapping, pulls call this activity's onRefresh, which subclasses override.
        refreshLayout = ViewUtils.addToRefresh(this, view);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {

    }

    private View loadingFail;
    private Button btn_retry;

    public void showLoadingFail(ViewGroup viewGroup) {
        // The error view is inflated and added only on the first call, to that call's viewGroup;
        // later calls just make it visible again and ignore their argument.
        if (loadingFail == null) {
            loadingFail = View.inflate(this, R.layout.view_nowifi, null);
            viewGroup.addView(loadingFail, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            btn_retry = (Button) loadingFail.findViewById(R.id.btn_retry);
            // Retry taps arrive in this activity's onClick, where subclasses can check for
            // R.id.btn_retry.
            btn_retry.setOnClickListener(this);
        }

        loadingFail.setVisibility(View.VISIBLE);
    }

    public void hideLoadFail() {
        if (loadingFail != null) {
            // Does nothing if showLoadingFail never ran.
            loadingFail.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {

    }
}
