/*
 * Plays one camera's live stream, keeps the screen on while the screen is visible, and lets the
 * user take screenshots that are uploaded to Qiniu storage and then recorded on the server. The
 * camera arrives as a CloudStore extra; getDetail, run on window attach, reloads it, sets the
 * title, starts the RTMP stream and fills the screenshot tab. A shots request goes through
 * screenCapture to the native player, whose result comes back as a Handler message; success then
 * flows through getToken, upload and saveShots, which share filePath, token and domain.
 * Orientation changes resize the player and hide the title bar in landscape, and the back key
 * leaves landscape before it closes the screen.
 */
package com.fenriza.cloud.ui.activity.usercenter.cloud;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.fenriza.cloud.R;
import com.fenriza.cloud.domain.BaseModel;
import com.fenriza.cloud.domain.CloudStore;
import com.fenriza.cloud.http.CloudCamera;
import com.fenriza.cloud.http.HttpCall;
import com.fenriza.cloud.http.HttpRequest;
import com.fenriza.cloud.http.Requst;
import com.fenriza.cloud.http.Response;
import com.fenriza.cloud.rxeventbus.RxBus;
import com.fenriza.cloud.rxeventbus.eventbean.CameraCloudStoreEvent;
import com.fenriza.cloud.ui.BaseActivity;
import com.fenriza.cloud.ui.fragment.CameraControlFragment;
import com.fenriza.cloud.ui.fragment.CameraControlListener;
import com.fenriza.cloud.ui.fragment.CameraShotsFragment;
import com.fenriza.cloud.util.FileUtils;
import com.fenriza.cloud.util.ImageUtils;
import com.fenriza.cloud.util.ScreenUtil;
import com.fenriza.cloud.widget.CameraVideo;
import com.fenriza.cloud.widget.PagerSlidingTabStrip;
import com.fenriza.jingchang.avdemo.XmlManager;
import com.fenriza.jingchang.basemedia.jniBaseMedia;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class CameraDetailActivity extends BaseActivity implements CameraControlListener, Handler.Callback, CameraVideo.onVideoOptionListener {
    // 播放器截屏结果消息
    private static final int XMC_PLAY_VIDEO_CAPTURE_ERROR = 258;
    /**
     * handleMessage matches msg.what against these two codes; any other code is ignored.
     */
    private static final int XMC_PLAY_VIDEO_CAPTURE = 259;

    /**
     * Created in onCreate before initView, because initView hands it to the player.
     */
    Handler mHandler = null;
    private CameraShotsFragment mShotsFragment;
    private CameraControlFragment mControlFragment;
    private CameraVideo layoutBasePlayer;//播放器
    private PowerManager powerManager;
    /**
     * Full wake lock, acquired in onResume and released in onPause, so the screen stays on only
     * while the stream is visible.
     */
    private PowerManager.WakeLock wakeLock;
    private ViewPager mViewPager;
    private PagerSlidingTabStrip mTabs;
    private MyPagerAdapter mPagerAdapter;
    private CloudStore mCloudStore;
    /**
     * Path of the latest capture; set by screenCapture and read later by upload for both the image
     * and its storage key.
     */
    private String filePath = "";
    /**
     * True from the moment a capture is sent until handleMessage gets its result; while true,
     * screenCapture sends nothing new.
     */
    private boolean isCap = false;

    /**
     * Upload token and URL prefix from the token service, cached after the first successful fetch
     * so later screenshots skip that request.
     */
    private String token = "";
    private String domain = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_detail);
        setTitle("摄像头");
        mCloudStore = (CloudStore) getIntent().getSerializableExtra("CLOUD");
        // Built on the main thread in onCreate, so it is bound to the main looper and
        // handleMessage runs on the UI thread.
        mHandler = new Handler(this);
        // initVideo must follow initView, since it uses the player view found there.
        initView();
        initVideo();

        // A CameraCloudStoreEvent replaces the current camera and title, e.g. after a rename in
        // settings. The subscription ends with the screen, in onDestroy.
        addSubscription(RxBus.getInstance().toObserverable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if(o instanceof CameraCloudStoreEvent){
                    mCloudStore=((CameraCloudStoreEvent) o).cloudStore;
                    setTitle(TextUtils.isEmpty(mCloudStore.getMac_name()) ? "摄像头" : mCloudStore.getMac_name());
                }
            }
        }));
    }



    @Override
    public void onRightButtonPressed() {
        super.onRightButtonPressed();
        // Settings get the current mCloudStore, which getDetail or a CameraCloudStoreEvent may
        // have replaced since onCreate.
        if(mCloudStore!=null) {
            startActivity(new Intent(this, CameraSettingActivity.class).putExtra("CLOUD",mCloudStore));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        wakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        wakeLock.release();
        // Playback is paused along with releasing the wake lock, so nothing plays while the screen
        // is hidden.
        layoutBasePlayer.pausePlay();
    }

    private void initVideo() {
        // Player fills the screen width at a 4:3 height; e.g. a width of 1080 px gives 1080 * 0.75
        // = 810 px.
        layoutBasePlayer.setWH(ScreenUtil.getScreenWidth(), (int) (ScreenUtil.getScreenWidth() * 0.75f));
        layoutBasePlayer.setIgnoreStatusBar(true);
    }

    private void initView() {
        mShotsFragment = new CameraShotsFragment();
        mControlFragment = new CameraControlFragment();


        powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen at full brightness while held; "myLock" is only a tag.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "myLock");

        layoutBasePlayer = (CameraVideo) getView(R.id.baseVideoPlayerRelativeLayout);
        // Capture results reach handleMessage through mHandler; this activity also serves as the
        // player's option listener.
        layoutBasePlayer.setActivityHandler(mHandler);
        layoutBasePlayer.setVideoOptionListener(this);

        mViewPager = (ViewPager) getView(R.id.viewPager);
        mTabs = (PagerSlidingTabStrip) getView(R.id.tabs);
        // Tabs stretch across the full width, with a 2 dp indicator and a thin underline.
        mTabs.setShouldExpand(true);
        mTabs.setIndicatorHeight(ScreenUtil.dp2px(2));
        mTabs.setUnderlineHeight(1);
        mTabs.setUnderlineColor(R.color.color_3);
        mTabs.setTextSize((int) getResources().getDimension(R.dimen.font_2));
        mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mTabs.setViewPager(mViewPager);
    }

    @Override
    public boolean handleMessage(Message msg) {

        // Both results clear isCap so another capture may start; only success goes on to getToken
        // and the upload.
        switch (msg.what) {
            case XMC_PLAY_VIDEO_CAPTURE_ERROR: {
                isCap = false;
                toast("截屏失败!");
            }
            break;
            case XMC_PLAY_VIDEO_CAPTURE: {
                isCap = false;

                toast("截屏成功!");


                getToken();


            }
            break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this one.
        return false;
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Tab titles in page order: screenshots first, control second.
         */
        private String[] list = new String[]{getString(R.string.camera_screenshot), getString(R.string.camera_control)};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return list[position];
        }

        @Override
        public int getCount() {
            return list.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 maps to the shots fragment and any other position to the control
            // fragment; both are the instances made in initView, which other methods also call
            // directly.
            return position == 0 ? mShotsFragment : mControlFragment;
        }

    }

    private void screenCapture() {

        // With a capture still in progress the user is asked to wait and no new request is sent.
        if (isCap) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toast("正在截屏中,请稍等...");
                }
            });
        } else {
            isCap = true;
            // Target path for the capture, kept in filePath for upload.
            filePath = FileUtils.getSaveConverPath().getAbsolutePath();
            // Asks the native player to write a capture of this player to filePath; if no player
            // view exists, player id 0 is used. The outcome is expected as one of the two capture
            // messages.
            jniBaseMedia.PlayControl(XmlManager.playVideoCapture(filePath, layoutBasePlayer == null ? 0 : layoutBasePlayer.getPlayerId()), 2);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Each attach to a window reloads the camera details from the server.
        getDetail();
    }

    void getDetail() {
        // With no camera extra nothing loads and the title stays at its default.
        if (mCloudStore != null) {
            Requst requst = new Requst();
            requst.put("mac_id", mCloudStore.getMac_id());
            Subscription sub = CloudCamera.cameraDetail(requst).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Response<CloudStore>>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Response<CloudStore> response) {
                    if (response.isReqSuc()) {
                        CloudStore cs = response.getData();
                        // The fetched camera replaces the passed one before the null check, so
                        // null data leaves mCloudStore null and the later camera requests do
                        // nothing.
                        mCloudStore = cs;
                        if (cs != null) {
                            // A missing or empty name falls back to the default title.
                            setTitle(TextUtils.isEmpty(cs.getMac_name()) ? "摄像头" : mCloudStore.getMac_name());
                            // Live mode is set first: the URL starts playback at once when the
                            // surface is already there.
                            layoutBasePlayer.setLiveMode(true);
                            layoutBasePlayer.setPlayUrl(cs.getLive_rtmp_url(), "0");
                            // The server's saved screenshots fill the shots tab.
                            mShotsFragment.addImageToList(cs.getScreen_shots());
                        }
                    }
                }
            });
            addSubscription(sub);
        }
    }

    void getToken() {
        // A cached token is reused; the token service is only asked while no token is held.
        if (!TextUtils.isEmpty(token)) {
            upload(token);
        } else {
            HttpCall httpCallPost = new HttpCall();
            httpCallPost.setMethodtype(HttpCall.METHOD_POST);
            httpCallPost.setUrl("http://203.0.113.10/qiniu/uptoken");

            HashMap<String, String> paramsPost = new HashMap<String, String>();
            // The parameter map is empty, so the POST sends no fields.
            httpCallPost.setParams(paramsPost);

            new HttpRequest() {
                @Override
                public void onResponse(String response) {
                    super.onResponse(response);
                    Timber.d(response);
                    if (TextUtils.isEmpty(response)) {
                        toast("获取Token失败!");
                    } else {
                        try {

                            // Expects {"data":{"uptoken":..,"domain":..}}. A parse failure
                            // uploads nothing and tells the user as an empty answer does.
                            JSONObject j = new JSONObject(response).getJSONObject("data");

                            // token and domain are stored before the upload, so the next
                            // screenshot skips the token request.
                            token = j.getString("uptoken");
                            domain = j.getString("domain");


                            upload(token);
                        } catch (Exception e) {
                            e.printStackTrace();
                            toast("获取Token失败!");
                        }


                    }

                }
            }.execute(httpCallPost);
        }
    }

    void upload(String token) {
        // Uploads above 512 KB go in 256 KB chunks; e.g. a 600 KB image is sent as 256 + 256 + 88
        // KB, while a 400 KB image goes in one request.
        Configuration config = new Configuration.Builder().chunkSize(256 * 1024)  //分片上传时，每片的大小
                .putThreshhold(512 * 1024)  // 启用分片上传阀值
                .connectTimeout(10) // 链接超时，秒
                .responseTimeout(60) // 服务器响应超时，秒
                .zone(Zone.zone0) // 设置区域
                .build();
        UploadManager uploadManager = new UploadManager(config);
        // The capture file is decoded to a bitmap and re-encoded by ImageUtils.Bitmap2Bytes, so
        // the uploaded bytes come from the bitmap rather than straight from the file.
        Bitmap bitmap = ImageUtils.decodeUriAsBitmap(Uri.fromFile(new File(filePath)));
        if (bitmap == null) {
            toast("获取图片失败!");
        } else {
            final byte[] data = ImageUtils.Bitmap2Bytes(bitmap);

            // The storage key is the capture's file name; the saved URL is domain followed by that
            // key, e.g. domain "X/" and key "shot.jpg" give "X/shot.jpg".
            final String key = FileUtils.fileName(filePath);
            uploadManager.put(data, key, token, new UpCompletionHandler() {
                public void complete(String key, ResponseInfo info, JSONObject res) {
                    Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                    // A failed upload is only logged: no message is shown and no screenshot is
                    // saved on the server.
                    if (info != null && info.isOK()) {
                        saveShots(domain + key);
                    }
                }
            }, null);

        }
    }

    void saveShots(final String imagrUrl) {
        if (mCloudStore != null) {
            Requst req = new Requst();
            req.put("mac_id", mCloudStore.getMac_id());
            req.put("video_id", mCloudStore.getVideo_id());
            // Records the uploaded image URL against this camera's mac_id and video_id.
            req.put("screen_shot", imagrUrl);
            CloudCamera.cameraSetcamerashot(req).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Response<BaseModel>>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(Response<BaseModel> response) {
                    toast(response.getInfo());
                    // The new screenshot is inserted at position 0, so it heads the list.
                    if (response.isReqSuc() && null != mShotsFragment) {
                        mShotsFragment.addImageToList(0, imagrUrl);
                    }
                }
            });
        }
    }

    @Override
    public void shots() {
        Timber.i("截屏===========================================================================================================");
        screenCapture();
    }

    @Override
    public void changeCamera(int direction) {
        toast("敬请期待");
    }

    void changeDirect(final int direction) {
        if (mCloudStore != null) {
            Requst req = new Requst();
            req.put("mac_id", mCloudStore.getMac_id());
            // Sends the direction as the control command, with presstime 0; the server's info text
            // is shown as the only feedback.
            req.put("cmd", direction);
            req.put("presstime", 0);
            CloudCamera.cameraCameractl(req).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Response<BaseModel>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Response<BaseModel> response) {
                    toast(response.getInfo());
                }
            });
        }
    }

    /**
     * Tracks the requested orientation so the back key can leave full screen before it closes the
     * screen.
     */
    private boolean isLandscape = false;

    // 屏幕方向改变时的回调
    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // In landscape the player fills its parent and the title bar turns INVISIBLE, so it keeps
        // its place in the layout.
        if (this.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutBasePlayer.setLayoutParams(layoutParams);
            mBar.setVisibility(View.INVISIBLE);
            isLandscape = true;
        } else if (this.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutBasePlayer.getLayoutParams();
            // In portrait the top margin equals the title bar height so the player sits below it,
            // and the 4:3 size from initVideo is restored.
            layoutParams.topMargin = mBar.getHeight();
            layoutBasePlayer.setLayoutParams(layoutParams);
            layoutBasePlayer.setWH(ScreenUtil.getScreenWidth(), (int) (ScreenUtil.getScreenWidth() * 0.75f));
            mBar.setVisibility(View.VISIBLE);
            isLandscape = false;
        }
    }

    /**
     * 竖屏时切换为横屏
     */
    @Override
    public void onPortraitScreen() {
        if (this.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // isLandscape is set as soon as the change is requested, before onConfigurationChanged
            // runs.
            isLandscape = true;
        }
    }

    /**
     * 横屏时切换为竖屏
     */
    @Override
    public void onLandscapeFullScreen() {
        if (this.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Cleared at once, like in onPortraitScreen, so a back press right after this closes
            // the screen.
            isLandscape = false;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // In landscape the first back press only returns to portrait and a second one closes the
        // screen; the back key is always consumed by returning true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isLandscape) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                finish();
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }


}
