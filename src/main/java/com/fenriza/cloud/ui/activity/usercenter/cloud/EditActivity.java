/*
 * One-field editor, used here to rename a camera. The caller supplies the title, hint and starting
 * text under TITLE, HINT and FULL, and the camera under "CLOUD". The title bar's save button sends
 * the new name with an empty coderate. On success, the name goes back under "data" with RESULT_OK
 * and the screen closes; CameraSettingActivity reads that result.
 */
package com.fenriza.cloud.ui.activity.usercenter.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.fenriza.cloud.R;
import com.fenriza.cloud.domain.BaseModel;
import com.fenriza.cloud.domain.CloudStore;
import com.fenriza.cloud.http.CloudCamera;
import com.fenriza.cloud.http.Requst;
import com.fenriza.cloud.http.Response;
import com.fenriza.cloud.ui.BaseActivity;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class EditActivity extends BaseActivity {

    /**
     * Extra keys that callers must use when starting this screen.
     */
    public static final String TITLE = "TITLE";
    public static final String HINT = "HINT";
    public static final String FULL = "FULL";
    private EditText mEdit;

    private CloudStore cloudStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        cloudStore = (CloudStore) getIntent().getSerializableExtra("CLOUD");
        // Missing title, hint or text extras fall back to empty strings.
        setTitle(getIntent().getExtras().getString(TITLE, ""));

        mEdit = getTextField(R.id.edt);
        mEdit.setHint(getIntent().getExtras().getString(HINT, ""));
        mEdit.setText(getIntent().getExtras().getString(FULL, ""));

        getTitleBar().setRightButtonText(getString(R.string.save));


    }


    @Override
    public void onRightButtonPressed() {
        save();
    }


    void save() {
        final String ed = mEdit.getText().toString();
        // An empty name is rejected locally, with a prompt built from the field's hint.
        if (ed.length() == 0) {
            toast(getString(R.string.input_tips, mEdit.getHint().toString()));
        } else {
            Requst requst = new Requst();
            requst.put("mac_id", cloudStore.getMac_id());
            requst.put("id", cloudStore.getUser_id());
            requst.put("macname", ed);
            // coderate goes out empty because this screen edits only the name.
            requst.put("coderate", "");
            CloudCamera.cameraEdit(requst).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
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
                    // Errors skip onCompleted, so the loading view is hidden here, and the screen
                    // stays open without a message.
                    hideLoading();
                }

                @Override
                public void onNext(Response<BaseModel> response) {
                    toast(response.getInfo());
                    if (response.isReqSuc()) {
                        // ed is final so the subscriber can return exactly the text that was sent,
                        // which the caller then shows and stores.
                        setResult(RESULT_OK, new Intent().putExtra("data", ed));
                        finish();
                    }
                }
            });
        }
    }


}
