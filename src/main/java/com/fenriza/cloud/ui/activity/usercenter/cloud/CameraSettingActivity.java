/*
 * Settings screen for one bound camera, built from the CloudStore passed under "CLOUD". The user
 * can rename the camera through EditActivity, change picture quality through an action sheet, open
 * the purchase screen or unbind the camera. Name and quality changes update the in-memory store
 * and post it on RxBus as a CameraCloudStoreEvent, so subscribers can show the new values. Each
 * request shows a loading view while it runs, and unbinding hands the screen stack to AppManager.
 */
package com.fenriza.cloud.ui.activity.usercenter.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenriza.cloud.R;
import com.fenriza.cloud.domain.BaseModel;
import com.fenriza.cloud.domain.CloudStore;
import com.fenriza.cloud.domain.DialogMenuItem;
import com.fenriza.cloud.domain.User;
import com.fenriza.cloud.http.CloudCamera;
import com.fenriza.cloud.http.Requst;
import com.fenriza.cloud.http.Response;
import com.fenriza.cloud.rxeventbus.RxBus;
import com.fenriza.cloud.rxeventbus.eventbean.CameraCloudStoreEvent;
import com.fenriza.cloud.ui.BaseActivity;
import com.fenriza.cloud.ui.activity.home.HomeActivity;
import com.fenriza.cloud.util.AppManager;
import com.fenriza.cloud.widget.IconTextItem;
import com.fenriza.cloud.widget.dialog.ActionSheetDialog;
import com.fenriza.cloud.widget.dialog.OnOperItemClickListener;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class CameraSettingActivity extends BaseActivity {
    private IconTextItem mIconTextCameraName;
    private IconTextItem iconText_pic_quality;
    private IconTextItem iconText_recommend;

    /**
     * The camera being edited, changed in place after each rename and quality save, so later edits
     * and events carry the latest values.
     */
    private CloudStore mCloudStore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_setting);
        setTitle(getString(R.string.title_setting));

        mCloudStore = (CloudStore) getIntent().getSerializableExtra("CLOUD");


        mIconTextCameraName = (IconTextItem) getView(R.id.iconText_cameraName);
        iconText_pic_quality = (IconTextItem) getView(R.id.iconText_pic_quality);
        iconText_recommend = (IconTextItem) getView(R.id.iconText_recommend);

        // Without a store, the rows keep the text from the layout.
        if (mCloudStore != null) {
            mIconTextCameraName.setTextViewCenter(mCloudStore.getMac_name());

            // Maps the stored coderate to a label: "180p" is standard, "360p" is high and "720p"
            // is super. Any other value leaves the quality row unchanged, and a null coderate
            // throws here.
            if (mCloudStore.getCoderate().equals("180p")) {
                iconText_pic_quality.setTextViewCenter(getString(R.string.standard_definition));
            } else if (mCloudStore.getCoderate().equals("360p")) {
                iconText_pic_quality.setTextViewCenter(getString(R.string.high_definition));
            } else if (mCloudStore.getCoderate().equals("720p")) {
                iconText_pic_quality.setTextViewCenter(getString(R.string.super_definition));
            }

            // The purchase row always shows this fixed label.
            iconText_recommend.setTextViewCenter("立即购买");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 101 is the request code onClick uses for the name editor, so only that editor's
        // successful result lands here. A cancelled edit returns another result code and changes
        // nothing.
        if (resultCode == RESULT_OK && requestCode == 101) {
            // The editor returns the saved name under "data", and the same value goes to both the
            // row and the store.
            mIconTextCameraName.setTextViewCenter(data.getExtras().getString("data", ""));

            mCloudStore.setMac_name(data.getExtras().getString("data", ""));


            CameraCloudStoreEvent cameraCloudStoreEvent = new CameraCloudStoreEvent(mCloudStore);
            // Posting the updated store lets subscribers to CameraCloudStoreEvent pick up the new
            // name without reloading the list.
            RxBus.getInstance().send(cameraCloudStoreEvent);
        }
    }

    /**
     * Handles every row and the delete button, telling them apart by view id.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iconText_cameraName:
                Intent intent = new Intent(this, EditActivity.class);
                intent.putExtra("CLOUD", mCloudStore);
                intent.putExtra(EditActivity.TITLE, getString(R.string.txt_camera_name));
                intent.putExtra(EditActivity.HINT, getString(R.string.input_tips, getString(R.string.txt_camera_name)));
                // FULL pre-fills the editor with the current name.
                intent.putExtra(EditActivity.FULL, mCloudStore.getMac_name());
                startActivityForResult(intent, 101, null);
                break;

            case R.id.iconText_pic_quality:
                // The menu order is super, high, then standard, so below position 0 sends "720p",
                // 1 sends "360p" and 2 sends "180p". Reordering this list requires reordering
                // those branches too.
                final ArrayList<DialogMenuItem> qualities = new ArrayList<>();
                qualities.add(new DialogMenuItem(0, getString(R.string.super_definition)));
                qualities.add(new DialogMenuItem(1, getString(R.string.high_definition)));
                qualities.add(new DialogMenuItem(2, getString(R.string.standard_definition)));
                final ActionSheetDialog qualityDialog = new ActionSheetDialog(this, qualities, null);
                qualityDialog.isTitleShow(false);
                qualityDialog.show();
                qualityDialog.setOnOperItemClickL(new OnOperItemClickListener() {

                    @Override
                    public void onOperItemClick(AdapterView<?> parent, View view,
                                                final int position, long id) {
                        qualityDialog.dismiss();
                        if (position == 0) {
                            // The item's text goes along with the rate, to be shown on the row
                            // once the server accepts the change.
                            save("720p", qualities.get(position).operName);
                        } else if (position == 1) {
                            save("360p", qualities.get(position).operName);
                        } else if (position == 2) {
                            save("180p", qualities.get(position).operName);
                        }
                    }
                });
                break;

            case R.id.iconText_recommend:
                // The purchase screen receives the camera under "cloudStore", not under "CLOUD".
                startActivity(new Intent(this, BuyCloudActivity.class).putExtra("cloudStore", mCloudStore));
                break;

            case R.id.btn_del:
                del();
                break;

            default:
                break;
        }
    }


    /**
     * Unbinds this camera from the current user by mac_id and toasts the server message. On
     * success, AppManager is handed HomeActivity and CameraListActivity and this screen finishes.
     * A rejected request only shows the message.
     */
    void del() {
        Requst req = new Requst();
        req.put("mac_id", mCloudStore.getMac_id());
        req.put("id", User.getUser().getId());


        CloudCamera.cameraDel(req).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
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
                // Errors skip onCompleted, so the loading view is hidden here, and no message is
                // shown.
                hideLoading();
            }

            @Override
            public void onNext(Response<BaseModel> response) {
                toast(response.getInfo());
                if (response.isReqSuc()) {
                    AppManager.getAppManager().finishAllActivity(HomeActivity.class, CameraListActivity.class);
                    finish();

                }
            }
        });
    }


    /**
     * Sends the new coderate kbs with the store's own user id; name is only the row label. The
     * row, the store and the bus event change only after the server reports success, so a rejected
     * change leaves everything as it was.
     */
    void save(final String kbs, final String name) {
        Requst requst = new Requst();
        requst.put("mac_id", mCloudStore.getMac_id());
        requst.put("id", mCloudStore.getUser_id());
        requst.put("coderate", kbs);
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
                hideLoading();
            }

            @Override
            public void onNext(Response<BaseModel> response) {
                toast(response.getInfo());
                if (!response.isReqSuc()) return;
                iconText_pic_quality.setTextViewCenter(name);

                mCloudStore.setCoderate(kbs);

                CameraCloudStoreEvent cameraCloudStoreEvent = new CameraCloudStoreEvent(mCloudStore);
                RxBus.getInstance().send(cameraCloudStoreEvent);
            }
        });
    }


}
