/*
 * Hosts a camera video player whose decoding and rendering run through the native jniBaseMedia
 * layer and VideoConfigControl, keyed by a random player id and the current user id. Playback
 * starts only once both a play URL and a created surface exist, whichever arrives last, and runs
 * once per view. Surface, screen-on/off and window-detach events pause, resume or stop the native
 * player. Native status messages arrive on the inner Handler, which toggles the loading overlay
 * and forwards events to the listeners. It also manages a fading control overlay, a full-screen
 * layout switch and an animated height shrink/grow of the view.
 */
package com.fenriza.cloud.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.fenriza.cloud.R;
import com.fenriza.cloud.domain.User;
import com.fenriza.cloud.http.VideoConfigControl;
import com.fenriza.jingchang.avdemo.VideoPlayBin;
import com.fenriza.jingchang.avdemo.XmlManager;
import com.fenriza.jingchang.basemedia.jniBaseMedia;

import java.util.Random;

import timber.log.Timber;

/**
 * 监控播放集合
 */
public class CameraVideo extends RelativeLayout implements CompoundButton.OnCheckedChangeListener {


    /**
     * Values reported through IonPlayStausListener.onPlayStateChange as play, pause, continue and
     * stop are driven.
     */
    public static final int PLAY_STATE_PREPARE = 0;                   //待播放状态
    public static final int PLAY_STATE_PLAY = 1;                      //播放中状态
    public static final int PLAY_STATE_PAUSE = 2;                     //暂停状态
    public static final int PLAY_STATE_FINISH = 3;                    //播放完毕状态

    private final String TAG = CameraVideo.class.getSimpleName();

    /**
     * Set by setPlayUrl; while empty, firstAutoPlay does nothing.
     */
    private String playUrl;
    private String user_id, camera_id;

    /**
     * Requires the view to be inflated with an Activity context, because initView casts the
     * context to Activity.
     */
    private Activity mContext;

    private RelativeLayout layout_player;         //加载页面
    private LoadingGifLayout layout_loadding_main;              //数据loadinglayout

    private ToggleButton tgb_full_screen;            //全屏、非全屏

    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private LinearLayout layout_play;       //主播放窗口
    private VideoPlayBin mVideoPlayBin;

    private RelativeLayout layout_video_control;   //控制页面

    /**
     * Optional handler that receives message 259 or 258 when the native layer reports code 4117 or
     * 4118.
     */
    private Handler activityHandler = null;

