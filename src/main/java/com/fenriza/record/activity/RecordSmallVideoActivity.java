/*
 * Records short videos: it shows a camera preview on a SurfaceView and passes each preview frame
 * (NV21, 640x480) and each chunk of microphone PCM to a VideoConfigControl instance, which writes
 * to the file named when recording starts. The record toggle drives startRecord, pauseRecord,
 * resumeRecord and endRecord, which share isRecording, isRecordComplete and the timing fields that
 * the main-thread handler reads to show elapsed time. The camera is opened from surfaceCreated,
 * set up in prviewCamera and released in closeCamera on stop, reset, microphone failure and
 * destroy. A background audio thread runs from onCreate until onDestroy or a microphone failure
 * and reports failures to the handler. A finished video goes to PublishActivity, and exiting after
 * recording can save it to the local works database and open LocalWorksActivity.
 */
package com.fenriza.record.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.ErrorCallback;
import android.hardware.Camera.PreviewCallback;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenriza.cloud.R;
import com.fenriza.jingchang.basemedia.jniBaseMedia;
import com.fenriza.record.bean.LocalWorkVideoInfo;
import com.fenriza.cloud.http.VideoConfigControl;
import com.fenriza.record.dao.LocalWorksDao;
import com.fenriza.record.utils.Constants;
import com.fenriza.record.utils.DateUtil;
import com.fenriza.record.utils.DialogUtil;
import com.fenriza.record.utils.FileUtil;
import com.fenriza.record.utils.LogUtils;
import com.fenriza.record.utils.PermissionUtil;
import com.fenriza.record.utils.ScreenSizeUtil;
import com.fenriza.record.utils.ToastUtils;
import com.fenriza.record.widget.VerticalProgressBar;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * One onCheckedChanged and one onClick serve every button and tell them apart by view id.
 * onPreviewFrame starts receiving frames once prviewCamera registers this activity as the preview
 * callback.
 */
public class RecordSmallVideoActivity extends BaseActivity implements PreviewCallback, OnClickListener, OnCheckedChangeListener, Serializable {

