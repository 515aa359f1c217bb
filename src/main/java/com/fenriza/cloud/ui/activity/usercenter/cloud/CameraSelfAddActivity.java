/*
 * Binds a camera to the signed-in user from an identifier typed by hand. add() sends the typed
 * mac_id with the user id and shows a loading view while the request runs. The server's message is
 * toasted whatever the outcome. On success, AppManager is handed HomeActivity, a new camera list
 * is opened and this screen closes.
 */
package com.fenriza.cloud.ui.activity.usercenter.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fenriza.cloud.R;
import com.fenriza.cloud.domain.BaseModel;
import com.fenriza.cloud.domain.User;
import com.fenriza.cloud.http.CloudCamera;
import com.fenriza.cloud.http.Requst;
import com.fenriza.cloud.http.Response;
import com.fenriza.cloud.ui.BaseActivity;
import com.fenriza.cloud.ui.activity.home.HomeActivity;
import com.fenriza.cloud.util.AppManager;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class CameraSelfAddActivity extends BaseActivity {

    private EditText mEdt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_selfadd);

        setTitle(getString(R.string.title_camara_self_add));
        mEdt = getTextField(R.id.edt_pwd);
    }


    public void onNext(View v) {
        add();
    }


    void add() {
        String mac_id = mEdt.getText().toString();
        // An empty field sends nothing and shows the field's hint as the prompt instead.
        if (mac_id.length() == 0) {
            toast(mEdt.getHint().toString());
        } else {
            Requst req = new Requst();
            req.put("mac_id", mac_id);
            req.put("id", User.getUser().getId());


            // doOnSubscribe runs on the scheduler of the nearest subscribeOn below it. The later
            // subscribeOn(mainThread) therefore puts showLoading on the UI thread, while the
            // request itself still subscribes on the IO scheduler.
            CloudCamera.cameraAdd(req).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
                @Override
                public void call() {
                    showLoading();
                }
            }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Response<BaseModel>>() {
                @Override
                public void onCompleted() {
                    hideLoading();
                }

                @Override
                public void onError(Throwable e) {
                    // onCompleted does not follow an error, so the loading view is hidden here as
                    // well before the generic server message is shown.
                    hideLoading();
                    toast(R.string.server_error);
                }

                @Override
                public void onNext(Response<BaseModel> response) {
                    toast(response.getInfo());
                    if (response.isReqSuc()) {
                        AppManager.getAppManager().finishAllActivity(HomeActivity.class, null);
                        // A fresh list screen is started, so the new camera appears in a list
                        // whichever screen the add began from.
                        startActivity(new Intent(CameraSelfAddActivity.this, CameraListActivity.class));
                        finish();
                    }
                }
            });


        }


    }
}