    /**
     * Built during construction with the no-argument constructor, so it runs on the looper of the
     * thread that creates the view. playVideo and continuePlayVideo register it with jniBaseMedia,
     * so native status codes reach it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Asks VideoConfigControl to register the play callback again for this player id,
                // as playVideo does before it starts playback.
                case 9999:
                    videoConfigControl.startPlayCallBack(playerId);
                    break;
                case 330:
                    final int nCode = msg.arg1;
                    mVideoPlayBin = (VideoPlayBin) msg.obj;
                    if (drag) {
                        drag = false;
                    }
                    break;
                // Codes 3 and 4102 hide the loading overlay and report data ready. Codes 1, 4 and
                // 4101 show it and report waiting.
                case 3:
                    Timber.d("连接成功");
                    layout_loadding_main.setVisibility(View.GONE);
                    layout_loadding_main.hindIamgeBg();
                    if (mIonPlayStatusListener != null) {
                        mIonPlayStatusListener.onDataPrepared();
                    }
                    break;
                case 1:
                    Timber.d("连接中");
                    layout_loadding_main.setVisibility(View.VISIBLE);
                    if (mIonPlayStatusListener != null) {
                        mIonPlayStatusListener.onWaitData();
                    }
                    break;
                case 4:
                    Timber.d("连接失败");
                    layout_loadding_main.setVisibility(View.VISIBLE);
                    if (mIonPlayStatusListener != null) {
                        mIonPlayStatusListener.onWaitData();
                    }
                    break;
                // Code 12 goes only to the error listener; the loading overlay is left as it is.
                case 12:
                    //无效的地址
                    if (onPlayErrorListener != null) {
                        onPlayErrorListener.innvalidUrl();
                    }
                    break;
                case 13:
                    //播放完成
                    Timber.d("播放完成");
                    isPlaying = false;
                    stopVideo();
                    break;

                // Screenshot results are not handled here; they are forwarded to the activity
                // handler as 259 for code 4117 and 258 for code 4118.
                case 4117:
                    Timber.d("截屏成功!");
                    if (activityHandler != null) {
                        activityHandler.sendEmptyMessage(259);
                    }
                    break;
                case 4118:
                    Timber.d("截屏失败!");
                    if (activityHandler != null) {
                        activityHandler.sendEmptyMessage(258);
                    }
                    break;
                // Codes 4112 and 4113 are only logged; no listener or UI change follows.
                case 4112:
                    Timber.d("心跳异常");
                    break;
                case 4101:
                    //网络不佳，等待数据
                    Timber.d("网络不佳，等待数据");
                    layout_loadding_main.setVisibility(View.VISIBLE);
                    if (mIonPlayStatusListener != null) {
                        mIonPlayStatusListener.onWaitData();
                    }
                    break;
                case 4102:
                    //网络良好，取消等待数据
                    Timber.d("网络良好，取消等待数据");
                    layout_loadding_main.setVisibility(View.GONE);
                    layout_loadding_main.hindIamgeBg();
                    if (mIonPlayStatusListener != null) {
                        mIonPlayStatusListener.onDataPrepared();
                    }
                    break;
                case 4113:
                    Timber.d("直播推流异常结束");
                    break;
                case 4114:
                    Timber.d("观看直播异常结束");
                    if (mIonPlayStatusListener != null) {
                        mIonPlayStatusListener.pullError();
                    }
                    break;
                case 4115:
                    Timber.d("观看录播异常结束");
                    if (mIonPlayStatusListener != null) {
                        mIonPlayStatusListener.playError();
                    }
                    break;
            }
        }

    };
    private boolean drag = false;

    /**
     * Random id in the range 10000 to 99998, assigned in initData. It names this player in every
     * native and VideoConfigControl call.
     */
    private int playerId;
    /**
     * Starts at 0, equal to SURFACE_STATE_DESTROYED, so firstAutoPlay waits until surfaceCreated
     * sets it to 1.
     */
    private int SURFACE_STATE;
    /**
     * Cleared by the first successful firstAutoPlay, so later surface creations or URL changes
     * never restart playback through that path.
     */
    private boolean isFirstPlay = true;
    private int SURFACE_STATE_CREATED = 1;
    private int SURFACE_STATE_DESTROYED = 0;
    /**
     * Set by playVideo and cleared only by code 13. Resume on screen-on or surface creation, pause
     * on screen-off or pausePlay, and stop on detach all check it.
     */
    private boolean isPlaying = false;

    private boolean isFullScreen = false;


    /**
     * Layout size recorded by setWH; setNoFullScreen restores it and both scale animations compute
     * heights from it.
     */
    private int view_width, view_height;
    private int surface_width, surface_height;

    private IOnFullScreenListener mOnFullScreenListener;
    private IonPlayStausListener mIonPlayStatusListener;

    /**
     * Tracks whether the control overlay is shown; clickHideController flips it each time it runs.
     */
    private boolean isControlShow = true;
    private IOnPlayErrorListener onPlayErrorListener;
    private int screen_width;
    private int screen_height;

    private boolean ignoreStatusBar;

    private boolean isLiveMode = false;

    private VideoConfigControl videoConfigControl;

    private final int SCALE_DURATION = 500;

    public static final int SCALE_BIG = 1;           //放大
    public static final int SCALE_SMALL = 2;         //缩小

    /**
     * Starts at SCALE_BIG, so a first scaleAnimation(SCALE_BIG) does nothing.
     */
    private int CURRENT_SCALE_STATE = SCALE_BIG;

    private onVideoOptionListener listener = null;


    public CameraVideo(Context context) {
        super(context);
        initView(context);
        initData();
    }

