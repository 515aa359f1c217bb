/*
 * Collects a store application (a logo image, store name, 11-character phone number, payment
 * account, verification code and email) and posts it with the current user's id. On creation it
 * first asks the server whether an application already exists; if that record's is_check is "0",
 * it shows a dialog that closes the screen. The logo comes from the camera (then cropped) or from
 * the gallery, is decoded from the shared mImageUri, is uploaded as Base64, and the returned URL
 * is kept in mLogo_url, which submit requires. Requesting a code starts a Handler-driven countdown
 * that keeps the request button disabled for 30 seconds.
 */
package com.fenriza.cloud.ui.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenriza.cloud.R;
import com.fenriza.cloud.domain.BaseModel;
import com.fenriza.cloud.domain.DialogMenuItem;
import com.fenriza.cloud.domain.StoreInfo;
import com.fenriza.cloud.domain.User;
import com.fenriza.cloud.http.Home;
import com.fenriza.cloud.http.HttpCall;
import com.fenriza.cloud.http.HttpRequest;
import com.fenriza.cloud.http.Requst;
import com.fenriza.cloud.http.Response;
import com.fenriza.cloud.http.UserCenter;
import com.fenriza.cloud.ui.BaseActivity;
import com.fenriza.cloud.util.Constants;
import com.fenriza.cloud.util.DialogUtil;
import com.fenriza.cloud.util.FileUtils;
import com.fenriza.cloud.util.ImageUtils;
import com.fenriza.cloud.util.SelectPicture;
import com.fenriza.cloud.widget.UrlImageView;
import com.fenriza.cloud.widget.dialog.ActionSheetDialog;
import com.fenriza.cloud.widget.dialog.OnOperItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/*
 * 店铺申请界面
 */
public class RequestStoreActivity extends BaseActivity implements View.OnClickListener,Handler.Callback {

