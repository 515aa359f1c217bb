/*
 * Full-screen WebView screen that checks that the URL from the URL extra can be reached, then
 * loads it. It gives the page a JavaScript bridge to close the screen, share, open links, log in,
 * reload, report and go home. onCreate sets up the WebView and calls check, which probes the URL
 * off the main thread and then either loads it or shows the failure view. The WebViewClient hides
 * loading and picks page or failure view from hasError, which onPageStarted clears and
 * onReceivedError sets. Pull-to-refresh reloads the page, and the retry button runs check again.
 */
package com.fenriza.cloud.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;

import com.fenriza.cloud.R;
import com.fenriza.cloud.domain.User;
import com.fenriza.cloud.plat.ShareSDKUtil;
import com.fenriza.cloud.ui.BaseActivity;
import com.fenriza.cloud.ui.activity.home.HomeActivity;
import com.fenriza.cloud.ui.activity.usercenter.LoginActivity;
import com.fenriza.cloud.util.AppManager;
import com.fenriza.cloud.util.Constants;
import com.fenriza.cloud.util.DialogUtil;
import com.fenriza.cloud.util.SharedPreferenceManager;
import com.fenriza.cloud.widget.dialog.ShareDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class HtmlActivity extends BaseActivity {


    /**
     * Intent extra key for the page address; redirectTo also uses it to open further instances of
     * this screen.
     */
    public static final String URL = "URL";
    private String mUrl = "";

    private WebView mWebView;
    private View mLoading;


    /**
     * Each share outcome becomes a toast; only onError posts to the UI thread before it shows its
     * toast.
     */
    ShareSDKUtil.PlatShareListener listener = new ShareSDKUtil.PlatShareListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> map) {
            toast("分享成功!");
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            HtmlActivity.this.runOnUiThread(new Runnable() {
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_webview);
        mUrl = getIntent().getStringExtra(URL);
        Timber.i("url: " + mUrl);

        mLoading = getView(R.id.view_load);
        mWebView = (WebView) findViewById(R.id.webview);
        WebSettings settings = mWebView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true); // 可用JS
        settings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
        settings.setPluginState(WebSettings.PluginState.ON);// 打开插件
        settings.setAppCacheEnabled(true);

        // The bridge is exposed to page scripts under the name JSInterface, and `new
        // JSInterface()` here resolves to the inner class of this activity.
        mWebView.addJavascriptInterface(new JSInterface(), "JSInterface");
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);

        check();
        addToRefresh(mWebView);

    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // A pull reloads the current page without running check again; onPageFinished stops the
        // refresh indicator.
        mWebView.reload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebView.destroy();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_retry:
                check();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            // Asks the loaded page to run its video_suspend function while the screen is paused.
            mWebView.loadUrl("javascript:video_suspend()", null);
        }
    }

    void check() {
        Subscription sub = Observable.create(new Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                if (mUrl.startsWith("file://")) {
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } else {
                    int resCode = 0;
                    try {
                        URL url = new URL(mUrl);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setConnectTimeout(10 * 1000);
                        resCode = conn.getResponseCode();
                        conn.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    subscriber.onNext(resCode == HttpURLConnection.HTTP_OK);
                    subscriber.onCompleted();
                }
            }

        })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // The first subscribeOn puts the probe on the io scheduler. The later
                        // subscribeOn(mainThread) governs only this doOnSubscribe, so showLoading
                        // runs on the main thread, and results are also observed there so views
                        // can be touched.
                        showLoading();
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        Timber.d("====onCompleted ===");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e.getMessage());
                        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.full_root);
                        showLoadingFail(relativeLayout);

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        Timber.d("====onNext ===" + aBoolean);
                        // On success the loading indicator stays up until onPageFinished hides it.
                        // On failure it is hidden here and the failure view is added to full_root.
                        if (aBoolean) {
                            mWebView.loadUrl(mUrl);
                        } else {
                            hideLoading();
                            showLoadingFail((RelativeLayout) findViewById(R.id.full_root));
                        }
                    }
                });
        addSubscription(sub);
    }

    /**
     * -------------------H5交互----------
     */
    public  class JSInterface {

        /**
         * Bridge methods are called on a WebView thread, not the UI thread. back only calls
         * finish, while the methods below that build dialogs or touch the WebView post through
         * runOnUiThread.
         */
        @JavascriptInterface
        public void back() {
            Timber.d("back");
            finish();
        }

        @JavascriptInterface
        public void share(String title, String explain, String imgUrl, String targetUrl) {
            runOnUiThread(new Runnable() {
                public void run() {
                    // The dialog gets the activity's listener, so share outcomes end up as toasts.
                    ShareDialog dialog = new ShareDialog(HtmlActivity.this, title, explain, imgUrl, targetUrl, listener);
                    dialog.show();
                }
            });
        }

        @JavascriptInterface
        public void redirectTo(String url) {
            Timber.d("redirectTo->" + url);
            // Each redirect starts a new instance of this screen, which runs its own check on url.
            Intent intent = new Intent(HtmlActivity.this, HtmlActivity.class);
            intent.putExtra(URL, url);
            startActivity(intent);
        }

        @JavascriptInterface
        public void login() {
            Intent intent = new Intent(HtmlActivity.this, LoginActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void reload() {
            runOnUiThread(new Runnable() {
                public void run() {
                    mWebView.reload();
                }
            });
        }

        @JavascriptInterface
        public void report() {
            runOnUiThread(new Runnable() {
                public void run() {
                    DialogUtil.getInstance().showReportDialog(HtmlActivity.this, new DialogUtil.DialogListener() {
                        @Override
                        public void callBack(Object obj) {
                            // This Handler is created on the UI thread inside the posted runnable,
                            // so the toast appears there 3000 ms after the report dialog calls
                            // back.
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
        public void goTo(String param) {
            if (!TextUtils.isEmpty(param)) {
                // "home" opens HomeActivity on tab 2 and finishes this screen. "uc" opens tab 3 in
                // a new task and leaves this screen open. Any other value, null or empty does
                // nothing.
                if (param.equals("home")) {
                    AppManager.getAppManager().finishAllActivity(HomeActivity.class, null);
                    Intent i = new Intent(HtmlActivity.this, HomeActivity.class);
                    i.putExtra("HOME_TAB", 2);
                    startActivity(i);
                    finish();
                } else if (param.equals("uc")) {
                    AppManager.getAppManager().finishAllActivity(HomeActivity.class, null);
                    Intent i = new Intent(HtmlActivity.this, HomeActivity.class);
                    i.putExtra("HOME_TAB", 3);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
            }
        }

        @JavascriptInterface
        public void is_login(String param, String token) {
            if (!TextUtils.isEmpty(param)) {
                // Any non-empty value other than "1" clears the saved preferences and the
                // in-memory user; "1", null or empty leave both as they are.
                if (!param.equals("1")) {
                    SharedPreferenceManager.clear();
                    User.getUser().clear();
                }
            }
        }

    }


    /**
     * webViewClient
     */

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation goes through loadOnSite, which always returns true, so the WebView
            // never navigates by itself and off-site links go to another app.
            Timber.d("Url=" + url);
            return loadOnSite(view, url, mUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Timber.d("======== onPageStarted   =======");
            // hasError is cleared for each page so that an earlier failure does not carry into
            // this load.
            hasError = false;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Timber.d("======== onPageFinished   =======");

            // Each finished page is asked to run its user_is_login function.
            mWebView.loadUrl("javascript:user_is_login()", null);

            hideLoading();
            mLoading.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);

            // hasError, set by onReceivedError during this load, decides whether the failure view
            // is shown over full_root or hidden.
            if (hasError) {
                RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.full_root);
                showLoadingFail(relativeLayout);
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

    /**
     * Loads url in view only on the host of site, the page the view was opened on, or on the app's
     * own site Constants.URL_HOST, where its JSInterface serves; a link to any other site opens in
     * the system's browser instead.
     */
    public static boolean loadOnSite(WebView view, String url, String site) {
        String host = Uri.parse(url).getHost();
        if (host != null && (host.equalsIgnoreCase(Uri.parse(site).getHost())
                || host.equalsIgnoreCase(Uri.parse(Constants.URL_HOST).getHost()))) {
            view.loadUrl(url);
        } else {
            try {
                // If no app can handle the intent, the link is dropped with a log line and the
                // view stays on its page.
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                Timber.d("No activity for url=" + url);
            }
        }
        return true;
    }

    /**
     * Each override defers to the default behavior; only the page title is logged.
     */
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

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
        }
    };


}
