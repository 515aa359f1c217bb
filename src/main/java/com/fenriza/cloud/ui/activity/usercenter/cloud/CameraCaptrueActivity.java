/*
 * Scans a code with the camera preview and registers the decoded text as a camera's mac_id for the
 * current user. The scanning base class hands each decoded text to captrueCode, which passes it to
 * add. On success add hands HomeActivity to AppManager.finishAllActivity, opens the camera list
 * and closes this screen; on a failed status or an error it restarts the preview after 500 ms so
 * another code can be read. The title bar's right button opens CameraSelfAddActivity, and the
 * layout button opens QRCodePositionActivity.
 */
package com.fenriza.cloud.ui.activity.usercenter.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.fenriza.cloud.R;
import com.fenriza.cloud.domain.BaseModel;
import com.fenriza.cloud.domain.User;
import com.fenriza.cloud.http.CloudCamera;
import com.fenriza.cloud.http.Requst;
import com.fenriza.cloud.http.Response;
import com.fenriza.cloud.ui.activity.home.HomeActivity;
import com.fenriza.cloud.util.AppManager;
import com.fenriza.zxing.CaptureActivity;
import com.fenriza.zxing.decode.InactivityTimer;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class CameraCaptrueActivity  extends CaptureActivity implements View.OnClickListener{
    private Button btn_add_camara;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_captrue);
        initView();
        setTitle(getString(R.string.title_camara_captrue));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Base-class scanning state: no preview surface yet, and an inactivity timer for this
        // activity.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        // The right button's text asks for manual entry; onRightButtonPressed handles the tap.
        getTitleBar().setRightButtonText("手动添加");

    }

    @Override
    public void onRightButtonPressed() {
        super.onRightButtonPressed();
        startActivity(new Intent(this, CameraSelfAddActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_camara:
                startActivity(new Intent(this, QRCodePositionActivity.class));
                break;
        }
    }

    @Override
    public void captrueCode(String code) {
        Timber.i("captrueCode:" + code);
        add(code);
    }

    void add(String mac_id) {
        Requst req = new Requst();
        req.put("mac_id", mac_id);
        // The camera is bound to the id of the current stored user.
        req.put("id", User.getUser().getId());


        CloudCamera.cameraAdd(req).
                subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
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
                hideLoading();
                // A network error shows the user nothing; scanning resumes after 500 ms.
                restartPreviewAfterDelay(500);
            }

            @Override
            public void onNext(Response<BaseModel> response) {

                // The server's info text is shown whether or not the request succeeded.
                toast(response.getInfo());
                if (response.isReqSuc()) {
                    AppManager.getAppManager().finishAllActivity(HomeActivity.class,null);
                    // The camera list is started before this screen finishes, so the new camera is
                    // visible at once.
                    startActivity(new Intent(CameraCaptrueActivity.this, CameraListActivity.class));
                    finish();
                } else {
                    restartPreviewAfterDelay(500);
                }


            }
        });
    }

    private void initView() {
        btn_add_camara = (Button) findViewById(R.id.btn_add_camara);
        btn_add_camara.setOnClickListener(this);
    }
}
