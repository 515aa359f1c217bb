/*
 * Screen for editing a video's title, description and cover. The VideoInfo passed under the
 * "video" extra fills the fields and supplies the starting cover URL. Tapping the cover opens a
 * bottom dialog that leads through the camera and a crop, or through the gallery, into
 * onActivityResult, which shows the picked image and uploads it as Base64. A successful upload
 * replaces mVideoImgUrl, and submit sends that URL with the texts to Record.editVideo, closing the
 * screen when the server reports success.
 */
package com.fenriza.record.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenriza.cloud.R;
import com.fenriza.cloud.domain.BaseModel;
import com.fenriza.cloud.domain.User;
import com.fenriza.cloud.http.Record;
import com.fenriza.cloud.http.Requst;
import com.fenriza.cloud.util.ImageUtils;
import com.fenriza.record.bean.VideoInfo;
import com.fenriza.cloud.http.HttpCall;
import com.fenriza.cloud.http.HttpRequest;
import com.fenriza.record.utils.FileUtil;
import com.fenriza.record.utils.LogUtils;
import com.fenriza.cloud.util.SelectPicture;
import com.fenriza.record.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * update the video info
 */
public class EditVideoActivity extends BaseActivity implements View.OnClickListener {
    //view
    private ImageView iv_video_cover;
    private EditText et_video_title;
    private EditText et_video_explain;
    private Button btn_set_next;

    //image view
    private static final int CRMERACODE = 2;
    /**
     * Request codes matched in onActivityResult: CRMERACODE for the raw camera shot, CORP_GALLERY
     * for the gallery pick and CROP_CAMERA for the crop that follows the camera.
     */
    private static final int CORP_GALLERY = 3;
    private static final int CROP_CAMERA = 4;
    private File coverFile;
    /**
     * Last picked cover as decoded from imageUri; it is null when decoding failed.
     */
    private Bitmap photo;
    private boolean hasCover = false;
    /**
     * Reset to the same temp.jpg file each time the dialog opens. The camera writes there, and
     * both result branches read the picked image back from it.
     */
    Uri imageUri;

