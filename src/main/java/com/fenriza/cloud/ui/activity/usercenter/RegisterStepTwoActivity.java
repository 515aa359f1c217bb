/*
 * Completes a phone registration: the user enters a nickname, a password and its repeat, and
 * UserCenter.regPhone is called with them plus the phone number handed over by
 * RegisterStepOneActivity. The register button is enabled only while all three fields hold text,
 * and reg repeats stricter checks before sending. A success opens LoginActivity, calls
 * AppManager.finishAllActivity(HomeActivity.class, null) and finishes this screen.
 */
package com.fenriza.cloud.ui.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.fenriza.cloud.R;
import com.fenriza.cloud.domain.BaseModel;
import com.fenriza.cloud.http.Requst;
import com.fenriza.cloud.http.Response;
import com.fenriza.cloud.http.UserCenter;
import com.fenriza.cloud.ui.BaseActivity;
import com.fenriza.cloud.ui.activity.home.HomeActivity;
import com.fenriza.cloud.util.AppManager;
import com.fenriza.cloud.widget.IconTextField;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class RegisterStepTwoActivity extends BaseActivity implements TextWatcher {
    private IconTextField mIconTextNick,mIconTextPwd,mIconTextRePwd;
    /**
     * Read from the PHONE_NUM extra; 0 when the extra is missing.
     */
    private long phoneNum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step_two);
        mIconTextNick = (IconTextField) getView(R.id.iconText_nick);
        mIconTextPwd = (IconTextField) getView(R.id.iconText_pwd);
        mIconTextRePwd = (IconTextField) getView(R.id.iconText_repwd);
        mIconTextNick.getEdit().addTextChangedListener(this);
        mIconTextPwd.getEdit().addTextChangedListener(this);
        mIconTextRePwd.getEdit().addTextChangedListener(this);
        phoneNum=getIntent().getLongExtra("PHONE_NUM",0L);
        Timber.d("phone= "+phoneNum);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_reg:
                reg();
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure: empty nickname, password under 6
     * characters, empty repeat, repeat differing from password.
     */
    void reg(){
        final String nick=mIconTextNick.getEdit().getText().toString();
        if(nick.length()==0){
            toast(getString(R.string.input_tips,mIconTextNick.getEdit().getHint().toString()));
        }else{
            final String pwd=mIconTextPwd.getEdit().getText().toString();
            // The length check below 6 also covers the empty case; the toast reuses the field
            // hint.
            if(pwd.length()==0||pwd.length()<6){
                toast(getString(R.string.input_tips,mIconTextPwd.getEdit().getHint().toString()));
            }else{
                final String repwd=mIconTextRePwd.getEdit().getText().toString();
                if(repwd.length()==0){
                    toast(getString(R.string.input_tips,mIconTextRePwd.getEdit().getHint().toString()));
                }else if(!pwd.equals(repwd)){
                    toast(getString(R.string.input_pwd_tips));
                }else{
                    Requst req=new Requst();
                    req.put("username",nick);
                    req.put("mobile_phone",phoneNum);
                    req.put("password",pwd);
                    req.put("userpassword2",repwd);
                    // With no subscribeOn after doOnSubscribe, showLoading runs on the thread
                    // calling subscribe, the UI thread from onClick; the request runs on io and
                    // results come back on the main thread.
                    UserCenter.regPhone(req).subscribeOn(Schedulers.io())
                            .doOnSubscribe(new Action0() {
                                @Override
                                public void call() {
                                    showLoading();
                                }
                            }).observeOn(AndroidSchedulers.mainThread())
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
                        }

                        @Override
                        public void onNext(Response<BaseModel> response) {
                            // The server's info text is shown for every response; only success
                            // moves on to login.
                            toast(response.getInfo());
                            if(response.isReqSuc())
                            {
                                toLogin();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Starts LoginActivity before AppManager finishes other activities, then closes this one.
     */
    void toLogin(){
        startActivity(new Intent(this,LoginActivity.class));
        AppManager.getAppManager().finishAllActivity(HomeActivity.class,null);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // btn_reg is enabled once all three fields hold text; reg still enforces the 6-character
        // minimum and the match.
        getButton(R.id.btn_reg).setEnabled(mIconTextNick.getEdit().getText().length()>0&&mIconTextPwd.getEdit().getText().length()>0&&mIconTextRePwd.getEdit().getText().length()>0);
    }
}