    private UrlImageView iv_store_logo;
    private EditText et_store_name;
    private EditText et_phone_number;
    private EditText et_ali_account;
    private EditText et_verify_code;
    private Button btn_get_verify;
    private EditText et_email;
    private Button btn_submit_req;
    /**
     * File URI shared by the camera, gallery and crop steps. It is set each time a picture source
     * is chosen and read back in onActivityResult, where null skips decoding.
     */
    private Uri mImageUri=null;
    /**
     * URL returned by a successful logo upload; submit refuses to go on while it is empty.
     */
    private String mLogo_url="";
    private Handler mHandler;
    /**
     * Seconds the verification button stays disabled, and the value mRemindTime is reset to when a
     * countdown ends.
     */
    private final int VERIFY_WAIT_TIME=30;// 30秒重新获取验证码
    /**
     * Message code for one countdown tick, handled in handleMessage.
     */
    public static final int AUTO_TIME_UPDATA=100;
    /**
     * Seconds left in the current countdown, lowered by one on each tick.
     */
    private int mRemindTime=VERIFY_WAIT_TIME;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_store);
        initView();
        registerListener();
        setTitle(getString(R.string.req_store));
        // Uses this activity as the Callback, so countdown messages are delivered to handleMessage
        // on the main thread.
        mHandler=new Handler(this);
        // Runs on every creation; if an application is pending, the user can only close the screen
        // through the dialog it shows.
        checkStoreMessage();
    }


    private void initView() {
        iv_store_logo= (UrlImageView) findViewById(R.id.iv_store_logo);
        et_store_name= (EditText) findViewById(R.id.et_store_name);
        et_phone_number= (EditText) findViewById(R.id.et_phone_number);
        et_ali_account= (EditText) findViewById(R.id.et_ali_account);
        et_verify_code= (EditText) findViewById(R.id.et_verify_code);
        btn_get_verify= (Button) findViewById(R.id.btn_get_verify);
        et_email= (EditText) findViewById(R.id.et_email);
        btn_submit_req= (Button) findViewById(R.id.btn_submit_req);
    }

    private void registerListener() {
        btn_get_verify.setOnClickListener(this);
        btn_submit_req.setOnClickListener(this);
        iv_store_logo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_store_logo:{
                // Item ids 0 and 1 match the list positions tested in the click handler below.
                ArrayList<DialogMenuItem> avats = new ArrayList<>();
                avats.add(new DialogMenuItem(0, getString(R.string.camara)));
                avats.add(new DialogMenuItem(1, getString(R.string.album)));
                final ActionSheetDialog avatDialog = new ActionSheetDialog(this, avats, null);

                avatDialog.isTitleShow(false);
                avatDialog.show();
                avatDialog.setOnOperItemClickL(new OnOperItemClickListener() {
                    @Override
                    public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                        avatDialog.dismiss();
                        // A new save path is taken whichever source is picked: the camera writes
                        // its photo there, and the gallery helper is given the same URI.
                        mImageUri = Uri.fromFile(FileUtils.getSaveConverPath());
                        if (position == 0) {
                            // 照相获取图片
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                            // onActivityResult tells the camera, gallery and crop steps apart
                            // by their request codes.
                            startActivityForResult(intent, Constants.PHOTO_CRMERACODE);
                        } else if (position == 1) {
                            // 选择本地图片
                            SelectPicture.openGallery(RequestStoreActivity.this,mImageUri, Constants.PHOTO_CORP_GALLERY);
                        }
                    }
                });
            } break;
            case R.id.btn_get_verify:{
            String phoneNumber = et_phone_number.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNumber)) {
                Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only the length is checked, so any 11-character input passes.
            if (phoneNumber.length() != 11) {
                Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                return;
            }
            // The countdown starts before the request is sent and keeps running whether or not the
            // request succeeds.
            mHandler.sendEmptyMessage(AUTO_TIME_UPDATA);
            getCheckCode(phoneNumber);

            }break;
            case   R.id.btn_submit_req:{
                submit();
            }break;
        }
    }

    /**
     * 提交开启店铺申请
     */
    private void submit(){
        // Checks run in order and stop at the first failure, so only one toast appears. The logo
        // comes first because it must already be uploaded.
        if(TextUtils.isEmpty(mLogo_url)){
            Toast.makeText(this, "店铺需要一个LOGO", Toast.LENGTH_SHORT).show();
            return;
        }
        String store_name = et_store_name.getText().toString().trim();
        if(TextUtils.isEmpty(store_name)){
            Toast.makeText(this, "店铺名称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String phone_number = et_phone_number.getText().toString().trim();
        if (TextUtils.isEmpty(phone_number)) {
            Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (phone_number.length() != 11) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        String ali_account = et_ali_account.getText().toString().trim();
        if (TextUtils.isEmpty(ali_account)) {
            Toast.makeText(this, "支付方式不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String verify_code = et_verify_code.getText().toString().trim();
        if (TextUtils.isEmpty(verify_code)) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Email is not validated and is sent even when empty.
        String email=et_email.getText().toString().trim();
        submitRequestStore(mLogo_url,store_name,phone_number,ali_account,verify_code,email);
    }

    /**
     * 提交申请请求
     * @param logoUrl
     * @param storeName
     * @param number
     * @param account
     * @param verifyCode
     * @param email
     */
    private void submitRequestStore(String logoUrl,String storeName,String number,String account,String verifyCode,String email) {
        Requst req=new Requst();
        req.put("id", Long.valueOf(User.getUser().getId()));
        req.put("logo",logoUrl);
        req.put("store_name", storeName);
        req.put("mobile",number);
        req.put("alipay", account);
        req.put("verify", verifyCode);
        req.put("email", email);
        // The first subscribeOn puts the network call on the io scheduler. The later
        // subscribeOn(mainThread) makes doOnSubscribe, and so showLoading, run on the main thread.
        Observable<Response<BaseModel>> contactOb = Home.requestStore(req)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showLoading();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                /* onNext() is executed in this thread */
                .observeOn(AndroidSchedulers.mainThread());
        contactOb.subscribe(new Subscriber<Response<BaseModel>>() {
            @Override
            public void onCompleted() {
                // hideLoading is called on completion and on error, so the spinner shown in
                // doOnSubscribe is cleared on either path.
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                Timber.e("错误" + e.getMessage());
                toast(getString(R.string.server_error));
               hideLoading();
            }

            @Override
            public void onNext( Response<BaseModel> contactResponse) {
                Timber.i("请求信息："+contactResponse.getInfo());
                // Status 1 means the application was accepted. Any other status shows the server's
                // info text and leaves the form open for correction.
                if (contactResponse.getStatus() ==1) {
                    //提交成功
                    DialogUtil.getInstance().showStoreReqDialog(RequestStoreActivity.this, "您的开店申请已成功提交，申请结果请留言系统通知", new DialogUtil.DialogListener() {
                        @Override
                        public void callBack(Object params) {
                            // The screen closes only after the user acts on the dialog.
                            finish();
                        }
                    });
                }else{
                    Toast.makeText(RequestStoreActivity.this, contactResponse.getInfo(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving mLogo_url unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 拍照后裁剪
                case Constants.PHOTO_CRMERACODE:
                    if (mImageUri != null) {
                        // The crop result comes back with request code PHOTO_CROP_CAMERA and is
                        // handled by the next case.
                        SelectPicture.cropImageUri(this,mImageUri, Constants.PHOTO_CROP_CAMERA);
                    }
                    break;
                // 从相册或裁剪返回
                case Constants.PHOTO_CORP_GALLERY:
                case Constants.PHOTO_CROP_CAMERA:
                    // 图片地址
                    if(mImageUri!=null){
                    // Both the gallery result and the cropped camera result are read from
                    // mImageUri, not from the returned Intent.
                    Bitmap photo = ImageUtils.decodeUriAsBitmap(mImageUri);
                    upload(ImageUtils.bitmapToBase64(photo));
                    break;
                    }
            }
        }
    }

    /**
     * 上传
     *
     * @param pic
     */
    private void upload(final String pic) {

        // 创建HttpCall实体对象
        HttpCall httpCallPost = new HttpCall();
        // 设置请求方式
        httpCallPost.setMethodtype(HttpCall.METHOD_POST);
        // 设置请求API
        httpCallPost.setUrl("http://api.example/index.php/attachment/upload/baseupload");
        // 设置请求参数，此处为POST请求
        HashMap<String, String> paramsPost = new HashMap<>();
        // The image travels as a Base64 string in an ordinary form field.
        paramsPost.put("file", pic);
        paramsPost.put("id", User.getUser().getId() + "");
        httpCallPost.setParams(paramsPost);

        new HttpRequest() {

            @Override
            public void onResponse(String json) {
                super.onResponse(json);
                Timber.d(json);

                try {
                    // 解析json
                    JSONObject jsonObject = new JSONObject(json);
                    // status is read as a string and compared with "1". A missing key throws
                    // JSONException, which is caught and only printed, so no failure toast is
                    // shown in that case.
                    String code = jsonObject.getString("status");
                    if (!TextUtils.isEmpty(code) && code.equals("1")) {
                        toast("上传店铺Logo成功!");

                        JSONObject json_data = jsonObject.getJSONObject("data");
                        String head_url = json_data.getString("url");

                        if (!TextUtils.isEmpty(head_url)) {
                            Timber.i("图片地址  " + head_url);
                            ImageUtils.displayImage(head_url,iv_store_logo);
                        }
                        // Stored even when empty; submit then still reports that the logo is
                        // missing.
                        mLogo_url=head_url;
                    } else {
                        // Posted to the UI thread so the toast can be shown from the response
                        // callback.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                toast("上传店铺Logo失败!");
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.execute(httpCallPost);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            // Each tick shows the remaining seconds, then either posts itself again one second
            // later or, at zero, re-enables the button. Example: starting at 30, the button shows
            // 30, 29 … 1, one per second; the next tick finds 0, restores the label and resets
            // mRemindTime to 30.
            case AUTO_TIME_UPDATA:{
                btn_get_verify.setEnabled(false);
                btn_get_verify.setText(""+mRemindTime);
                if(mRemindTime<=0){
                    btn_get_verify.setEnabled(true);
                    btn_get_verify.setText("获取");
                    mRemindTime=VERIFY_WAIT_TIME;
                }else {
                    mRemindTime--;
                    mHandler.sendEmptyMessageDelayed(AUTO_TIME_UPDATA,1000);// 1000ms 更新一次
                }

            }break;
        }
        // Returning false lets the Handler also run its own handleMessage, which a plain Handler
        // leaves empty.
        return false;
    }

    // 获取验证码
     void getCheckCode(String phone){
        Requst requst=new Requst();
        // The phone number is sent with the fixed type value "setshop".
        requst.put("mobile_phone",phone);
        requst.put("type","setshop");
        Observable<Response<User>> contactOb = UserCenter.getCheckCode(requst)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showLoading();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                /* onNext() is executed in this thread */
                .observeOn(AndroidSchedulers.mainThread());
        contactOb.subscribe(new Subscriber<Response<User>>() {
            @Override
            public void onCompleted() {
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                Timber.e(e.getMessage());
                toast(getString(R.string.server_error));
                hideLoading();
            }

            @Override
            public void onNext(Response<User> contactResponse) {
                Timber.d("suc");
                // The server's info text is shown for every response, successful or not.
                toast(contactResponse.getInfo());
                if(contactResponse.isReqSuc()){
                }
            }
        });

    }

    // 检测是否已提交了开店申请
    private void checkStoreMessage(){
        Requst requst=new Requst();
        requst.put("id", Long.valueOf(User.getUser().getId()));
        Observable<Response<StoreInfo>> contactOb = Home.checkStoreMessage(requst)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                       showLoading();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                /* onNext() is executed in this thread */
                .observeOn(AndroidSchedulers.mainThread());
        contactOb.subscribe(new Subscriber<Response<StoreInfo>>() {
            @Override
            public void onCompleted() {
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged, so the form stays usable when the check cannot be made.
                hideLoading();
                Timber.e(e.getMessage());
            }

            @Override
            public void onNext(Response<StoreInfo> contactResponse) {
                // Only a successful response whose is_check equals "0" leads to the closing
                // dialog. Any other value leaves the form open.
                if(contactResponse.isReqSuc()){
                    if(contactResponse.getData().getIs_check().equals("0")){
                        Timber.i("is_check:"+contactResponse.getData().getIs_check());
                        // 未审核
                        DialogUtil.getInstance().showStoreReqDialog(RequestStoreActivity.this, "您的开店申请已成功提交，申请结果请留言系统通知", new DialogUtil.DialogListener() {
                            @Override
                            public void callBack(Object params) {
                                finish();
                            }
                        });
                    }
                }
            }
        });
    }
}
