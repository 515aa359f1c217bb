/*
 * Uploads queued local videos one at a time from a started Android service, then registers each
 * upload with the server. Each start intent may add a LocalWorkVideoInfo to localWorks. If nothing
 * is running yet, startUpload sends the head video through UFilePostControl. Upload callbacks post
 * messages to the handler, which stores progress through the DAO. On completion the handler
 * uploads the Base64 cover and then posts the video record. Success deletes the local record and
 * starts the next task. Failure marks the record, drops it from the queue and also moves on. The
 * service stops itself when the queue is empty.
 */
package com.fenriza.record.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.fenriza.cloud.domain.User;
import com.fenriza.record.bean.LocalWorkVideoInfo;
import com.fenriza.cloud.http.HttpCall;
import com.fenriza.cloud.http.HttpRequest;
import com.fenriza.record.control.UFilePostControl;
import com.fenriza.record.dao.LocalWorksDao;
import com.fenriza.record.utils.FileUtil;
import com.fenriza.record.utils.LogUtils;
import com.fenriza.record.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadService extends Service {
    public static final String SERVICE_ACTION = "com.fenriza.jingchang.component.service.UploadService";

    private String TAG = UploadService.class.getSimpleName();
    private String user_id;//用户id

    private LocalWorksDao dao;
    /**
     * In-memory queue whose index 0 is always the task in progress; an entry leaves it only on
     * success or failure, and it is lost if the process dies.
     */
    private List<LocalWorkVideoInfo> localWorks = new ArrayList<>();
    /**
     * Set by startUpload to localWorks.get(0), then read by the handler and by setLiveInfo, so it
     * must not change while a task's callbacks are still arriving.
     */
    private LocalWorkVideoInfo currentTaskInfo;

    /**
     * Handler message codes: UPLOADING carries the percent in arg1, while the other two carry no
     * data.
     */
    private final int UPLOADING = 100;
    private final int UPLOAD_COMPLETE = 101;
    private final int UPLOAD_FAIL = 102;

    @Override
    public void onCreate() {
        LogUtils.i(TAG, "onCreate");
        super.onCreate();
        dao = new LocalWorksDao(getApplicationContext());
    }

    /**
     * Last percent written to the DAO, kept so that repeated callbacks with the same value cause
     * no extra database writes.
     */
    private int lastProgress = 0;
    /**
     * Upload and HTTP callbacks funnel through this handler, so queue changes and DAO writes all
     * run on the looper of the thread that built the service.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case UPLOADING:
                    int current = msg.arg1;
                    // For example, callbacks of 37, 37 and 38 cause two DAO updates, not three.
                    if (current != lastProgress) {
                        currentTaskInfo.setUpload_progress(current);
                        currentTaskInfo.setUpload_state(4);
                        dao.updateLocalVideo(currentTaskInfo);
                        lastProgress = current;
                    }
                    break;
                case UPLOAD_COMPLETE:
                    // The play address is the fixed base followed by the same name that
                    // startUpload computed as fileName for this video.
                    String vodId = FileUtil.getFileName(currentTaskInfo.getVideo_path());
                    String play_url = "http://media-bucket.example/" + vodId;
                    try {
                        // An unreadable cover surfaces here as FileNotFoundException and is turned
                        // into UPLOAD_FAIL.
                        upLoadVideoInfo(currentTaskInfo, play_url);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(UPLOAD_FAIL);
                    }
                    break;
                case UPLOAD_FAIL:
                    // The failed video keeps its DAO row with state 2 but leaves the queue, and
                    // startUpload then continues with whatever remains.
                    currentTaskInfo.setUpload_state(2);
                    dao.updateLocalVideo(currentTaskInfo);
                    localWorks.remove(currentTaskInfo);
                    startUpload();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.i(TAG, "onStartCommand");
        LocalWorkVideoInfo videoInfo = null;
        // After a START_STICKY restart the intent can be null, so nothing is added and only the
        // queue check runs.
        if (intent != null) {
            videoInfo = (LocalWorkVideoInfo) intent.getSerializableExtra("videoInfo");
        }
        if (videoInfo != null) {
            addToTasks(videoInfo);
        }
        // Only a call that finds no upload running starts the chain; later intents just append,
        // and the running chain picks them up as each task ends.
        if (!isUploading) {
            startUpload();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Deduplicates by local id, so a video sent again while it is still queued is ignored; a null
     * argument adds nothing.
     */
    private void addToTasks(LocalWorkVideoInfo videoInfo) {
        if (videoInfo != null) {
            boolean exist = false;
            for (int x = 0; x < localWorks.size(); x++) {
                if (videoInfo.getLocal_id() == localWorks.get(x).getLocal_id()) {
                    exist = true;
                }
            }
            if (!exist) {
                localWorks.add(videoInfo);
            }
        }
    }

    private boolean isUploading = false;

    /**
     * Empty queue stops the service; otherwise the head is read without removal, and the success
     * and failure paths remove it before calling back in here.
     */
    private void startUpload() {
        if (localWorks.size() == 0) {
            stopSelf();
        } else {
            isUploading = true;
            currentTaskInfo = localWorks.get(0);
            String filePath = currentTaskInfo.getVideo_path();
            final String fileName = FileUtil.getFileName(currentTaskInfo.getVideo_path());
            final UFilePostControl control = new UFilePostControl();
            final File uploadFile = new File(filePath);
            // The threshold is 20 × 1024 × 1024 = 20,971,520 bytes; smaller files use one putFile
            // call, while larger ones are sent in parts tied to user_id.
            if (uploadFile.length() < 1024 * 1024 * 20) {
                control.putFile(uploadFile, new UFilePostControl.OnUploadCallback() {
                    @Override
                    public void onProgressUpdate(int total, int current) {
                        LogUtils.i(TAG, "total===" + total + "  current===" + current);
                        Message message = new Message();
                        message.what = UPLOADING;
                        // Here current is passed on unchanged and stored by the handler as the
                        // progress value.
                        message.arg1 = current;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onFailed(JSONObject e) {
                        LogUtils.i(TAG, "filed===" + e);
                        handler.sendEmptyMessage(UPLOAD_FAIL);
                    }

                    @Override
                    public void onComplete(JSONObject res) {
                        LogUtils.i(TAG, "onComplete===" + res);
                        handler.sendEmptyMessage(UPLOAD_COMPLETE);
                    }
                });
            } else {
                control.upLoadFileByPart(user_id, uploadFile, new UFilePostControl.OnUploadCallback() {
                    @Override
                    public void onProgressUpdate(int total, int current) {
                        LogUtils.i(TAG, "total===" + total + "  current===" + current);
                        int progress = 0;
                        // Converts part counts to a percent, e.g. current 3, total 8 gives 0.375 ×
                        // 100 = 37; with total 0 and current positive the float result is
                        // infinite, casts to Integer.MAX_VALUE and is clamped to 100.
                        progress = (int) (((float) current / total) * 100);
                        if (progress > 100) {
                            progress = 100;
                        }
                        Message message = new Message();
                        message.what = UPLOADING;
                        message.arg1 = progress;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onFailed(JSONObject e) {
                        LogUtils.i(TAG, "filed===" + e);
                        // Part retrying is stopped on this control before the task is failed and
                        // the queue advances.
                        control.stopUploadPartRetry();
                        handler.sendEmptyMessage(UPLOAD_FAIL);
                    }

                    @Override
                    public void onComplete(JSONObject res) {
                        LogUtils.i(TAG, "onComplete===" + res);
                        handler.sendEmptyMessage(UPLOAD_COMPLETE);
                    }
                });
            }
        }
    }

    /**
     * The cover file is read and Base64-encoded, then posted. On success the video info request
     * follows. A cover that can't be read throws, and the caller marks the video failed.
     */
    private void upLoadVideoInfo(final LocalWorkVideoInfo videoInfo, final String play_url) throws FileNotFoundException {
        String base64 = bitmapToBase64(videoInfo.getVideocover_path());
        // bitmapToBase64 returns null whenever getBytes could not read the cover file.
        if (base64 == null) throw new FileNotFoundException(videoInfo.getVideocover_path());
        upload(videoInfo, play_url, base64);
    }

    //读取文件指定路径，将其转化为byte[]
    private byte[] getBytes(String filePath) {
        // Stays null if opening or reading throws, which the caller treats as a missing cover.
        byte[] buffer = null;
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    //将byte编码成base64字符，文件读不出时为null
    public String bitmapToBase64(String filePath) {
        byte[] bytes = getBytes(filePath);
        // Base64.DEFAULT inserts line breaks into the encoded text.
        return bytes == null ? null : Base64.encodeToString(bytes, Base64.DEFAULT);
    }


    /**
     * 上传封面图片
     *
     * @param videoInfo
     * @param play_url
     * @param base64
     */
    private void upload(final LocalWorkVideoInfo videoInfo, final String play_url, String base64) {
        // Posts the cover as the "file" field; status "1" passes data.url to setLiveInfo, and any
        // other status or unparsable JSON fails the task.
        HttpCall httpCallPost = new HttpCall();
        httpCallPost.setMethodtype(HttpCall.METHOD_POST);
        httpCallPost.setUrl("http://api.app.example/index.php/attachment/upload/baseupload");
        HashMap<String, String> paramsPost = new HashMap<>();
        paramsPost.put("file", base64);
        httpCallPost.setParams(paramsPost);
        new HttpRequest() {

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                LogUtils.i(TAG, "response" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // getString also returns "1" when the server sends status as a number.
                    if (!TextUtils.isEmpty(status) && status.equals("1")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String image = data.getString("url");
                        setLiveInfo(videoInfo, image, play_url);
                    } else {
                        ToastUtils.showToast("上传封面失败");
                        handler.sendEmptyMessage(UPLOAD_FAIL);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(UPLOAD_FAIL);
                }
            }
        }.execute(httpCallPost);
    }

    /**
     * Posts the record for the uploaded video using the logged-in user's id, the play URL and
     * cover URL; the title falls back to the video file name without extension when no name is
     * set.
     */
    public void setLiveInfo(final LocalWorkVideoInfo videoInfo, final String image, final String play_url) {
        String url = "http://api.app.example/index.php/video/camera/addvideo";
        HttpCall httpCallPost = new HttpCall();
        httpCallPost.setMethodtype(HttpCall.METHOD_POST);
        httpCallPost.setUrl(url);
        HashMap<String, String> paramsPost = new HashMap<>();
        paramsPost.put("id", User.getUser().getId() + "");
        paramsPost.put("play_url", play_url);
        paramsPost.put("screen_shot", image);
        paramsPost.put("title", TextUtils.isEmpty(videoInfo.getVideo_name()) ? FileUtil.getFileNameNoFormat(videoInfo.getVideo_path()) : videoInfo.getVideo_name());
        paramsPost.put("desc", videoInfo.getVideo_explain());
        paramsPost.put("type", "2");
        httpCallPost.setParams(paramsPost);
        new HttpRequest() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                LogUtils.i(TAG, "response====" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (!TextUtils.isEmpty(status) && status.equals("1")) {
                        ToastUtils.showToast("上传成功啦，信号不错，再来一段");
                        LogUtils.i(TAG, "=====发布成功");
                        // currentTaskInfo and localWorks index 0 are the same task here, so the
                        // DAO row and the queue head are removed together before moving on.
                        dao.delLocalVideo(currentTaskInfo);
                        localWorks.remove(0);
                        startUpload();
                    } else {
                        ToastUtils.showToast("保存视频信息失败");
                        handler.sendEmptyMessage(UPLOAD_FAIL);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(UPLOAD_FAIL);
                }
            }
        }.execute(httpCallPost);
    }

}
