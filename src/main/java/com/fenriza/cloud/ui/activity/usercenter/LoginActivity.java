/*
 * Logs a user in through an embedded web page. Phone and password from native fields, or a profile
 * fetched from QQ, WeChat or Sina Weibo through ShareSDK, are passed as JSON-quoted arrays to the
 * page's user_login or third_party_login JavaScript functions. The page can report back by calling
 * loginCallBack on the injected JSInterface object, which fetches the full user record with
 * UserCenter.getUserinfo, saves it and closes the screen. Social login runs authorize, then the
 * PlatformActionListener callbacks, then thirdLogin; password login calls login directly. Both
 * paths need the WebView set up by initWebview in onCreate.
 */
package com.fenriza.cloud.ui.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.fenriza.cloud.R;
import com.fenriza.cloud.domain.User;
import com.fenriza.cloud.http.Requst;
import com.fenriza.cloud.http.Response;
import com.fenriza.cloud.http.UserCenter;
import com.fenriza.cloud.ui.BaseActivity;
import com.fenriza.cloud.util.ValidatorUtil;

import org.json.JSONObject;

import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class LoginActivity extends BaseActivity implements PlatformActionListener {
    /**
     * Hosts the login page; every login attempt ends as a javascript: URL loaded into it.
     */
    private WebView mWebView;
    private EditText mEditPhoneNum,mEditPwd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mEditPhoneNum=getTextField(R.id.edt_phone);
        mEditPwd=getTextField(R.id.edt_pwd);
        initWebview();
    }

    void initWebview(){
        mWebView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setUseWideViewPort(true);
        // JavaScript is needed both for the javascript: URLs sent by login and thirdLogin and for
        // page scripts to reach JSInterface.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAppCacheEnabled(false);
        // Caching is off in both forms, so each load fetches the page anew.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Exposes an instance of the inner JSInterface to page scripts under the global name
        // JSInterface; only its @JavascriptInterface method is callable from there.
        mWebView.addJavascriptInterface(new JSInterface(), "JSInterface");
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.loadUrl("http://apptest.example/index.php/testindex/index/index.html");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_close:
                onBackPressed();
                break;
            // Register and forgot-password both open RegisterStepOneActivity; the forgot path adds
            // OpType=forget, while register relies on that activity's reg default.
            case R.id.txt_register:
                startActivity(new Intent(this,RegisterStepOneActivity.class));
                break;
            case R.id.btn_login:
                Timber.d("login");
                login();
                break;
            case R.id.txt_forget_password:
                startActivity(new Intent(this,RegisterStepOneActivity.class).putExtra(RegisterStepOneActivity.OpType,RegisterStepOneActivity.forget));
                break;
            case R.id.btn_weibo:
                Platform wb = ShareSDK.getPlatform(this, SinaWeibo.NAME);
                authorize(wb);
                break;
            // WeChat is built directly with new Wechat(this), the other two platforms come from
            // ShareSDK.getPlatform; all three then go through authorize.
            case R.id.btn_weixin:
                Platform wx = new Wechat(this);
                authorize(wx);
                break;
            case R.id.btn_qq:
                Platform p = ShareSDK.getPlatform(this, QQ.NAME);
                authorize(p);
                break;

        }
    }

    /**
     * Registers this activity as listener and asks for the current account's profile with
     * showUser(null); ShareSDK answers through onComplete with ACTION_USER_INFOR, or through
     * onError or onCancel.
     */
    private void authorize(Platform plat) {
        plat.setPlatformActionListener(this);
        plat.SSOSetting(false);

        //获取用户资料
        plat.showUser(null);
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> hashMap) {
        // Only the user-info action is handled; any other action returns without logging in.
        if (action == Platform.ACTION_USER_INFOR) {
            String iamgePath=null;
            String platformName = platform.getName();
            // For QQ the figureurl_qq_2 entry of the raw result map is preferred as avatar; when
            // it is empty, or for other platforms, PlatformDb's icon is used.
            if (QQ.NAME.equals(platformName)) {
                iamgePath=hashMap.get("figureurl_qq_2").toString();
            }
            PlatformDb platDB = platform.getDb();// 获取数平台数据DB
            String userGender = platDB.getUserGender();
            String userIcon = platDB.getUserIcon();
            iamgePath=TextUtils.isEmpty(iamgePath)?userIcon:iamgePath;
            User user = new User();
            String openId = platDB.getUserId();
            String nickname = platDB.getUserName();
            user.setOpenId(openId);
            user.setUsername(nickname);
            user.setIco(iamgePath);
            // Gender "m" is stored as sex "2" and "f" as "1"; an empty or other value leaves sex
            // unset.
            if (!TextUtils.isEmpty(userGender)) {
                if (userGender.equals("m")) {
                    user.setSex("2");
                } else if (userGender.equals("f")) {
                    user.setSex("1");
                }
            }
            // Clears the platform's stored account data once the profile has been copied into
            // user.
            platform.removeAccount(true);
            // Each platform name maps to the tag passed as second array element: qq, wechat or
            // sina; any other platform stops here without a login call.
            if (platformName.equals(QQ.NAME)) {
                thirdLogin(user, "qq");

            } else if (platformName.equals(Wechat.NAME)) {
                thirdLogin(user, "wechat");
            } else if (platformName.equals(SinaWeibo.NAME)) {
                thirdLogin(user, "sina");
            }

        }
    }

    @Override
    public void onError(Platform platform, int action, final Throwable t) {
        Timber.e("action-> %d , e-> %s",action,t.getLocalizedMessage());
        // The toast is posted with runOnUiThread because this callback may arrive off the UI
        // thread.
        runOnUiThread(new Runnable() {
            public void run() {
                toast("授权失败，客户端未安装或版本过低!");
            }
        });
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Timber.e("onCancel action-> %d " ,action);
        toast("取消授权登录!");
    }



    /**
     * Builds a seven-element array in fixed order (openId, platform tag, username, sex, empty
     * string, icon, empty string) and passes it to the page's third_party_login; runOnUiThread is
     * needed because WebView methods must be called on the UI thread.
     */
    void thirdLogin(final User u,final String plat){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // values are quoted as JS string literals so they cannot break out of the script
                String arry="["+JSONObject.quote(String.valueOf(u.getOpenId()))+", "+JSONObject.quote(plat)+", "+JSONObject.quote(String.valueOf(u.getUsername()))+", "+JSONObject.quote(String.valueOf(u.getSex()))+", \"\", "+JSONObject.quote(String.valueOf(u.getIco()))+", \"\"]";
                mWebView.loadUrl("javascript:third_party_login("+arry+");", null);

            }
        });
    }

    /**
     * Checks in order (empty phone, phone failing ValidatorUtil.isMobile, empty password) and
     * stops with one toast at the first failure; the password is read only after the phone passes.
     */
    void login(){
        String account,password;
        account=mEditPhoneNum.getText().toString();
        if(account.length()==0){
            toast("请输入手机号码");
        }else if(!ValidatorUtil.isMobile(account)){
            toast("请输入正确手机号码");
        }else {
            password=mEditPwd.getText().toString();
            if(password.length()==0){
                toast("请输入密码");
            }else{
                // Both values are JSON-quoted so they reach the page as string literals; the third
                // element is an empty string.
                String arry="["+JSONObject.quote(account)+", "+JSONObject.quote(password)+", \"\"]";
                mWebView.loadUrl("javascript:user_login("+arry+");", null);
            }
        }
    }

    /**
     * Looks up the user by id with a name/value request; the call runs on the io scheduler and its
     * result is delivered on the main thread, so toasts and finish() below run there.
     */
    void getUserInfo(String id) {
        Requst req=new Requst();
        req.put("name", "id");
        req.put("value", id);
        UserCenter.getUserinfo(req).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Response<User>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                toast(getString(R.string.server_error));
            }

            @Override
            public void onNext(Response<User> response) {
                // The server's info text is shown for every response; only a successful one saves
                // the returned User and closes the login screen.
                toast(response.getInfo());
                if (response.isReqSuc()){
                    User u=response.getData();
                    u.save();
                    finish();
                }
            }
        });
    }

    /**
     * Object injected into the page; its method is invoked on a WebView background thread, not the
     * UI thread.
     */
    public class JSInterface {

        @JavascriptInterface
        public void loginCallBack(String isSuc,String message,String UserId) {
            Timber.d("----->" + isSuc+"--"+UserId);
            // Because of that thread, the message toast is posted with runOnUiThread.
            runOnUiThread(new Runnable() {
                public void run() {
                    toast(message);
                }
            });

            // Only isSuc "1" with a non-empty UserId fetches the profile; getUserInfo can be
            // started from this thread since it moves its result to the main thread.
            if(isSuc.equals("1")&& !TextUtils.isEmpty(UserId)){
                getUserInfo(UserId);
            }
        }
    }
}
