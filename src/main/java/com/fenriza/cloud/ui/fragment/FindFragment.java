/*
 * Hosts a web page in a WebView and bridges it to the app. The page loads once with JavaScript and
 * DOM storage enabled, and an object named JSInterface is exposed so page scripts can open a share
 * dialog, another in-app web screen, the login screen, a reload or a report dialog, and can pass
 * back a login status. After each load finishes, the fragment runs the page's user_is_login
 * function, and a status other than 1 arriving in is_login clears stored preferences and the
 * in-memory user. An error flagged by onReceivedError becomes the fail view once the load
 * finishes.
 */
package com.fenriza.cloud.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sharesdk.framework.Platform;

import com.fenriza.cloud.R;
import com.fenriza.cloud.domain.User;
import com.fenriza.cloud.plat.ShareSDKUtil;
import com.fenriza.cloud.ui.BaseFragment;
import com.fenriza.cloud.ui.activity.HtmlActivity;
import com.fenriza.cloud.ui.activity.usercenter.LoginActivity;
import com.fenriza.cloud.util.Constants;
import com.fenriza.cloud.util.DialogUtil;
import com.fenriza.cloud.util.SharedPreferenceManager;
import com.fenriza.cloud.widget.dialog.ShareDialog;

import java.util.HashMap;

import timber.log.Timber;

public class FindFragment extends BaseFragment {
    private WebView mWebView;
    private View mLoading;

    /**
     * Share result callbacks: onError posts its toast through runOnUiThread, while the other two
     * toast directly.
     */
    ShareSDKUtil.PlatShareListener listener = new ShareSDKUtil.PlatShareListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            toast("分享成功!");
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toast("客户端未安装或版本过低,分享失败!");
                }
            });
        }

        @Override
        public void onCancel(Platform platform, int i) {
            toast("分享取消!");
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_full_webview;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.d("========= onCreateView  =============");
        View root = super.onCreateView(inflater, container, savedInstanceState);
        if (isFirstLoad) {
            // WebView setup and the first page load run only when the base class's isFirstLoad
            // flag is set.
            mWebView = (WebView) root.findViewById(R.id.webview);
            mLoading = root.findViewById(R.id.view_load);
            WebSettings settings = mWebView.getSettings();
            settings.setUseWideViewPort(true);
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setPluginState(WebSettings.PluginState.ON);
            settings.setAppCacheEnabled(true);
            // Methods of this object marked JavascriptInterface become callable from page scripts
            // through the global name JSInterface.
            mWebView.addJavascriptInterface(new JSInterface(), "JSInterface");
            mWebView.setWebViewClient(mWebViewClient);
            mWebView.setWebChromeClient(mWebChromeClient);

            mWebView.loadUrl("http://apptest.example/discover.html");
            addToRefresh(mWebView);
        }
        return root;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Refresh reloads the current page, and onPageFinished stops the refresh indicator.
        mWebView.reload();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        Timber.d("======= onInvisible ========");
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        Timber.d("======= onVisible ========");
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        Timber.d("======= lazyLoad ========");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_retry:
                // Retry reloads the current page.
                mWebView.reload();
                break;
        }
    }


    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Timber.d("Url=" + url);
            // HtmlActivity.loadOnSite decides each navigation against the app's host constant.
            // Returning true stops the WebView from loading the url itself.
            return HtmlActivity.loadOnSite(view, url, Constants.URL_HOST);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Timber.d("======== onPageStarted   =======");
            // The error flag is reset when each load starts, so an earlier failure does not stick
            // after a successful retry.
            hasError = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Timber.d("======== onPageFinished   =======");

            // Runs the page's user_is_login function after every finished load, failed ones
            // included. A javascript: url passed to loadUrl executes in the current page.
            mWebView.loadUrl("javascript:user_is_login()",null);
            mLoading.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
            // onReceivedError fires before onPageFinished for the same load, so the flag it set
            // decides between the fail view and the page.
            if (hasError) {
                showLoadingFail((ViewGroup) mRootView);
            } else {
                hideLoadFail();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            hasError = true;
        }
    };

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Timber.d("web site title= " + title);
        }
    };

    /**
     * Bridge methods are invoked on a WebView background thread, so the ones that touch views or
     * dialogs post to the UI thread through runOnUiThread first.
     */
    public class JSInterface {

        @JavascriptInterface
        public void share(String title, String explain, String imageUrl, String targetUrl) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    ShareDialog dialog = new ShareDialog(getActivity(), title, explain, imageUrl, targetUrl, listener);
                    dialog.show();
                }
            });
        }

        @JavascriptInterface
        public void redirectTo(String url) {
            Timber.d("redirectTo->" + url);
            Intent intent = new Intent(getActivity(), HtmlActivity.class);
            // HtmlActivity reads the target under the extra key URL.
            intent.putExtra("URL", url);
            startActivity(intent);
        }

        @JavascriptInterface
        public void login() {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void reload() {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    mWebView.reload();
                }
            });
        }

        @JavascriptInterface
        public void report() {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    DialogUtil.getInstance().showReportDialog(getActivity(), new DialogUtil.DialogListener() {
                        @Override
                        public void callBack(Object o) {
                            // This Handler is created inside runOnUiThread, so it binds to the
                            // main looper and the toast appears there 3000 ms after the dialog
                            // callback fires.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    toast("举报成功!");
                                }
                            }, 3000);

                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void is_login(String status ,String info) {
            // A null or empty status changes nothing. Any other value besides "1" clears shared
            // preferences and the user, so "0" clears them while "1" keeps them.
            if(!TextUtils.isEmpty(status)) {
                if(!status.equals("1")) {
                    SharedPreferenceManager.clear();
                    User.getUser().clear();
                }
            }
        }
    }

}