    public CameraVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initData();
    }

    public CameraVideo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        initData();
    }

    public void setActivityHandler(Handler activityHandler) {
        this.activityHandler = activityHandler;
    }

    private void initView(Context context) {
        // Screen size is read once here, so later rotation does not change the full-screen or
        // centering values.
        mContext = (Activity) context;
        screen_width = mContext.getWindowManager().getDefaultDisplay().getWidth();
        screen_height = mContext.getWindowManager().getDefaultDisplay().getHeight();

        LayoutInflater.from(context).inflate(R.layout.layout_camera_video_player, this);

        layout_player = (RelativeLayout) findViewById(R.id.layout_player);

        layout_loadding_main = (LoadingGifLayout) findViewById(R.id.layout_loadding_main);

        tgb_full_screen = (ToggleButton) findViewById(R.id.tgb_full_screen);     //全屏
        layout_play = (LinearLayout) findViewById(R.id.layout_play);
        mSurfaceView = (SurfaceView) findViewById(R.id.surface_camera);
        mSurfaceHolder = mSurfaceView.getHolder();
        layout_video_control = (RelativeLayout) findViewById(R.id.layout_video_control);

        registerListener();
    }


    private void registerListener() {
        tgb_full_screen.setOnCheckedChangeListener(this);

        // The surface callbacks connect the native renderer to the SurfaceView lifecycle.
        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Pauses on every destroy, even before playback has started; pauseVideo catches
                // any exception from that call.
                SURFACE_STATE = SURFACE_STATE_DESTROYED;
                pauseVideo();
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                SURFACE_STATE = SURFACE_STATE_CREATED;
                // In live mode a running stream is resumed on the new surface; otherwise the
                // control overlay is forced visible. Both then try the first auto-play.
                if (isLiveMode) {
                    if (isPlaying) {
                        continuePlayVideo();
                    }
                } else {
                    willShowController(true);
                }

                firstAutoPlay();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Skipped while a scale animation runs, because each animation frame resizes the
                // view and would resend the surface repeatedly.
                if (!scaling)
                    setSurface();
                Timber.d("surfaceChanged===========");
            }
        });

        layout_player.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                clickHideController();
            }
        });
    }

    public int getPlayerId() {
        return playerId;
    }


    /**
     * rand.nextInt(89999) gives 0 to 89998, so adding 10000 keeps playerId at five digits: 10000
     * to 99998.
     */
    private void initData() {
        Random rand = new Random();
        playerId = rand.nextInt(89999) + 10000;
        user_id = User.getUser().getId() + "";
        videoConfigControl = new VideoConfigControl();
        // During construction no setter has run yet, so the listener is still null at this point.
        if (mIonPlayStatusListener != null) {
            mIonPlayStatusListener.onPlayStateChange(PLAY_STATE_PREPARE);
        }
    }


    /**
     * Builds an XML descriptor from the user and player ids and hands the holder's current Surface
     * to the native layer. It is repeated after every surface or layout change so rendering
     * follows the current surface.
     */
    private void setSurface() {
        String sXml = XmlManager.surface(user_id, playerId);
        jniBaseMedia.SetSurface(sXml, 2, mSurfaceHolder.getSurface());
    }

    /**
     * Stores the source, then tries to start, which succeeds only if the surface already exists
     * and nothing has played yet.
     */
    public void setPlayUrl(String url, String camera_id) {
        this.playUrl = url;
        this.camera_id = camera_id;
        firstAutoPlay();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        //判断是否为用户点击
        if (buttonView.isPressed()) {
            switch (buttonView.getId()) {
                case R.id.tgb_full_screen:
                    // Checked maps to onPortraitScreen and unchecked to onLandscapeFullScreen; no
                    // layout change happens here.
                    if (isChecked) {
                        if (listener != null) {
                            listener.onPortraitScreen();
                        }
                    } else {
                        if (listener != null) {
                            listener.onLandscapeFullScreen();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * All three conditions must hold: a non-empty URL, a created surface and no earlier start.
     * Live mode passes play tag 1 and recorded mode passes 0.
     */
    private void firstAutoPlay() {
        if (!TextUtils.isEmpty(playUrl)) {
            if (SURFACE_STATE == SURFACE_STATE_CREATED) {
                if (isFirstPlay) {
                    if (isLiveMode) {
                        playVideo(playUrl, 1, camera_id);
                    } else {
                        playVideo(playUrl, 0, camera_id);
                    }
                    isFirstPlay = false;
                }
            }
        }
    }

    /**
     * The surface and message handler are registered before play_video_start, so the first native
     * messages and frames already have a target. A fresh VideoPlayBin is given to the native layer
     * on each start.
     */
    private void playVideo(String playUrl, int playTag, String camera_id) {
        setSurface();
        jniBaseMedia.SetMessageHandler(handler);
        jniBaseMedia.SetEventCallback("EventCallback", 0, 0);
        videoConfigControl.startPlayCallBack(playerId);
        jniBaseMedia.SetVideoPlayBin(new VideoPlayBin());
        videoConfigControl.play_video_start(user_id, playUrl, playerId, playTag, camera_id);
        isPlaying = true;
        if (mIonPlayStatusListener != null) {
            mIonPlayStatusListener.onPlayStateChange(PLAY_STATE_PLAY);
        }
    }

    private void pauseVideo() {
        try {
            Timber.d("pauseVideo=============");
            // Any exception from the native pause is printed and swallowed, so the listener is
            // then not told about the pause.
            videoConfigControl.play_video_pause(user_id, playerId);
            if (mIonPlayStatusListener != null) {
                mIonPlayStatusListener.onPlayStateChange(PLAY_STATE_PAUSE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After resuming, the handler and surface are set again, because the surface may have been
     * recreated while paused.
     */
    private void continuePlayVideo() {
        Timber.d("continuePlayVideo=============");
        videoConfigControl.ContinuePlay(user_id, playerId);
        jniBaseMedia.SetMessageHandler(handler);

        setSurface();
        if (mIonPlayStatusListener != null) {
            mIonPlayStatusListener.onPlayStateChange(PLAY_STATE_PLAY);
        }
    }

    private void stopVideo() {
        Timber.d("stopVideo=============" + playerId);
        // Uses the same tag as playVideo, 1 for live and 0 for recorded, plus the camera id.
        // isPlaying is left unchanged here.
        if (isLiveMode) {
            videoConfigControl.play_video_stop(user_id, playerId, 1, camera_id);
        } else {
            videoConfigControl.play_video_stop(user_id, playerId, 0, camera_id);
        }
        if (mIonPlayStatusListener != null)
            mIonPlayStatusListener.onPlayStateChange(PLAY_STATE_FINISH);
    }


    /**
     * Stops the native player when the view leaves its window, but only if playback started and
     * code 13 has not arrived yet.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (isPlaying) {
            stopVideo();
        }
    }

    /**
     * Writes straight into the existing layout params and records the size for later restores and
     * scale animations. It must be called after the view has layout params, or getLayoutParams
     * returns null.
     */
    public void setWH(int w, int h) {
        view_width = w;
        view_height = h;

        getLayoutParams().width = view_width;
        getLayoutParams().height = view_height;
    }

    /**
     * A zero width is ignored completely, height included, so setNoFullScreen then leaves the play
     * area at whatever size it had.
     */
    public void setSurfaceViewWH(int w, int h) {
        if (w != 0) {
            surface_width = w;
            surface_height = h;

            layout_play.getLayoutParams().width = w;
            layout_play.getLayoutParams().height = h;
        }
    }


    private void setSurfaceViewFull() {

        // The play area fills this view.
        layout_play.getLayoutParams().width = LayoutParams.MATCH_PARENT;
        layout_play.getLayoutParams().height = LayoutParams.MATCH_PARENT;
    }

    public void setIgnoreStatusBar(boolean ignoreStatusBar) {
        this.ignoreStatusBar = ignoreStatusBar;
    }

    public void setOnFullScreenListener(IOnFullScreenListener mOnFullScreenListener) {
        this.mOnFullScreenListener = mOnFullScreenListener;
    }

    /**
     * Restores the sizes recorded by setWH and setSurfaceViewWH, clears the top margin, then
     * resends the surface for the new size.
     */
    private void setNoFullScreen() {
        if (mOnFullScreenListener != null) {
            mOnFullScreenListener.onNoFullScreen();
        }

        LayoutParams layoutparams = (LayoutParams) getLayoutParams();
        layoutparams.width = view_width;
        layoutparams.height = view_height;

        setSurfaceViewWH(surface_width, surface_height);

        Timber.d("setNoFullScreen");
        layoutparams.topMargin = 0;
        setLayoutParams(layoutparams);

        setSurface();

        isFullScreen = false;
    }

    private void setFullScreen() {
        if (mOnFullScreenListener != null) {
            mOnFullScreenListener.onFullScreen();
        }

        Timber.d("setFullScreen");
        LayoutParams layoutparams = (LayoutParams) getLayoutParams();
        // The status bar height is subtracted unless ignoreStatusBar is set. For example, a 1920
        // px screen with a 72 px status bar gives a 1848 px tall view.
        if (ignoreStatusBar) {
            layoutparams.width = screen_width;
            layoutparams.height = screen_height;
        } else {
            layoutparams.width = screen_width;
            layoutparams.height = screen_height - getStatusBarHeight();
        }

        setSurfaceViewFull();
        setLayoutParams(layoutparams);

        setSurface();
        isFullScreen = true;
    }

    /**
     * Looks up the platform dimension named status_bar_height and returns 0 when the resource id
     * is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In full screen, Back is consumed and only leaves full screen; other keys and Back
        // outside full screen go to the default handling.
        if (isFullScreen) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                onBack();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * setNoFullScreen always runs, even when the view is not in full screen, and the full-screen
     * listener is notified each time.
     */
    public void onBack() {
        setNoFullScreen();
    }

    /**
     * 显示或隐藏控制器
     */
    private void clickHideController() {
        if (isControlShow) {
            // Drops any pending message with what 2 from the handler before the overlay fades out.
            handler.removeMessages(2);
            isControlShow = false;
            // Fades out over 200 ms. When the fade ends, the animation is cleared and the view set
            // to GONE, so the hidden overlay no longer takes touches.
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(200);
            alphaAnimation.setFillAfter(true);
            layout_video_control.startAnimation(alphaAnimation);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    layout_video_control.clearAnimation();
                    layout_video_control.setVisibility(View.GONE);
                }
            });
        } else {
            // The view is made visible before the fade-in starts, because an animation on a GONE
            // view would not be drawn.
            layout_video_control.setVisibility(View.VISIBLE);
            isControlShow = true;
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(200);
            alphaAnimation.setFillAfter(true);
            layout_video_control.startAnimation(alphaAnimation);
        }

    }

    /**
     * Sets the flag to the opposite of the wanted state so the toggle lands on it. For example,
     * isShow true sets isControlShow false, and clickHideController then shows the overlay.
     */
    private void willShowController(boolean isShow) {
        isControlShow = !isShow;
        clickHideController();
    }

    public void setLiveMode(boolean isLiveMode) {
        this.isLiveMode = isLiveMode;
        // In live mode the player area is disabled, so taps on it no longer toggle the control
        // overlay.
        layout_player.setEnabled(!isLiveMode);
    }


    public void setIonPlayStatusListener(IonPlayStausListener mIonPlayStatusListener) {
        this.mIonPlayStatusListener = mIonPlayStatusListener;
    }

    @SuppressLint("NewApi")
    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);

        // Screen off pauses and screen on resumes, but only while isPlaying is true.
        if (screenState == SCREEN_STATE_ON) {
            if (isPlaying) {
                continuePlayVideo();
            }
        } else if (screenState == SCREEN_STATE_OFF) {
            if (isPlaying) {
                pauseVideo();
            }

        }
    }

    /**
     * 不设置全屏
     */
    public void setFullScreenable(boolean canFullscreen) {

    }

    /**
     * 播放窗口放大和缩小
     *
     * @param scaleType 类型
     */
    public void scaleAnimation(int scaleType) {
        // Values other than SCALE_BIG and SCALE_SMALL are ignored.
        switch (scaleType) {
            case SCALE_BIG:
                scaleBig();
                break;
            case SCALE_SMALL:
                scaleSmall();
                break;
            default:
                break;
        }
    }

    /**
     * The animator keeps scaleY at 1.0 and only serves as a 500 ms clock. Each frame sets the view
     * height to view_height/3 + (1 - f) * view_height * 2/3. With view_height 600 this is 600 at
     * f=0, 400 at f=0.5 and 200 at f=1.
     */
    private void scaleSmall() {
        if (CURRENT_SCALE_STATE != SCALE_SMALL && !scaling) {
            CURRENT_SCALE_STATE = SCALE_SMALL;
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mSurfaceView, "scaleY", new float[]{1.0f, 1.0f});
            scaleYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedFraction = animation.getAnimatedFraction(); //执行的点
                    Timber.d("animatedFraction=====" + animatedFraction);
                    LayoutParams layoutParam = (LayoutParams) getLayoutParams();
                    layoutParam.height = (int) (view_height / 3 + (1 - animatedFraction) * view_height * 2.0f / 3.0f);
                    setLayoutParams(layoutParam);

                }
            });
            scaleYAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Set on start and cleared on end. This blocks a second scale call and the
                    // setSurface in surfaceChanged until the animation finishes.
                    scaling = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The SurfaceView's parent must use LinearLayout params. It is shrunk to a
                    // third and centred against the screen width; for example, view_width 1080 on
                    // a 1080 px screen gives width 360 and left margin 360.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mSurfaceView.getLayoutParams();
                    layoutParams.width = view_width / 3;
                    layoutParams.height = view_height / 3;
                    layoutParams.topMargin = 0;
                    layoutParams.leftMargin = (screen_width - layoutParams.width) / 2;
                    mSurfaceView.setLayoutParams(layoutParams);

                    scaling = false;

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            scaleYAnimator.setDuration(SCALE_DURATION);
            scaleYAnimator.start();
        }
    }

    /**
     * Static, so every CameraVideo instance shares it. An animation in one view blocks scaling and
     * surfaceChanged surface updates in all the others.
     */
    public static boolean scaling = false;

    /**
     * Mirror of scaleSmall: height runs from view_height/3 at f=0 to view_height at f=1. With
     * view_height 600 it goes from 200 through 400 to 600.
     */
    private void scaleBig() {
        if (CURRENT_SCALE_STATE != SCALE_BIG && !scaling) {
            CURRENT_SCALE_STATE = SCALE_BIG;
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mSurfaceView, "scaleY", new float[]{1.0f, 1.0f});
            scaleYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedFraction = animation.getAnimatedFraction(); //执行的点
                    LayoutParams layoutParam = (LayoutParams) getLayoutParams();
                    layoutParam.height = (int) (view_height / 3 + view_height * (animatedFraction) * 2.0f / 3.0f);
                    setLayoutParams(layoutParam);

                }
            });
            scaleYAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    scaling = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Restores the full recorded size. The left margin is (screen_width -
                    // view_width) / 2, which is 0 when the view spans the screen.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mSurfaceView.getLayoutParams();
                    layoutParams.width = view_width;
                    layoutParams.height = view_height;
                    layoutParams.topMargin = 0;
                    layoutParams.leftMargin = (screen_width - layoutParams.width) / 2;
                    mSurfaceView.setLayoutParams(layoutParams);

                    scaling = false;

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            scaleYAnimator.setDuration(SCALE_DURATION);
            scaleYAnimator.start();
        }
    }

    public void setOnPlayErrorListener(IOnPlayErrorListener onPlayErrorListener) {
        this.onPlayErrorListener = onPlayErrorListener;
    }

    /**
     * 暂停播放
     */
    public void pausePlay() {
        // Public pause and resume act only while isPlaying is true, so calls before the first
        // start or after code 13 are ignored.
        if (isPlaying) {
            pauseVideo();
        }
    }


    public void continuePlay() {
        if (isPlaying) {
            continuePlayVideo();
        }

    }

    /**
     * 设置进入加载时封面（空实现）
     */
    public void setLoadingBg(String loadingBg) {

    }


    public void setVideoOptionListener(onVideoOptionListener listener) {
        this.listener = listener;
    }


    /**
     * Receives callbacks from setFullScreen and setNoFullScreen before they change the layout.
     */
    public interface IOnFullScreenListener {
        void onFullScreen();

        void onNoFullScreen();
    }

    /**
     * Receives the full-screen toggle changes made by the user's touch; this class does not change
     * its own layout for them.
     */
    public interface onVideoOptionListener {
        void onPortraitScreen();

        void onLandscapeFullScreen();
    }

    /**
     * onWaitData and onDataPrepared follow the loading overlay. pullError and playError come from
     * native codes 4114 and 4115, and onPlayStateChange receives the PLAY_STATE values.
     */
    public interface IonPlayStausListener {
        void onWaitData();

        void onDataPrepared();

        void pullError();

        void playError();

        void onPlayStateChange(int playState);
    }

    /**
     * Called for native code 12 only.
     */
    public interface IOnPlayErrorListener {
        void innvalidUrl();
    }
}
