/*
 * Shows the site's video page in a WebView and connects it to native sharing, login, reporting and
 * navigation. On first view creation, onCreateView configures the WebView, registers the
 * JavaScript bridge under the name "JSInterface", attaches the page and chrome clients and loads
 * Constants.URL_VIDEO. Pull-to-refresh, the retry button and the page's own reload call all reload
 * the same WebView. The page client keeps links on the site host inside the WebView and hands
 * other links to the system. The shared hasError flag, reset when a page starts and set on a load
 * error, decides whether onPageFinished shows the failure layout.
 */
package com.fenriza.cloud.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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

public class VideoFragment extends BaseFragment {

    private WebView mWebView;

    private View mLoading;

    /**
     * 分享回调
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

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Timber.d("Url=" + url);
            if (isSiteUrl(url)) {
                view.loadUrl(url);
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Timber.d("No activity for url=" + url);
                }
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            Timber.d("======== onPageStarted   =======");
            // Clears the error flag at the start of each load so an earlier failure does not carry
            // over; onReceivedError may set it again before onPageFinished runs.
            mLoading.setVisibility(View.VISIBLE);
            hasError = false;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            Timber.d("======== onPageFinished   =======");
            // Runs the page's user_is_login script function after every load; the page reports its
            // answer back through JSInterface.is_login.
            mWebView.loadUrl("javascript:user_is_login()", null);

            mLoading.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
            // A load that hit onReceivedError leaves hasError true, so the failure layout is shown
            // over mRootView; a clean load hides any failure layout left from before.
            if (hasError) {
                showLoadingFail((ViewGroup) mRootView);
            } else {
                hideLoadFail();
            }
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            hasError = true;
        }
    };
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
            return super.onJsAlert(webView, url, message, result);
        }


        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            Timber.d("web site title= " + title);
        }
    };

    /**
     * Accepts only http or https URLs whose host equals the host of Constants.URL_HOST, ignoring
     * case on both checks; a mailto: link, an ftp URL on the same host or a string with no host
     * returns false. Port and path are not compared.
     */
    private static boolean isSiteUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String siteHost = Uri.parse(Constants.URL_HOST).getHost();
        return host != null && siteHost != null && host.equalsIgnoreCase(siteHost)
                && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_full_webview;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.d("========= onCreateView  =============");
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Setup and the first load run only when isFirstLoad is true; otherwise the view from the
        // base class is returned without configuring the WebView again.
        if (isFirstLoad) {
            mWebView = (WebView) view.findViewById(R.id.webview);

            mLoading = view.findViewById(R.id.view_load);

            WebSettings settings = mWebView.getSettings();
            settings.setUseWideViewPort(true);
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setPluginState(WebSettings.PluginState.ON);
            settings.setAppCacheEnabled(true);

            // Page scripts reach the methods of JSInterface through this name; only methods marked
            // @JavascriptInterface are callable from the page.
            mWebView.addJavascriptInterface(new JSInterface(), "JSInterface");
            mWebView.setWebViewClient(mWebViewClient);
            mWebView.setWebChromeClient(mWebChromeClient);

            mWebView.loadUrl(Constants.URL_VIDEO);

            // Hands the WebView to the base class's refresh support; onRefresh below reloads it,
            // and onPageFinished stops the refresh spinner.
            addToRefresh(mWebView);
        }
        return view;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        mWebView.reload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is released together with the fragment, so mWebView must not be used after
        // this call.
        mWebView.destroy();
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
    public void onClick(final View view) {
        super.onClick(view);
        switch (view.getId()) {

            // The retry button reloads the current page, which runs onPageStarted again and clears
            // hasError before the new result is shown.
            case R.id.btn_retry:
                mWebView.reload();
                break;
        }

    }

    /**
     * Page JavaScript calls these methods on a WebView background thread rather than the UI
     * thread, so the methods that touch views or dialogs post their work with runOnUiThread.
     */
    public class JSInterface {
        @JavascriptInterface
        public void share(String title, String explain, String imageUrl, String targetUrl) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // Builds the dialog from the four strings the page passed in, plus the
                    // fragment's listener, so the share result is reported back to this fragment.
                    ShareDialog shareDialog = new ShareDialog(getActivity(), title, explain, imageUrl, targetUrl, listener);
                    shareDialog.show();
                }
            });
        }

        @JavascriptInterface
        public void redirectTo(String url) {
            Timber.d("redirectTo->" + url);
            Intent intent = new Intent(getActivity(), HtmlActivity.class);
            // Opens the page-supplied URL in a separate HtmlActivity, passed under the extra key
            // "URL".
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
                        public void callBack(Object result) {

                            // The Handler is created inside the UI-thread runnable, so it posts to
                            // the main looper. The success toast appears 3000 ms after the dialog
                            // callback, whatever the result value is.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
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
        public void is_login(String status, String user_info) {
            // Clears stored data only when status is non-empty and not "1". For example "0" clears
            // the shared preferences and the in-memory User, while "1", null or "" leave the login
            // untouched. user_info is not read.
            if (!(TextUtils.isEmpty(status)) && !(status.equals("1"))) {
                SharedPreferenceManager.clear();
                User.getUser().clear();
            }
        }
    }
}
