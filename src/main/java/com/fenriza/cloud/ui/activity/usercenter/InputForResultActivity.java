/*
 * Generic screen for editing one profile value, started for a result. Title, hint, current value
 * and editability come from intent extras. When the title equals the age string, touching the
 * field opens a date wheel: the chosen date is shown as an age and kept as returnData. The save
 * button sends either the username or the age through UserCenter.setUserinfo. On success it copies
 * both values into the cached User, saves it, and returns RESULT_OK so the caller can reread
 * User.getUser().
 */
package com.fenriza.cloud.ui.activity.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenriza.cloud.R;
import com.fenriza.cloud.domain.User;
import com.fenriza.cloud.http.Requst;
import com.fenriza.cloud.http.Response;
import com.fenriza.cloud.http.UserCenter;
import com.fenriza.cloud.ui.BaseActivity;
import com.fenriza.cloud.util.DateUtils;
import com.fenriza.cloud.widget.TimeWheelDialog;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 通触摸用户的输入---> 然后回传给父级页面
 */
public class InputForResultActivity extends BaseActivity {

    /**
     * Extra keys. Callers set the title, hint and prefilled text with these, and the title also
     * selects age mode.
     */
    public static final String TITLE = "TITLE";
    public static final String TEXT_HINT = "TEXT_HINT";
    public static final String TEXT_FULL = "TEXT_FULL";

    public static final String RETURN_DATA = "RETURN_DATA";

    /* 是否可以输入  */
    public static final String CAN_INPUT = "CAN_INPUT";

    private EditText mEdtForResult;
    private String mTitle = "";
    private String mHint = "";
    private String mFull = "";
    /**
     * Defaults to editable when the CAN_INPUT extra is absent.
     */
    private boolean mCanInput = true;
    private TextView mTxtTitle, mTextView;
    /**
     * In age mode this holds the picked date text. Otherwise it is filled from the edit field on
     * save.
     */
    private String returnData = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_result);
        // A missing TITLE extra leaves mTitle null, and the equals call in initView then throws a
        // NullPointerException.
        mTitle = getIntent().getStringExtra(TITLE);
        mHint = getIntent().getStringExtra(TEXT_HINT);
        mFull = getIntent().getStringExtra(TEXT_FULL);
        mCanInput = getIntent().getBooleanExtra(CAN_INPUT, true);
        setTitle(getString(R.string.title_input_result, mTitle));
        initView();
    }

    private void initView() {
        getTitleBar().setRightButtonText(getString(R.string.save));
        mTxtTitle = getTextView(R.id.textView);
        mTextView = getTextView(R.id.txt);
        mEdtForResult = getTextField(R.id.editText);
        mEdtForResult.setHint(mHint);
        mTextView.setHint(mHint);
        mTxtTitle.setText(mTitle);
        mTextView.setText(mFull);
        mEdtForResult.setText(mFull);
        mEdtForResult.setEnabled(mCanInput);

        // Exactly one of the two views is shown. The editable field appears when input is allowed,
        // and the read-only text otherwise.
        if (mCanInput) {
            mTextView.setVisibility(View.GONE);
        } else {
            mEdtForResult.setVisibility(View.GONE);
        }

        // Age mode is chosen by comparing the title with the age string resource, so the caller
        // must pass exactly that string as TITLE, as AccountActivity does.
        if (mTitle.equals(getString(R.string.age))) {
            mEdtForResult.setClickable(true);
            mEdtForResult.clearFocus();
            mEdtForResult.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        showTime();
                    }
                    // Returning false lets the field still process the touch normally. The picker
                    // opens on finger-up.
                    return false;
                }
            });

            getView(R.id.layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTime();
                }
            });
        }
    }


    void showTime() {
        // The wheel starts at today's date in yyyy-MM-dd format.
        TimeWheelDialog d = new TimeWheelDialog(this, null, DateUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd"));
        d.show();
        d.setListener(new TimeWheelDialog.TimeSelectedListener() {
            @Override
            public void timeSelected(String text) {
                // The label shows the age that DateUtils computes from the picked date and the
                // current time, while returnData keeps the date string itself, which is what gets
                // sent as "age".
                mTextView.setText("" + DateUtils.stringTimeToAge(text, System.currentTimeMillis()));
                returnData = text;
            }
        });
    }

    @Override
    public void onRightButtonPressed() {
        super.onRightButtonPressed();
        // 保存---> 回传数据 ---> 请求服务器
        if (!mTitle.equals(getString(R.string.age))) {
            returnData = mEdtForResult.getText().toString();
            if (TextUtils.isEmpty(returnData)) {
                toast(mEdtForResult.getHint().toString());
            } else {
                setUserInfo(returnData, "");
            }
        } else {
            if (TextUtils.isEmpty(returnData)) {
                toast("操作成功");
                finish();
            } else {
                setUserInfo("", returnData);
            }
        }
    }


    /**
     * Both fields are always sent, and the one not being edited is an empty string. A nickname
     * edit therefore sends age "", and an age edit sends username "".
     */
    void setUserInfo(String username, String age) {
        Requst req = new Requst();
        req.put("id", User.getUser().getId());
        req.put("username", username);
        req.put("age", age);
        UserCenter.setUserinfo(req)
                .subscribeOn(Schedulers.io())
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
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toast(R.string.server_error);
                            }
                        });
                    }

                    @Override
                    public void onNext(Response<User> response) {
                        toast(response.getInfo());
                        // The age and username from the server reply overwrite the cached user.
                        // This is why the caller can refresh its labels from User.getUser() after
                        // RESULT_OK.
                        if (response.isReqSuc()) {
                            User u = User.getUser();
                            User c_u = response.getData();
                            u.setAge(c_u.getAge());
                            u.setUsername(c_u.getUsername());
                            u.save();
                            mTextView.setText(u.getDisplayAge());
                            // RESULT_OK is what makes AccountActivity refresh for request codes
                            // 100 and 200. Failed replies keep the screen open after the info
                            // toast.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });
    }


}