    private VideoConfigControl configControl;
    /**
     * Set true only after Camera.open(0) returns in openBackCamera. It picks the frame angle in
     * onPreviewFrame and the focus mode in prviewCamera, and it decides whether the flash toggle
     * does anything.
     */
    private boolean isBackCamera = false;
    private SurfaceView surface_view_record;
    private LinearLayout relay_record;
    private ToggleButton tgb_open_light;
    private SurfaceHolder mSurfaceHolder;
    private ImageView iv_camera, iv_exit, iv_record_delete;
    private ToggleButton tgb_record, tgb_record_complete;
    private TextView tv_record_time;
    private Camera mCamera;
    private final String TAG = RecordSmallVideoActivity.class.getSimpleName();
    /**
     * 1 keeps the audio loop reading, 2 asks it to stop, and 0 is written by the thread after it
     * has released the recorder. The field is volatile so that a write from the UI thread reaches
     * the running loop.
     */
    private volatile int mAudioWorking;
    private AudioRecord mAudioRecord = null;
    private Thread mAudioThread;
    /**
     * The elapsed time is now minus startRecordTime minus pauseRecordTime. startPauseRecordTime
     * marks when the latest pause began, and pauseRecordTime adds up all finished pauses.
     */
    private long duration = 0;//录制视频时长(ms)
    private long startRecordTime = 0;
    private long startPauseRecordTime = 0;
    private long pauseRecordTime = 0;
    // 更新开始录制时间
    private final int UPDATE_RECORD_TIME = 103;
    // 3s后显示视频删除、完成按钮
    private final int SHOW_DEL_COMPLETE = 1001;
    /**
     * Created without a Looper, so it runs on the thread that built the activity. The audio thread
     * posts AUDIO_FOBBID here instead of touching views itself.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case UPDATE_RECORD_TIME: {//更新录制时间
                    // Example: recording starts at 10,000 ms, is paused at 14,000 and resumed at
                    // 17,000, so pauseRecordTime is 3,000; a tick at 20,000 gives 20,000 - 10,000
                    // - 3,000 = 7,000 ms.
                    duration = System.currentTimeMillis() - startRecordTime - pauseRecordTime;
                    tv_record_time.setText(DateUtil.formatDuringContainHour(duration));
                    // Each tick queues the next one, so the clock keeps running every 500 ms until
                    // pauseRecord or endRecord removes the pending message.
                    handler.sendEmptyMessageDelayed(UPDATE_RECORD_TIME, 500);
                    break;
                }
                case SHOW_DEL_COMPLETE: {//3s后显示重录和完成按钮
                    iv_record_delete.setVisibility(View.VISIBLE);
                    tgb_record_complete.setVisibility(View.VISIBLE);
                    break;
                }
                // Nothing in this class sends 4097; startRecord gives this handler to
                // jniBaseMedia.SetMessageHandler. On this message the recording is ended and
                // whatever was recorded is stored in the local works database.
                case 4097: {//磁盘已满
                    LogUtils.i(TAG, "磁盘已满");
                    ToastUtils.showToast("磁盘已满");
                    endRecord();
                    saveToLocalWorks();
                    break;
                }
                // The audio thread sends this when the recorder cannot be initialized or a read
                // fails. The camera and audio thread are both stopped, and the error dialog is
                // sized to the screen width read in initData.
                case Constants.AUDIO_FOBBID: {//麦克风权限被禁用或者损坏
                    //关闭视频线程
                    closeCamera();
                    //关闭音频线程
                    stopAudioWorker();
                    DialogUtil.getInstance().showErrorAffirmDialog(RecordSmallVideoActivity.this, "麦克风权限被禁用或者损坏", screen_width);
                    break;
                }
                default:
                    break;
            }
        }
    };
    private boolean isSurfaceDestory = false;
    private int screen_width;
    private int screen_height;
    private String video_path;
    private String user_id;
    private String bit_rate;
    private String fileName;
    private ImageView iv_zoom_up;
    private ImageView iv_zoom_down;
    private VerticalProgressBar progress_zoom;
    /**
     * These are the two values cameraDirection takes. reOpenCamera uses cameraDirection to open
     * the same camera again after the surface is recreated, after a reset or after unlocking.
     */
    private final int BACK_CAMERA = 101, FRONT_CAMERA = 102;
    private int cameraDirection = BACK_CAMERA;
    /**
     * This is true from startRecord until endRecord, and a pause leaves it true. It gates frame
     * pushing in onPreviewFrame, the pause in onStop, and which dialog confirmClose shows.
     */
    private boolean isRecording = false;
    private ScreenBroadcastReceiver mScreenReceiver;
    /**
     * Set by endRecord and cleared by resetRecord. When nothing is recording, confirmClose shows
     * the save-to-local-works dialog only if this is set.
     */
    private boolean isRecordComplete = false;
    /**
     * Built and initialized in initData. Every frame, audio chunk, record on/off switch, pause and
     * cover capture goes through this instance.
     */
    private VideoConfigControl videoConfigControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData and registerListener, because both use views and the
        // SurfaceHolder that initView fetches. The holder callback is added during onCreate,
        // before the surface exists, so the first surfaceCreated opens the camera.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_small_video);
        configControl = new VideoConfigControl();
        configControl.api_initialize();
        //初始化变量
        initView();
        //初始化
        initData();
        //注册监听
        registerListener();
    }

    @Override
    protected void onDestroy() {
        // This releases the camera and the audio thread and unregisters the screen receiver that
        // initData registered.
        super.onDestroy();
        closeCamera();
        stopAudioWorker();
        unregisterReceiver(mScreenReceiver);
        LogUtils.i(TAG, "onDestory================");
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        // A running recording is paused and the camera is released while the activity is hidden.
        // When the surface is created again, surfaceCreated reopens the camera in cameraDirection.
        super.onStop();
        if (isRecording) {
            pauseRecord();
        }
        closeCamera();
    }

    @Override
    protected void onResume() {

        super.onResume();

    }


    private void registerListener() {
        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                isSurfaceDestory = true;
                LogUtils.i(TAG, "surfaceDestroyed===============");
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                isSurfaceDestory = false;
                LogUtils.i(TAG, "cameraDirection====" + cameraDirection);
                // Each open method ends by calling prviewCamera. surfaceChanged then calls
                // prviewCamera again with the sized surface.
                reOpenCamera();
                LogUtils.i(TAG, "surfaceCreated================");
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                //开始预览
                prviewCamera();
                LogUtils.i(TAG, "surfaceChanged================");
            }
        });
        tgb_open_light.setOnCheckedChangeListener(this);
        iv_camera.setOnClickListener(this);
        iv_exit.setOnClickListener(this);
        tgb_record.setOnCheckedChangeListener(this);
        tgb_record_complete.setOnCheckedChangeListener(this);
        iv_record_delete.setOnClickListener(this);
        iv_zoom_up.setOnClickListener(this);
        iv_zoom_down.setOnClickListener(this);
        // Pinch zoom. The first two-finger move after a release records the finger distance and
        // the current zoom. Each later move sets the zoom from the change in distance relative to
        // those saved values.
        surface_view_record.setOnTouchListener(new OnTouchListener() {

            private boolean mIsFirst = true;
            private float mOriginalLength;
            private int original_zoom;
            private float mCurrentLength;
            private List<Integer> zoomRatios;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE: {
                        if (event.getPointerCount() == 2 && mCamera != null) {
                            if (mIsFirst) {
                                // Euclidean distance in pixels between pointers 0 and 1.
                                mOriginalLength = (float) Math.sqrt(Math.pow(event.getX(0) - event.getX(1), 2.0) + Math.pow(event.getY(0) - event.getY(1), 2.0));
                                mIsFirst = false;

                                Camera.Parameters parameters = mCamera.getParameters();
                                original_zoom = parameters.getZoom();

                                zoomRatios = parameters.getZoomRatios();
                            } else {
                                mCurrentLength = (float) Math.sqrt(Math.pow(event.getX(0) - event.getX(1), 2.0) + Math.pow(event.getY(0) - event.getY(1), 2.0));
                                // The distance change is converted to dp, and every 4 dp moves the
                                // zoom one step from original_zoom. Example: spreading 50 dp from
                                // zoom 5 gives 5 + 12 = 17, capped at getMaxZoom. Pinching in 50
                                // dp gives 5 - 12 = -7, which is clamped to 0.
                                float displacement = ScreenSizeUtil.px2dp(mCurrentLength - mOriginalLength);

                                int zoom = 0;
                                Camera.Parameters parameters = mCamera.getParameters();
                                if (displacement > 0) {
                                    zoom = (int) (Math.abs(displacement) / 4) + original_zoom;
                                    if (zoom > parameters.getMaxZoom()) {
                                        zoom = parameters.getMaxZoom();
                                    }
                                } else if (displacement <= 0) {
                                    zoom = original_zoom - (int) (Math.abs(displacement) / 4);
                                    if (zoom < 0) {
                                        zoom = 0;
                                    }
                                }

                                LogUtils.i(TAG, "progress = " + zoom);
                                parameters.setZoom(zoom);

                                mCamera.setParameters(parameters);
                                // The zoom step is mapped onto the bar's 0–100 range, so zoom 15
                                // of max 30 shows 50.
                                float pro = ((float) zoom / (float) parameters.getMaxZoom()) * 100;
                                progress_zoom.setProgress((int) pro);
                            }
                        }
                        break;
                    }
                    // Resetting the flag makes the next pinch measure a new base distance and
                    // zoom, rather than continuing from the last gesture.
                    case MotionEvent.ACTION_UP:
                        mIsFirst = true;
                        break;
                }
                // Every touch is consumed, so the surface never passes events on to other
                // listeners.
                return true;
            }
        });
    }

    //重新打开相机
    private void reOpenCamera() {
        //打开摄像头
        if (cameraDirection == BACK_CAMERA) {
            // Both open methods close any current camera first, so calling this while a camera is
            // open swaps it.
            openBackCamera();
        } else if (cameraDirection == FRONT_CAMERA) {
            openFrontCamera();
        }
    }

    //初始化变量
    private void initView() {
        surface_view_record = (SurfaceView) findViewById(R.id.surface_view_record);
        mSurfaceHolder = surface_view_record.getHolder();
        progress_zoom = (VerticalProgressBar) findViewById(R.id.progress_zoom);
        // 100 matches the percent values that setZoom and the pinch handler pass to setProgress.
        progress_zoom.setMax(100); //VerticalProgressBar
        iv_zoom_up = (ImageView) findViewById(R.id.iv_zoom_up);
        iv_zoom_down = (ImageView) findViewById(R.id.iv_zoom_down);
        relay_record = (LinearLayout) findViewById(R.id.relay_record);
        tgb_open_light = (ToggleButton) findViewById(R.id.tgb_open_light);
        iv_camera = (ImageView) findViewById(R.id.iv_camera);
        iv_exit = (ImageView) findViewById(R.id.iv_exit);
        tv_record_time = (TextView) findViewById(R.id.tv_record_time);
        tgb_record = (ToggleButton) findViewById(R.id.tgb_record);
        tgb_record_complete = (ToggleButton) findViewById(R.id.tgb_record_complete);
        iv_record_delete = (ImageView) findViewById(R.id.iv_record_delete);
    }

    //初始化数据
    private void initData() {
        videoConfigControl = new VideoConfigControl();
        videoConfigControl.api_initialize();
        // These fixed strings are passed to every VideoConfigControl call in this class.
        bit_rate = "800";
        user_id = "100010";
        //获取屏幕宽高
        screen_width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        screen_height = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        //设置预览区域宽高比3:4
        surface_view_record.getLayoutParams().height = screen_height;
        surface_view_record.getLayoutParams().width = screen_height * 3 / 4;

        //开启音频线程
        startAudioWorker();
        //初始化屏幕广播接收器
        mScreenReceiver = new ScreenBroadcastReceiver();
        //定义Action，注册屏幕广播接收器
        startScreenBroadcastReceiver();

    }

    //打开后摄像头
    private void openBackCamera() {
        //关闭之前的camera
        closeCamera();
        try {
            // 检查摄像头权限
            if (!PermissionUtil.checkCameraPermission()) {
                ToastUtils.showToast("摄像头被占用或权限未开，请关闭其他占用的程序或者打开权限或重启手机");
                finish();
            }
            // 打开后置摄像头
            mCamera = Camera.open(0);
            LogUtils.i(TAG, "backmCamera======" + mCamera);
            isBackCamera = true;
            // Updating cameraDirection only after the open succeeds makes reOpenCamera reopen the
            // camera that is actually in use.
            cameraDirection = BACK_CAMERA;
            //显示闪光灯按钮
            tgb_open_light.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        prviewCamera();
    }

    //打开前摄像头
    private void openFrontCamera() {
        //关闭之前的camera
        closeCamera();
        if (!PermissionUtil.checkCameraPermission()) {
            ToastUtils.showToast("摄像头被占用或权限未开，请关闭其他占用的程序或者打开权限或重启手机");
            finish();
            return;
        }
        // 打开前置摄像头; when it can't be opened (busy, or the device has one camera), the back
        // camera is opened again.
        try {
            // Camera id 1 is opened.
            mCamera = Camera.open(1);
        } catch (RuntimeException e) {
            e.printStackTrace();
            openBackCamera();
            return;
        }
        LogUtils.i(TAG, "fontmCamera======" + mCamera);
        isBackCamera = false;
        cameraDirection = FRONT_CAMERA;
        //隐藏闪光灯按钮
        tgb_open_light.setVisibility(View.INVISIBLE);
        // setChecked from code also fires onCheckedChanged, but that handler ignores it because
        // the button is not pressed. So this only resets the toggle's look so it shows off when
        // the back camera returns.
        if (tgb_open_light.isChecked()) {
            tgb_open_light.setChecked(tgb_open_light.isChecked() ? false : true);
        }
        prviewCamera();
    }

    //关闭摄像头
    private void closeCamera() {
        // Clearing the preview callback before stopping keeps onPreviewFrame from receiving frames
        // during release. Setting mCamera to null makes repeated calls do nothing and tells other
        // methods that no camera is open.
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    //开启摄像头预览
    private void prviewCamera() {
        // Any exception while configuring or starting releases the camera and nulls mCamera. After
        // that, zoom, flash and pinch see no camera until the next open.
        if (mCamera != null) {
            try {
                // 4、设置参数
                Camera.Parameters parameters = mCamera.getParameters();
                // 设置预览照片的格式
                parameters.setPreviewFormat(ImageFormat.NV21);
                // 设置照片的格式
                parameters.setPictureFormat(ImageFormat.JPEG);
                // 设置预览的宽高
                parameters.setPreviewSize(640, 480);
                // 相机出错时提示用户
                mCamera.setErrorCallback(new ErrorCallback() {
                    @Override
                    public void onError(int error, Camera camera) {
                        String error_str;
                        switch (error) {
                            case Camera.CAMERA_ERROR_UNKNOWN: {
                                error_str = "摄像头异常，请检查摄像头是否可用";
                                break;
                            }
                            case Camera.CAMERA_ERROR_SERVER_DIED: {
                                error_str = "摄像头已损坏";
                                break;
                            }
                            default:
                                error_str = "摄像头异常，请检查摄像头是否可用";
                                break;
                        }
                        ToastUtils.toast(error_str);
                    }
                });

                // A focus mode is set only when the camera lists it as supported; otherwise the
                // camera keeps its default mode.
                List<String> focusModes = mCamera.getParameters().getSupportedFocusModes();
                // 根据前置还是后置摄像头设置对焦模式
                if (isBackCamera) {
                    // 连续对焦，此时不需要调用AutoFocus
                    if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    }
                } else {
                    // 优先定焦，不支持时使用自动对焦
                    if (focusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
                    } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    }
                }
                if (!isBackCamera) {
                    // 关闭闪光灯
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }
                // 设置摄像头显示的方向
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
                    parameters.set("orientation", "portrait");
                    parameters.set("rotation", 90); // 镜头角度转90度（默认摄像头是横拍）
                    mCamera.setDisplayOrientation(90);
                }else {
                    parameters.set("orientation", "landscape");
                    mCamera.setDisplayOrientation(0);
                }

                // 5、把Surface对象绑定到Camera对象上
                mCamera.setPreviewDisplay(mSurfaceHolder);
                // 6、马上让相机把修改后的setting应用生效
                mCamera.setParameters(parameters);
                // 7、设置预览回调
                mCamera.setPreviewCallback(RecordSmallVideoActivity.this);
                // 8、最后再启动预览
            mCamera.startPreview();
            //取消自动对焦
                mCamera.cancelAutoFocus();
            } catch (Exception e) {
                // On failure the camera is released here without stopPreview, and mCamera is set
                // to null so closeCamera will not release it again.
                if (mCamera != null) {
                    mCamera.release();
                    mCamera = null;
                }
                e.printStackTrace();
            }
        }
    }

    /***
     * 预览回调：录制时推送视频帧，并在封面文件为空时截取封面
     **/
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames that arrive while isRecording is false, including during a pause, are dropped.
        // Back-camera frames are tagged with 90 degrees and front-camera frames with 270.
        if (isRecording) {
            if (isBackCamera) {
                videoConfigControl.pushVideoData(data, data.length, user_id, bit_rate, 90);
            } else {
                videoConfigControl.pushVideoData(data, data.length, user_id, bit_rate, 270);
            }
            // 预览截图
            if (getCapturePath().length() <= 0) {
                screenshot = data;
                videoConfigControl.captureJpeg(user_id, getCapturePath().getAbsolutePath(), screenshot);
            }
        }
    }

    /**
     * Holds the last frame handed to captureJpeg.
     */
    private byte[] screenshot;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_camera) {//切换前后摄像头
            if (cameraDirection == BACK_CAMERA) {//切换前摄像头
                openFrontCamera();
            } else if (cameraDirection == FRONT_CAMERA) {//切换后摄像头
                openBackCamera();
            }
        } else if (id == R.id.iv_exit) {//退出预览
            confirmClose();
        } else if (id == R.id.iv_zoom_up) {//放大
            // setZoom returns the new percentage, which is shown on the bar as an int.
            float pro = setZoom(true);
            progress_zoom.setProgress((int) pro);
            LogUtils.i(TAG, "pro放大==========" + pro);
        } else if (id == R.id.iv_zoom_down) {//缩小
            float progress = setZoom(false);
            progress_zoom.setProgress((int) progress);
            LogUtils.i(TAG, "pro缩小==========" + progress);
        } else if (id == R.id.iv_record_delete) {//重新录制
            //删除当前录制
            resetRecord();
        }
    }

    /**
     * This does nothing until startRecord has set video_path. It ends or drops the session,
     * deletes the video and cover files, restarts the camera and restores the controls that
     * endRecord hid or disabled. video_path is cleared only when the video file existed and was
     * deleted.
     */
    private void resetRecord() {
        if (!TextUtils.isEmpty(video_path)) {
            //正在录制停止
            if (isRecording) {
                endRecord();
            } else {
                //不在录制关闭相机
                closeCamera();
            }

            //创建视频文件，若存在删除
            File videoFile = new File(video_path);
            if (videoFile.exists()) {
                videoFile.delete();
                // getCapturePath creates the cover file if it is absent and returns it, so the
                // delete always targets the cover path for the current fileName.
                getCapturePath().delete();
                video_path = null;
            }

            //重置计时器
            tv_record_time.setText("00:00:00");
            duration = 0;

            // After endRecord the camera is still open. The open methods close it first, so this
            // works whichever branch ran above.
            reOpenCamera();

            // 重置录制暂停时间
            pauseRecordTime = 0;
            isRecordComplete = false;
            //设置录制按钮
            tgb_record.setEnabled(true);
            iv_camera.setVisibility(View.VISIBLE);
            //设置重录完成按钮
            iv_record_delete.setVisibility(View.INVISIBLE);
            tgb_record_complete.setVisibility(View.INVISIBLE);
        }
    }

    //闪光灯和录制按钮的监听
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only taps by the user pass this check. The setChecked calls in pauseRecord,
        // resumeRecord, endRecord and openFrontCamera also fire this listener, but they are
        // ignored here.
        if (buttonView.isPressed()) {
            int id = buttonView.getId();
            if (id == R.id.tgb_open_light) {
                //开关闪光灯（isBackCamera用于判断前后置）
                if (!isBackCamera || mCamera == null) {
                    // The front camera, or no open camera, gets no flash change; the toggle is
                    // flipped back.
                    buttonView.setChecked(isChecked ? false : true);
                } else if (isChecked) {
                    Camera.Parameters parameter = mCamera.getParameters();
                    parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);//打开
                    mCamera.setParameters(parameter);
                } else {
                    Camera.Parameters parameter = mCamera.getParameters();
                    parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);//关闭
                    mCamera.setParameters(parameter);
                }
            } else if (id == R.id.tgb_record) {//开始、暂停录制
                // The first tap starts recording. After that, the toggle's checked state means
                // recording and unchecked means paused.
                if (!isRecording) {//开始菜录制
                    startRecord();
                } else {
                    if (!isChecked) {//暂停录制
                        pauseRecord();
                    } else { //继续录制
                        resumeRecord();
                    }
                }
            } else if (id == R.id.tgb_record_complete) {//重录或完成
                if (isChecked) {//完成
                    // The completion toggle is unchecked straight away so it behaves like a
                    // button. This programmatic change is ignored by the isPressed check.
                    buttonView.setChecked(isChecked ? false : true);
                    //结束录制
                    endRecord();

                    if (TextUtils.isEmpty(video_path)) {
                        LogUtils.i(TAG, "视频录制失败");
                    } else {
                        // PublishActivity receives the video path, the cover path and the duration
                        // as a millisecond string, with save_local set to true.
                        LocalWorkVideoInfo videoInfo = new LocalWorkVideoInfo();
                        videoInfo.setVideo_path(video_path);
                        videoInfo.setVideocover_path(getCapturePath().getAbsolutePath());
                        videoInfo.setVideo_duration(duration + "");

                        Intent intent = new Intent();
                        intent.setClass(this, PublishActivity.class);
                        intent.putExtra("local_videoInfo", videoInfo);
                        intent.putExtra("save_local",true);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    //开始录制
    private void startRecord() {
        File dir = FileUtil.getLocalVideoDir();
        // The name is month, day, hour, minute and second, so it can match an earlier file only if
        // it was started in the same second of that day.
        fileName = new SimpleDateFormat("MMdd_HHmmss").format(System.currentTimeMillis()) + ".mp4";
        File file = new File(dir, fileName);
        try {
            // If creating the file fails, the error is only printed and recording still starts
            // with this path.
            if (!file.exists()) file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //开始录制,视频功能开
        video_path = file.getAbsolutePath();
        // Turning recording on with this path is what makes VideoConfigControl write the pushed
        // frames and audio.
        videoConfigControl.recordVideoOnOff(user_id, true, video_path);
        LogUtils.i(TAG, "================startRecord");
        isRecording = true;
        //设置消息句柄
        jniBaseMedia.SetMessageHandler(handler);
        //设置回调
        jniBaseMedia.SetEventCallback("EventCallback", 0, 0);
        startRecordTime = System.currentTimeMillis();
        // The first clock tick comes after 500 ms, and the delete and complete buttons appear
        // after 3 seconds.
        handler.sendEmptyMessageDelayed(UPDATE_RECORD_TIME, 500);
        handler.sendEmptyMessageDelayed(SHOW_DEL_COMPLETE, 3000);
    }

    //暂停录制
    private void pauseRecord() {
        // VideoConfigControl is paused, the record toggle is unchecked to show the pause, and the
        // start of this pause is stamped for resumeRecord. Removing the pending tick freezes the
        // clock display.
        videoConfigControl.recordPause(user_id, true);
        tgb_record.setChecked(false);
        startPauseRecordTime = System.currentTimeMillis();
        handler.removeMessages(UPDATE_RECORD_TIME);
        LogUtils.i(TAG, "================pauseRecord");
    }

    //继续录制
    private void resumeRecord() {
        videoConfigControl.recordPause(user_id, false);
        tgb_record.setChecked(true);
        // The pause just ended is added to the running total. A pause from 14,000 to 17,000 ms
        // adds 3,000 ms.
        pauseRecordTime = pauseRecordTime + (System.currentTimeMillis() - startPauseRecordTime);
        handler.sendEmptyMessageDelayed(UPDATE_RECORD_TIME, 500);
        LogUtils.i(TAG, "================resumeRecord");
        LogUtils.i(TAG, "pauseRecordTime===" + pauseRecordTime);
    }

    //结束录制
    private void endRecord() {
        // resumeRecord runs first: it un-pauses VideoConfigControl and adds the pause span to the
        // total before recording is switched off. The removeMessages call below drops the tick
        // that resumeRecord queued.
        resumeRecord();
        //结束录制,视频功能关
        videoConfigControl.recordVideoOnOff(user_id, false, video_path);
        LogUtils.i(TAG, "================endRecord");
        isRecording = false;
        //设置停止图标
        tgb_record.setChecked(false);
        //暂停计时器
        handler.removeMessages(UPDATE_RECORD_TIME);
        //不可录制
        tgb_record.setEnabled(false);
        //不可开关闪光灯
        tgb_open_light.setVisibility(View.INVISIBLE);
        //不可切换前后摄像头
        iv_camera.setVisibility(View.INVISIBLE);
        //结束录制，不可暂停，继续
        isRecordComplete = true;
    }

    //开启音频线程
    private void startAudioWorker() {
        if (mAudioThread == null) {
            mAudioThread = new Thread(AudioThread);
        }
        // A Thread can be started only once, and a second start on the same thread throws.
        // stopAudioWorker clears the field so the next call builds a new thread. The flag is set
        // before the start, so a stopAudioWorker that comes before the thread runs still ends it.
        mAudioWorking = 1;
        mAudioThread.start();
    }

    //关闭音频线程
    private void stopAudioWorker() {
        if (mAudioThread != null) {
            // The loop checks the flag only after each read returns. It then stops and releases
            // the recorder itself; this method does not wait for that to happen.
            mAudioWorking = 2;
            mAudioThread.interrupt();
            mAudioThread = null;
        }
    }
    /*
     * 声音编码线程
     */

    private Runnable AudioThread = new Runnable() {
        @Override
        public void run() {
            // Urgent-audio priority keeps reads running on time so the recorder's buffer does not
            // overrun.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            // The channel and encoding must match the values passed to the AudioRecord constructor
            // below.
            int bufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            // Each read asks for half of the minimum buffer size, and the recorder's internal
            // buffer is ten times the minimum. So the recorder can hold many reads' worth of
            // audio.
            byte[] tempBuffer = new byte[bufferSize];
            if (null == mAudioRecord)
                mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 10);
            // Without the microphone (permission denied or held by another app) the recorder is
            // not initialized and startRecording would throw; the UI is told as for a failed read.
            if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                mAudioRecord.release();
                mAudioRecord = null;
                handler.sendEmptyMessage(Constants.AUDIO_FOBBID);
                return;
            }
            mAudioRecord.startRecording();
            // catche collects reads, and full 2048-byte chunks are pushed from its front. Each
            // chunk is 1024 16-bit mono samples, about 23 ms at 44100 Hz. The check is strict, so
            // exactly 2048 bytes waits for the next read.
            int catcheOffset = 0;
            byte[] catche = new byte[200 * 1024];
            while (mAudioWorking == 1) {
                int bufferRead = mAudioRecord.read(tempBuffer, 0, bufferSize / 2);

                // A negative result is reported to the UI thread as message AUDIO_FOBBID, once, and
                // ends the loop.
                if (bufferRead < 0) {
                    handler.sendEmptyMessage(Constants.AUDIO_FOBBID);
                    break;
                }

                if (mAudioWorking == 1 && bufferRead > 0) {
                    // 缓存读到的数据，按2048字节分块推送
                    System.arraycopy(tempBuffer, 0, catche, catcheOffset, bufferRead);
                    // Example: 1500 bytes were left over and 1792 are read, giving 3292. One chunk
                    // is pushed and 1244 bytes remain for the next pass.
                    catcheOffset += bufferRead;
                    while (2048 < catcheOffset) {
                        // tempBuffer is free once its bytes have been copied into catche, so it is
                        // reused to hold the outgoing chunk.
                        System.arraycopy(catche, 0, tempBuffer, 0, 2048);
                        // This copy overlaps within one array. System.arraycopy handles that as if
                        // it went through a temporary copy, so the remaining bytes move to the
                        // front intact.
                        System.arraycopy(catche, 2048, catche, 0, catcheOffset - 2048);
                        catcheOffset -= 2048;
                        videoConfigControl.pushAudioData(tempBuffer, 2048, user_id);
                    }
                }
            }
            // Reached when the flag leaves 1 or a read fails. Audio stops and the recorder is
            // released on this thread, and the flag is set to 0 at the end.
            mAudioRecord.stop();
            mAudioRecord.release();
            mAudioRecord = null;
            mAudioWorking = 0;
        }
    };
    //退出发布,保存本地作品
    private void ourFinish() {
        //向本地作品数据库中添加视频数据
        saveToLocalWorks();

        // finish only schedules closing, so the LocalWorksActivity start below still runs.
        finish();
        Intent intent = new Intent();
        intent.setClass(this, LocalWorksActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so leaving always goes through confirmClose.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmClose();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //创建绝对路径保存jpg文件
    private File getCapturePath() {
        // The empty file created here is what onPreviewFrame checks when deciding whether the
        // cover still needs capturing.
        File dir = FileUtil.getCoverDir();
        File file = new File(dir, FileUtil.getFileNameNoFormat(fileName) + ".jpg");
        try {
            if (!file.exists()) file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    //关闭时提示用户，是否草稿箱或本地
    private void confirmClose() {
        // Recording, including paused: offer to save and leave. Finished: offer to keep it in
        // local works. Nothing recorded: just close.
        if (isRecording) {
            showCancleRecordDialog(this);
        } else {
            if (isRecordComplete) {
                showCanclePublishDialog(this);
            } else {
                finish();
            }
        }
    }

    // 点击返回按钮是否保存视频至草稿箱对话框
    private void showCancleRecordDialog(final Activity context) {
        final View view = View.inflate(context, R.layout.dialog_cancel_record_affirm, null);
        final Dialog dialog = new Dialog(context, R.style.transparent_p20_style);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        // set default the touch outside of dialog area dismiss this dialog.
        dialog.setCanceledOnTouchOutside(true);
        //设置次内容
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_content.setText("保存视频至草稿箱，可以进行编辑后再发布哦");
        // 叉叉，不保存
        view.findViewById(R.id.iv_exit_dialog).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing with the cross only dismisses the dialog; recording continues.
                dialog.dismiss();
            }
        });
        // 确定
        view.findViewById(R.id.btn_true).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //结束录制
                endRecord();
                dialog.dismiss();
                //退出发布,保存本地作品
                ourFinish();
            }
        });
        // 取消
        view.findViewById(R.id.btn_false).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //退出发布时是否保存到本地作品的对话框
    private void showCanclePublishDialog(final Activity context) {
        final View view = View.inflate(context, R.layout.dialog_cancel_record_affirm, null);
        final Dialog dialog = new Dialog(context, R.style.transparent_p20_style);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        // set default the touch outside of dialog area dismiss this dialog.
        dialog.setCanceledOnTouchOutside(true);
        //设置次内容
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_content.setText("保存小视频至本地作品，稍后发布");
        // 叉叉
        view.findViewById(R.id.iv_exit_dialog).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // 不发布， 点击确认本地视频自动保存
        view.findViewById(R.id.btn_true).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // saveToLocalWorks records the finished video, and the activity then finishes and
                // opens LocalWorksActivity.
                ourFinish();
                dialog.dismiss();
            }
        });
        // 取消
        view.findViewById(R.id.btn_false).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //添加本地作品数据
    private LocalWorkVideoInfo saveToLocalWorks() {
        LocalWorkVideoInfo videoInfo;
        // It returns null and shows a toast if the path, file name or user id is empty. Otherwise
        // it inserts a row marked with upload state 1 and returns that entry.
        if (TextUtils.isEmpty(video_path) || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(user_id)) {
            videoInfo = null;
            ToastUtils.showToast("视频文件不存在");
        } else {
            //向本地作品数据库中添加视频
            LocalWorksDao dao = new LocalWorksDao(this);
            videoInfo = new LocalWorkVideoInfo();
            videoInfo.setVideo_duration(duration + "");
            videoInfo.setVideo_path(video_path);
            videoInfo.setVideocover_path(getCapturePath().getAbsolutePath());
            videoInfo.setUpload_state(1);//本地视频未上传

            dao.addLocalVideo(videoInfo);
        }
        return  videoInfo;
    }

    //按10%步进设置缩放倍数，返回缩放进度
    public float setZoom(boolean isUp) {
        // Without an open camera nothing changes and the bar keeps its value.
        if (mCamera == null) return progress_zoom.getProgress();
        Camera.Parameters parameters = mCamera.getParameters();
        int original_zoom = parameters.getZoom();
        float progress = 100;
        int max_zoom = parameters.getMaxZoom();
        int zoom;
        // The current zoom is turned into a percentage, moved by 10 points and clamped to 0–100,
        // then turned back into a zoom step. Example: zoom 12 of max 60 is 20%; zooming in gives
        // 30%, and (int)(60 * 30 * 0.01) = 18.
        progress = (((float) original_zoom / (float) max_zoom) * 100);
        if (isUp) {
            progress = progress + 10;
            if (progress > 100)
                progress = 100;
        } else {
            progress = progress - 10;
            if (progress < 0)
                progress = 0;
        }
        zoom = (int) ((max_zoom * progress) * 0.01);
        parameters.setZoom(zoom);
        mCamera.setParameters(parameters);
        LogUtils.i(TAG, "progress = " + zoom);
        return progress;
    }

    // 监听应用和解锁
    private void startScreenBroadcastReceiver() {
        // Registered from initData and unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON); // 开屏
        filter.addAction(Intent.ACTION_SCREEN_OFF); // 锁屏
        filter.addAction(Intent.ACTION_USER_PRESENT); //解锁
        registerReceiver(mScreenReceiver, filter);
    }

    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        /**
         * Holds the action of the latest broadcast received.
         */
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
                LogUtils.i(TAG, "开屏=====================");

            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
                // When the screen turns off, pauseRecord runs, which unchecks the record toggle
                // and freezes the clock.
                pauseRecord();//暂停录制
                LogUtils.i(TAG, "锁屏=====================");

            } else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
                LogUtils.i(TAG, "解锁=====================");
                // On unlock, the camera is opened again in cameraDirection and preview restarts
                // through the open method.
                reOpenCamera();
            }
        }
    }

}
