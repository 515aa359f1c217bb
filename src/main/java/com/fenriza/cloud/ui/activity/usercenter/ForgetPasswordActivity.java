/*
 * Final step of resetting a password. It receives a User under the "USER" extra and takes the new
 * password twice, enabling submit only when both fields have text. On submit it checks length and
 * equality, then sends the id, phone, both passwords and the user's repwd_key through
 * UserCenter.setNewPwd. On a successful reply it opens login and finishes the other activities.
 */
package com.fenriza.cloud.ui.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.fenriza.cloud.R;
import com.fenriza.cloud.domain.BaseModel;
import com.fenriza.cloud.domain.User;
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

public class ForgetPasswordActivity extends BaseActivity implements TextWatcher {


    private IconTextField mIconTextPwd, mIconTextRePwd;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        setTitle(getString(R.string.title_forget_pwd));
        // The user must be present, since setPassword reads the id, mobile_phone and repwd_key
        // from it.
        user = (User) getIntent().getSerializableExtra("USER");
        mIconTextPwd = (IconTextField) getView(R.id.iconText_pwd);
        mIconTextRePwd = (IconTextField) getView(R.id.iconText_repwd);
        // One watcher serves both fields, so typing in either re-checks whether submit can be
        // enabled.
        mIconTextPwd.getEdit().addTextChangedListener(this);
        mIconTextRePwd.getEdit().addTextChangedListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_submit:
                setPassword();
                break;
        }
    }




    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
    @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
    @Override public void afterTextChanged(Editable s) {
        // This only requires at least one character in each field. The real length rule is applied
        // in setPassword.
        getButton(R.id.btn_submit).setEnabled(mIconTextPwd.getEdit().getText().length()>0
                && mIconTextRePwd.getEdit().getText().length()>0);
    }

    /**
     * 设置新登陆密码
     */
    void setPassword(){
        String pwd = mIconTextPwd.getEdit().getText().toString();
        // Passwords shorter than 6 characters are rejected with a message built from the field's
        // hint. An empty entry or "abc12" (5 characters) both fail here.
        if(pwd.length()==0 || pwd.length()<6){
            toast(getString(R.string.input_tips, mIconTextPwd.getEdit().getHint().toString()));
        }else{
            String repwd = mIconTextRePwd.getEdit().getText().toString();
            if(repwd.length()==0){
                toast(getString(R.string.input_tips, mIconTextRePwd.getEdit().getHint().toString()));
            }else{
                // The comparison is exact and case-sensitive, so "Abc123" and "abc123" do not
                // match.
                if(!pwd.equals(repwd)){
                    toast(getString(R.string.input_pwd_tips));
                }else{   // 密码验证成功  ---> 发送给服务器

                    Requst req = new Requst();
                    req.put("id", user.getId());
                    req.put("mobile_phone",user.getMobile_phone());
                    req.put("password",pwd);
                    req.put("password1",repwd);
                    req.put("repwd_key",user.getRepwd_key());

                    // Same scheduler layout as elsewhere: the request runs on io, while
                    // showLoading and the callbacks run on the UI thread.
                    UserCenter.setNewPwd(req)
                            .subscribeOn(Schedulers.io())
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
                                    // A failure is only logged after hiding the loader. No toast
                                    // is shown and the screen stays open.
                                    hideLoading();
                                    Timber.e(e.getMessage());
                                }

                                @Override
                                public void onNext(Response<BaseModel> response) {
                                    toast(response.getInfo());
                                    // 成功后回到登陆界面
                                    if(response.isReqSuc()) {
                                        toLogin();
                                    }
                                }
                            });
                }
            }
        }
    }

    /**
     * Login is started before the other activities are finished, then this screen finishes itself.
     */
    void toLogin(){
        startActivity(new Intent(this, LoginActivity.class));
        AppManager.getAppManager().finishAllActivity(HomeActivity.class,null);
        finish();
    }

}
