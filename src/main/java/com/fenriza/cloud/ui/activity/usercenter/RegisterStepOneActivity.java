/*
 * Runs the first step of both registration and password reset: the user enters a phone number,
 * requests a verification code, then submits that code. The mode comes from the OpType extra, reg
 * by default, and selects the title, the request type and the next screen. A successful code
 * request stores the number in phoneNum and, in forget mode, the returned User; a successful
 * verification then opens RegisterStepTwoActivity or ForgetPasswordActivity with PHONE_NUM, plus
 * USER in forget mode. Between request and verification a Timer counts down from 60, posting each
 * tick to mHandler so the label changes on the UI thread.
 */
package com.fenriza.cloud.ui.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.fenriza.cloud.R;
import com.fenriza.cloud.domain.BaseModel;
import com.fenriza.cloud.domain.User;
import com.fenriza.cloud.http.Requst;
import com.fenriza.cloud.http.Response;
import com.fenriza.cloud.http.UserCenter;
import com.fenriza.cloud.ui.BaseActivity;
import com.fenriza.cloud.util.ValidatorUtil;
import com.fenriza.cloud.widget.IconTextField;

import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class RegisterStepOneActivity extends BaseActivity implements TextWatcher,Handler.Callback{
    private TextView mCheckCode;
    private EditText mEditCheckCode;
    private IconTextField mIconTextPhone;
    /**
     * Both are null whenever no countdown runs; stopAutoTime cancels and resets them.
     */
    private Timer timer;
    private TimerTask timerTask;
    public static final int AUTO_TIME_UPDATA = 100;
    /**
     * Seconds left before a new code can be requested; decremented by the timer thread and read in
     * handleMessage.
     */
    private int timeAuthCode=60;
    /**
     * Created in onCreate on the UI thread with this activity as Callback, so timer ticks land in
     * handleMessage on that thread.
     */
    private Handler mHandler;
    public static final  String OpType="OpType";
    /**
     * Values for the OpType extra; LoginActivity passes forget, and a missing extra means reg.
     */
    public static final  int forget=1,reg=2;
    private int mType=reg;
    /**
     * Number confirmed by the last successful code request, not the current field text; stays 0
     * until one succeeds, and it is what verifyCode sends.
     */
    private long phoneNum;
    /**
     * Set from the code request's response in forget mode only, and passed on as USER.
     */
    private User user=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step_one);
        mHandler=new Handler(this);
        Bundle bundle= getIntent().getExtras();
        // getExtras() is null when the intent carries no extras, hence the reg fallback before
        // getInt.
        mType=bundle==null?reg:bundle.getInt(OpType,reg);
        setTitle(mType==reg?getString(R.string.register):getString(R.string.title_forget_pwd));
        mIconTextPhone= (IconTextField) getView(R.id.iconText_phone);
        mIconTextPhone.setEditInputType(EditorInfo.TYPE_CLASS_NUMBER);
        mEditCheckCode=getTextField(R.id.edt_checkCode);
        mCheckCode=getTextView(R.id.txt_checkcode);

        // Both fields share afterTextChanged, which enables btn_next only while both are
        // non-empty.
        mIconTextPhone.getEdit().addTextChangedListener(this);
        mEditCheckCode.addTextChangedListener(this);
        if(mType==forget){
            mIconTextPhone.setPlaceholder(getString(R.string.forget_pwd_tips));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txt_checkcode:
                getCheckCode();
                break;
            case R.id.btn_next:
                verifyCode();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        getButton(R.id.btn_next).setEnabled(mIconTextPhone.getEdit().getText().length()>0&&mEditCheckCode.getText().length()>0);
    }

    /**
     * Stops any running countdown first so only one timer ticks, then resets to 60. With delay 0
     * and period 1000 the first tick fires at once, so the label reads 59 immediately; the 60th
     * tick, about 59 s later, brings it to 0 and handleMessage restores the label.
     */
    private void startAutoTime() {
        stopAutoTime();
        timeAuthCode=60;
        timer = new Timer();
        timerTask = new TimerTask() {

            @Override
            public void run() {
                timeAuthCode--;
                mHandler.sendEmptyMessage(AUTO_TIME_UPDATA);
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer so its thread stops posting ticks once the activity is destroyed.
        stopAutoTime();
        super.onDestroy();
    }

    private void stopAutoTime() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask=null;
        }
        if (timer != null) {
            timer.cancel();
            timer=null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case AUTO_TIME_UPDATA:
                // At 0 or below the countdown ends (label restored, button enabled, timer
                // stopped); otherwise the remaining seconds are shown.
                if(timeAuthCode<=0){
                    mCheckCode.setText(getString(R.string.get_checkcode));
                    mCheckCode.setEnabled(true);
                    stopAutoTime();
                }else{
                    mCheckCode.setText(""+timeAuthCode);
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    /**
     * Validates the phone field (empty, then isMobile), quoting the field's hint in the toast,
     * before asking the server for a code.
     */
    void getCheckCode(){
        final String phone=mIconTextPhone.getEdit().getText().toString();
        if(phone.length()==0){
            toast(getString(R.string.input_tips,mIconTextPhone.getEdit().getHint().toString()));
        }else if(!ValidatorUtil.isMobile(phone)){
            toast(getString(R.string.input_right_tips,mIconTextPhone.getEdit().getHint().toString()));
        }else{
            // Disabled before the request so repeated taps send nothing; onError re-enables it,
            // otherwise it stays off until the countdown ends.
            mCheckCode.setEnabled(false);
            Requst req=new Requst();
            req.put("mobile_phone",phone);
            // The mode picks the type value: reg for registration, repwd for forget.
            req.put("type",mType==reg?"reg":"repwd");
            // The later subscribeOn(mainThread) decides where doOnSubscribe runs, so showLoading
            // executes on the UI thread while the request itself uses io.
            UserCenter.getCheckCode(req).subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            showLoading();
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Response<User>>() {
                @Override
                public void onCompleted() {
                    // onCompleted follows onNext whatever isReqSuc said, so the countdown starts
                    // after any response that did not error.
                    hideLoading();
                    startAutoTime();
                }

                @Override
                public void onError(Throwable e) {
                    Timber.e(e.getMessage());
                    toast(getString(R.string.server_error));
                    hideLoading();
                    mCheckCode.setEnabled(true);
                }

                @Override
                public void onNext(Response<User> response) {
                    Timber.d("suc");
                    toast(response.getInfo());
                    if(response.isReqSuc())
                    {
                        // Only a successful response records the number, and in forget mode the
                        // User, that verifyCode and the next screen rely on.
                        phoneNum=Long.parseLong(phone);
                        if (mType==forget)
                            user=response.getData();
                    }
                }
            });
        }
    }

    /**
     * Sends phoneNum, not the phone field, together with the typed code; an empty code only shows
     * a toast.
     */
    void verifyCode(){
        String code=mEditCheckCode.getText().toString();
        if(code.length()==0){
            toast(getString(R.string.input_tips,mEditCheckCode.getHint().toString()));
        }else{
            Requst req=new Requst();
            req.put("mobile_phone",phoneNum);
            req.put("verify",code);
            UserCenter.verifyCheckCode(req).subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            showLoading();
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Response<BaseModel>>() {
                        @Override
                        public void onCompleted() {
                            hideLoading();
                        }

                        @Override
                        public void onError(Throwable e) {
                            Timber.e(e.getMessage());
                            hideLoading();
                            toast(getString(R.string.server_error));
                            mCheckCode.setEnabled(true);
                        }

                        @Override
                        public void onNext(Response<BaseModel> response) {
                            Timber.d("suc");
                            toast(response.getInfo());
                            if(response.isReqSuc())
                            {
                                // On success the countdown is stopped and the code button reset,
                                // so returning here allows a new request; this activity is not
                                // finished.
                                stopAutoTime();
                                mCheckCode.setText(getString(R.string.get_checkcode));
                                mCheckCode.setEnabled(true);
                                Intent intent=new Intent();
                                // PHONE_NUM is a long, read with getLongExtra by
                                // RegisterStepTwoActivity.
                                intent.putExtra("PHONE_NUM",phoneNum);
                                if(mType==reg){
                                    intent.setClass(RegisterStepOneActivity.this,RegisterStepTwoActivity.class);
                                    startActivity(intent);
                                }else{
                                    intent.putExtra("USER",user);
                                    intent.setClass(RegisterStepOneActivity.this,ForgetPasswordActivity.class);
                                    startActivity(intent);
                                }
                            }else {
                                mCheckCode.setEnabled(true);
                            }
                        }
                    });
        }
    }

}