    private VideoInfo mVideoInfo=null;
    /**
     * Cover URL that submit sends as screen_shot. It starts as the existing screenshot and is
     * replaced only when an upload answers with status "1". A submit made before that answer, or
     * after a failed upload, therefore keeps the old cover.
     */
    private String mVideoImgUrl="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_video);
        // Without this extra, mVideoInfo stays null: the fields start empty and submit later
        // returns without sending anything.
        mVideoInfo = (VideoInfo) getIntent().getSerializableExtra("video");
        initView();
    }

    private void initView() {
        iv_video_cover = (ImageView) findViewById(R.id.iv_video_cover);
        et_video_title = (EditText) findViewById(R.id.et_video_title);
        et_video_explain = (EditText) findViewById(R.id.et_video_explain);
        btn_set_next = (Button) findViewById(R.id.btn_set_next);
        btn_set_next.setOnClickListener(this);
        iv_video_cover.setOnClickListener(this);
        findViewById(R.id.iv_return).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title_centre)).setText("视频编辑");
        if(mVideoInfo!=null){
            mVideoImgUrl=mVideoInfo.getScreen_shot();
            et_video_title.setText(mVideoInfo.getName());
            et_video_explain.setText(mVideoInfo.getIntrol());
            ImageUtils.displayImage(mVideoInfo.getScreen_shot(), iv_video_cover);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.iv_video_cover:
                showChooseImageDialog();
                break;
            case R.id.btn_set_next:
                submit();
                break;
        }
    }

    /************** select cover picture *****************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CRMERACODE:
                if (resultCode == RESULT_OK) {
                    if (imageUri != null) {
                        // A camera result is not shown directly; it first goes through a crop, and
                        // only the CROP_CAMERA result reaches the display and upload below.
                        SelectPicture.cropImageUri(this, imageUri, CROP_CAMERA);
                    }
                }
                break;
            case CORP_GALLERY:
                if (resultCode == RESULT_OK) {
                    if (imageUri != null) {
                        photo = decodeUriAsBitmap(imageUri);
                        iv_video_cover.setImageBitmap(photo);
                        // uploadImage returns before the server answers, so mVideoImgUrl changes
                        // only later, inside its onResponse.
                        uploadImage(ImageUtils.bitmapToBase64(photo));// 先上传得到返回的 url地址
                        hasCover = true;
                    }
                }
                break;
            case CROP_CAMERA:
                if (resultCode == RESULT_OK) {
                    if (imageUri != null) {
                        photo = decodeUriAsBitmap(imageUri);
                        iv_video_cover.setImageBitmap(photo);
                        uploadImage(ImageUtils.bitmapToBase64(photo));// 先上传得到返回的 url地址
                        hasCover = true;
                    }
                }
                break;
        }
    }

    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            // A failure to open or close the stream is printed, not thrown. The result is null, or
            // the decoded bitmap if only close failed, and decodeStream itself returns null for
            // data it cannot read.
            InputStream s = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(s);
            s.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    // select picture dialog
    private void showChooseImageDialog() {

        final Dialog mDialog = new Dialog(this, R.style.transparent_p20_style);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_my_live_change_image);
        View.OnClickListener click = null;
        TextView tv_shoot_photo = (TextView) mDialog.findViewById(R.id.tv_shoot_photo);
        TextView tv_choose_photo = (TextView) mDialog.findViewById(R.id.tv_choose_photo);
        TextView tv_cancel = (TextView) mDialog.findViewById(R.id.tv_cancel);
        // imageUri is fixed before either option is tapped, so the camera intent and the gallery
        // helper are handed the same file URI.
        imageUri = Uri.fromFile(getSaveConverPath());
        click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_shoot_photo:
                        //拍照
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(cameraIntent, CRMERACODE);
                        mDialog.dismiss();
                        break;
                    case R.id.tv_choose_photo:
                        SelectPicture.openGallery(EditVideoActivity.this, imageUri, CORP_GALLERY);
                        mDialog.dismiss();
                        break;
                    case R.id.tv_cancel:
                        mDialog.dismiss();
                        break;
                }
            }
        };
        tv_shoot_photo.setOnClickListener(click);
        tv_choose_photo.setOnClickListener(click);
        tv_cancel.setOnClickListener(click);

        // Bottom gravity plus MATCH_PARENT width turns the dialog into a full-width sheet at the
        // foot of the screen; the attributes are applied before show.
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        mDialog.show();

    }

    private File getSaveConverPath() {
        // Falls back to internal storage when FileUtil gives no external path. The pic directory
        // is created on demand and temp.jpg is reused, so each new pick overwrites the last.
        String mDir = FileUtil.getExternalStorageDirectory(this);
        if (TextUtils.isEmpty(mDir)) {
            mDir = FileUtil.getInternalFileDirectory(this);
        }
        File dir = new File(mDir + "/jc-zdk/pic/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "temp.jpg");
        return file;

    }


    /************** select cover picture *****************/

    /**
     * remote server request the submit the data.
     */

    void submit(){
        String title="";
        String desc="";
        title = et_video_title.getText().toString();
        desc = et_video_explain.getText().toString();
        // An empty title or description stops the submit and shows that field's hint as the
        // message, so the layout hints double as the error texts.
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showToast(et_video_title.getHint().toString());
            return;
        }

        if (TextUtils.isEmpty(desc)) {
            ToastUtils.showToast(et_video_explain.getHint().toString());
            return;
        }

        // Nothing is sent, and nothing is shown, when no VideoInfo arrived. The request runs on
        // the io scheduler and its result is handled on the main thread, so the toasts and finish
        // run on the UI thread.
        if(mVideoInfo!=null){
            Requst req = new Requst();
            req.put("video_id", mVideoInfo.getVideo_id());
            req.put("id", User.getUser().getId());
            req.put("screen_shot", mVideoImgUrl);
            req.put("title", title);
            req.put("desc", desc);
            Record.editVideo(req).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<com.fenriza.cloud.http.Response<BaseModel>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // The edit was not saved; the screen stays open so it can be sent again.
                    ToastUtils.showToast(getString(R.string.server_error));
                }

                @Override
                public void onNext(com.fenriza.cloud.http.Response<BaseModel> response) {
                    // The server's info text is shown either way, and only a successful response
                    // closes the screen; otherwise the user can change the fields and send again.
                    ToastUtils.showToast(response.getInfo());
                    if(response.isReqSuc()){
                        finish();
                    }
                }

            });
        }

    }
    /**
     * upload image
     * @param base64
     */
    void uploadImage(String base64){
        HttpCall httpCallPost = new HttpCall();
        httpCallPost.setMethodtype(HttpCall.METHOD_POST);
        httpCallPost.setUrl("http://apptest.example/index.php/attachment/upload/baseupload");
        HashMap<String, String> paramsPost = new HashMap<String, String>();
        // The whole image goes as Base64 text in the single form field named file.
        paramsPost.put("file", base64);
        httpCallPost.setParams(paramsPost);

        // 异步执行post请求
        new HttpRequest() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                LogUtils.i(EditVideoActivity.this.TAG, "response" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // Only status "1" stores the returned URL. Any other answer, readable or
                    // not, shows the failure toast.
                    if (!TextUtils.isEmpty(status) && status.equals("1")) {
                        // If status is "1" but data or url is missing, getJSONObject or getString
                        // throws, and the catch shows the same failure toast. mVideoImgUrl changes
                        // only when the full path data.url exists.
                        JSONObject data = jsonObject.getJSONObject("data");
                        EditVideoActivity.this.mVideoImgUrl = data.getString("url");
                    }else{
                        ToastUtils.showToast("上传封面失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast("上传封面失败");
                }
            }
        }.execute(httpCallPost);
    }
}
