/*
 * Shows the current user's profile from User.getUser() and lets each field be edited. Nickname and
 * age open InputForResultActivity with request codes 100 and 200, and onActivityResult refreshes
 * the label from the cached user. Sex is picked from an action sheet and sent straight to the
 * server. The avatar goes through camera then crop, or gallery, and is then uploaded as base64.
 * The field mImageUri carries the image location from the chooser to onActivityResult. Logout runs
 * a script in an embedded WebView, and the page reports the outcome back through JSInterface.
 */
package com.fenriza.cloud.ui.activity.usercenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;

import com.fenriza.cloud.R;
import com.fenriza.cloud.domain.DialogMenuItem;
import com.fenriza.cloud.domain.User;
import com.fenriza.cloud.http.HttpCall;
import com.fenriza.cloud.http.HttpRequest;
import com.fenriza.cloud.http.Requst;
import com.fenriza.cloud.http.Response;
import com.fenriza.cloud.http.UserCenter;
import com.fenriza.cloud.ui.BaseActivity;
import com.fenriza.cloud.ui.activity.HtmlActivity;
import com.fenriza.cloud.ui.activity.home.HomeActivity;
import com.fenriza.cloud.util.AppManager;
import com.fenriza.cloud.util.Constants;
import com.fenriza.cloud.util.FileUtils;
import com.fenriza.cloud.util.ImageUtils;
import com.fenriza.cloud.util.SelectPicture;
import com.fenriza.cloud.util.SharedPreferenceManager;
import com.fenriza.cloud.widget.IconTextItem;
import com.fenriza.cloud.widget.UrlImageView;
import com.fenriza.cloud.widget.dialog.ActionSheetDialog;
import com.fenriza.cloud.widget.dialog.OnOperItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class AccountActivity extends BaseActivity {

    private WebView mWebView;
    private IconTextItem mTxtNick, mTxtPhoneNum, mTxtSex, mTxtAge, mTxtAddress;
    private UrlImageView mAvater;

    /**
     * Target file for the avatar image. It is set whenever a chooser item is tapped, and read by
     * the photo branches of onActivityResult, which skip their work while it is still null.
     */
    private Uri mImageUri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        setTitle(getString(R.string.setting_account));
        initView();

        initWebview();
    }

    /**
     * The WebView hosts the page whose user_login_out script performs logout. JavaScript and DOM
     * storage are enabled, and caching is off, so each load fetches the page fresh.
     */
    void initWebview(){
        mWebView = (WebView) findViewById(R.id.webview);
        WebSettings settings = mWebView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);// 设置支持javascript
        settings.setDomStorageEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAppCacheEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存

        // The page sees this object as the global "JSInterface". It is registered before loadUrl
        // because WebView injects interfaces on page load.
        mWebView.addJavascriptInterface(new JSInterface(), "JSInterface");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Timber.d("--- onPageFinished ---");
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.loadUrl("http://apptest.example/index.php/testindex/index/index.html");
    }

    private void initView() {
        mTxtNick = (IconTextItem) getView(R.id.iconText_nick);
        mTxtPhoneNum = (IconTextItem) getView(R.id.iconText_phone);
        mTxtSex = (IconTextItem) getView(R.id.iconText_sex);
        mTxtAge = (IconTextItem) getView(R.id.iconText_age);
        mTxtAddress = (IconTextItem) getView(R.id.iconText_address);
        mAvater = (UrlImageView) getView(R.id.urlImg_avat);

        // The profile is read once here. Later edits refresh single labels from onActivityResult
        // or from the sex request's onNext.
        User u = User.getUser();
        mTxtNick.setTextViewCenter(u.getUsername());
        // Concatenating with "" turns the phone value into text, so a null value would show as
        // "null".
        mTxtPhoneNum.setTextViewCenter(u.getMobile_phone()+"");
        mTxtSex.setTextViewCenter(u.getDisplaySex());
        mTxtAge.setTextViewCenter(u.getDisplayAge());
        mAvater.setUrl(u.getIco(), ImageUtils.avaterOptions(),null);
    }


    /**
     * Each branch starts an editing screen whose result returns to onActivityResult, opens an
     * action sheet, or starts the WebView logout.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iconText_nick:
                Intent intent = new Intent(this, InputForResultActivity.class);
                intent.putExtra(InputForResultActivity.TITLE, getString(R.string.nick));
                intent.putExtra(InputForResultActivity.TEXT_HINT, getString(R.string.input_result_nick));
                intent.putExtra(InputForResultActivity.TEXT_FULL, User.getUser().getUsername());
                // Request code 100 is matched in onActivityResult, which rereads the nickname from
                // User.getUser(). InputForResultActivity has already updated and saved that user
                // before returning RESULT_OK.
                startActivityForResult(intent, 100, null);
                break;

            case R.id.iconText_avater:

                final ArrayList<DialogMenuItem> avats = new ArrayList<>();
                avats.add(new DialogMenuItem(0,getString(R.string.camara)));
                avats.add(new DialogMenuItem(1,getString(R.string.album)));
                // The item ids are 0 for camera and 1 for album, and the list position is used
                // directly to choose the branch.
                final ActionSheetDialog avatDialog = new ActionSheetDialog(this, avats, null);
                avatDialog.isTitleShow(false);
                avatDialog.show();
                avatDialog.setOnOperItemClickL(new OnOperItemClickListener() {
                    @Override
                    public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                        avatDialog.dismiss();
                        // A fresh file Uri is made for every choice. The camera writes into it
                        // through EXTRA_OUTPUT, the gallery helper receives it too, and both
                        // result branches later decode from this same Uri.
                        mImageUri = Uri.fromFile(FileUtils.getSaveConverPath());
                        if(position==0){
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                            startActivityForResult(intent, Constants.PHOTO_CRMERACODE);
                        }else if(position==1){
                            SelectPicture.openGallery(AccountActivity.this,mImageUri, Constants.PHOTO_CORP_GALLERY);
                        }
                    }
                });
                break;

            case R.id.iconText_sex:
                final ArrayList<DialogMenuItem> items = new ArrayList<>();
                items.add(new DialogMenuItem(0,getString(R.string.male)));
                items.add(new DialogMenuItem(1,getString(R.string.female)));
                final ActionSheetDialog dialog = new ActionSheetDialog(this, items, null);
                dialog.isTitleShow(false);
                dialog.show();
                dialog.setOnOperItemClickL(new OnOperItemClickListener() {
                    @Override
                    public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog.dismiss();
                        // The tapped label is compared with the male string. Male sends "2" and
                        // any other choice sends "1", so position 0 gives "2".
                        String sex = items.get(position).operName;
                        setUserInfo(sex.equals(getString(R.string.male)) ? "2" : "1");

                    }
                });
                break;

            case R.id.iconText_age:
                intent = new Intent(this, InputForResultActivity.class);
                intent.putExtra(InputForResultActivity.TITLE, getString(R.string.age));
                intent.putExtra(InputForResultActivity.TEXT_HINT, getString(R.string.input_result_age));
                // The age screen is read-only. InputForResultActivity recognises the age title and
                // shows a date wheel instead of the text field.
                intent.putExtra(InputForResultActivity.CAN_INPUT, false);
                intent.putExtra(InputForResultActivity.TEXT_FULL, User.getUser().getDisplayAge());
                startActivityForResult(intent, 200, null);

                break;
            case R.id.iconText_address:
                startActivity(new Intent(this, HtmlActivity.class).putExtra("URL", "http://apptest.example/index.php/user/address/address.html"));
                break;
            case R.id.btn_login_out:
                // This only asks the page to run user_login_out. The result arrives asynchronously
                // in JSInterface.loginOutCallBack, not here.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:user_login_out()",null);
                    }
                });
                break;

        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so no label is refreshed and no image is
        // cropped or uploaded.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 100:  //用户昵称 --  
                mTxtNick.setTextViewCenter(User.getUser().getUsername());
                break;
            case 200:  //用户年龄 --  
                mTxtAge.setTextViewCenter(User.getUser().getDisplayAge());
                break;
            // The camera path takes two results. The photo in mImageUri is sent to cropping with
            // PHOTO_CROP_CAMERA, and the upload happens only when that crop result returns to the
            // case below.
            case Constants.PHOTO_CRMERACODE:  //拍照返回 ---> 
                if (mImageUri != null) {
                    SelectPicture.cropImageUri(this, mImageUri,Constants.PHOTO_CROP_CAMERA);
                }
                break;
            case Constants.PHOTO_CORP_GALLERY:  // 选择照片 -->  裁剪头像
            // Gallery and crop results share this case. Both have left the final image at
            // mImageUri.
            case Constants.PHOTO_CROP_CAMERA:  // 裁剪
                if (mImageUri != null) {
                    // The image is decoded from the file and encoded to base64, which upload sends
                    // as the "file" parameter.
                    Bitmap photo = ImageUtils.decodeUriAsBitmap(mImageUri);  // 解析图片
                    upload(ImageUtils.bitmapToBase64(photo));
                }
                break;
        }
    }


    /**
     * Posts the base64 image with the user id. The JSON reply must have status "1" and data.url.
     * On success the URL becomes the user's ico, is saved, and is shown in mAvater. Any other
     * status shows a failure toast. A missing key or malformed JSON raises JSONException, which is
     * only printed, so the avatar stays unchanged.
     */
    void upload(String base64){
        HttpCall httpCallPost = new HttpCall();
        httpCallPost.setMethodtype(HttpCall.METHOD_POST);
        httpCallPost.setUrl("http://apptest.example/index.php/attachment/upload/baseupload");

        HashMap<String, String> paramsPost = new HashMap<String, String>();
        paramsPost.put("file", base64);
        paramsPost.put("id", User.getUser().getId()+"");
        httpCallPost.setParams(paramsPost);

        new HttpRequest(){
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                Timber.d(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // Only the exact string "1" counts as success. An empty or different status
                    // goes to the failure branch.
                    if (!TextUtils.isEmpty(status) && status.equals("1")) {
                       toast("上传头像成功!");
                        String url = jsonObject.getJSONObject("data").getString("url");
                        if (!TextUtils.isEmpty(url)) {
                            User u = User.getUser();
                            u.setIco(url);
                            Timber.i("图片地址  " + url);
                            u.save();
                            ImageUtils.displayImage(url,mAvater);
                        }
                    } else {
                       runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                               toast("上传头像失败!");
                           }
                       });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.execute(httpCallPost);
    }

    /**
     * Sends only the id and the sex code to the server. On success, the user object returned by
     * the server is saved and used to refresh the sex label.
     */
    void setUserInfo(String sex) {
        Requst req = new Requst();
        req.put("id", User.getUser().getId());
        req.put("sex", sex);

        // The first subscribeOn runs the request on the io scheduler. The later
        // subscribeOn(mainThread) only affects doOnSubscribe above it, so showLoading runs on the
        // UI thread. observeOn delivers the callbacks on the UI thread, so views can be touched
        // there.
        UserCenter.setUserinfo(req)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override public void call() {
                        showLoading();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<User>>() {
                    @Override
                    public void onCompleted() {
                        hideLoading();
                    }
                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        toast(R.string.server_error);
                    }
                    @Override
                    public void onNext(Response<User> response) {
                        // The server's info text is shown whether or not the request succeeded.
                        // Local data changes only when isReqSuc is true.
                        toast(response.getInfo());
                        if (response.isReqSuc()) {
                            User u = response.getData();
                            u.save();
                            User.getNewUser();
                            mTxtSex.setTextViewCenter(u.getDisplaySex());
                        }
                    }
                });
    }

    public class JSInterface {

        /**
         * 用户登出
         */
        @JavascriptInterface
        public void loginOutCallBack(String isSuc, String message){
            Timber.d("----->"+isSuc+"--");
            runOnUiThread(new Runnable() {
                public void run() {
                    toast(message);
                }
            });
            // On "1", stored preferences and the cached user are cleared first. The other
            // activities are then finished through AppManager, and the login screen replaces this
            // one. Any other value leaves the user signed in after the toast.
            if(isSuc.equals("1")){
                SharedPreferenceManager.clear();
                User.getUser().clear();
                AppManager.getAppManager().finishAllActivity(HomeActivity.class, null);
                startActivity(new Intent(AccountActivity.this, LoginActivity.class));
                AccountActivity.this.finish();
            }
        }
    }
}
