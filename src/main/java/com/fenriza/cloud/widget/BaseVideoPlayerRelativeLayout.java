/*
 * Hosts a SurfaceView player and its control bar. Playback runs through a VideoConfigControl
 * object and native jniBaseMedia calls, and native status messages come back as UI changes and
 * listener callbacks. Playback starts in firstAutoPlay only after a URL has been set and the
 * surface exists. Each start draws a new random playerId, which later pause, continue, seek and
 * stop calls reuse. Full-screen toggling and the scale animations resize layout params, and
 * setSurface passes the surface to native code again after a size change.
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
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.sharesdk.framework.ShareSDK;

import com.fenriza.cloud.R;
import com.fenriza.cloud.domain.User;
import com.fenriza.cloud.http.VideoConfigControl;
import com.fenriza.jingchang.avdemo.VideoPlayBin;
import com.fenriza.jingchang.avdemo.XmlManager;
import com.fenriza.jingchang.basemedia.jniBaseMedia;
import com.fenriza.record.utils.DateUtil;
import com.fenriza.record.utils.LogUtils;

import java.util.Random;

/**
 * 视频 播放窗口
 */
public class BaseVideoPlayerRelativeLayout extends RelativeLayout implements
		CompoundButton.OnCheckedChangeListener

{

	public static final int SCALE_BIG = 1;// 放大动画

	public static final int SCALE_SMALL = 2;// 缩小动画

	private final String TAG = BaseVideoPlayerRelativeLayout.class
			.getSimpleName();

	private MySeekBar sb_video;// 进度条

	private TextView tv_video_time_total;// 视频播放时间

	private TextView tv_video_time_current;// 视频当前播放位置

	private ToggleButton tgb_play_pause;

	private ToggleButton tgb_full_screen;

	/**
	 * Counts wait, connecting and failure messages (4101, 1, 4); success messages never reset it,
	 * so the overlay appears once the count passes defaultCount.
	 */
	private int failCount = 0;

	/**
	 * Counts only 4102 messages; message 3 hides the overlay directly without touching this
	 * counter.
	 */
	private int sucCount = 0;

	private int defaultCount = 3;// 标记最小显示数

	/**
	 * Kept in the same scale as sb_video progress and overwritten on every 330 tick, even when the
	 * bar is not moved.
	 */
	private float lastSeekPoint = 0;// 标记上一次进度

	/**
	 * Set when a touch on the seek bar starts; the next 330 tick is skipped and clears it again.
	 */
	private boolean drag = false;// 拖动seekbar到指定位置

	/**
	 * Created without a Looper, so it is bound to the thread that builds the view. playVideo and
	 * continuePlayVideo pass it to jniBaseMedia, so the native layer posts its status codes here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4101:
				LogUtils.i(TAG, "网络不佳，等待数据");
				failCount++;
				// With defaultCount 3, the fourth such message shows the overlay and the counter
				// restarts from 0.
				if (failCount > defaultCount) {
					layout_loadding_main.setVisibility(View.VISIBLE);// 出现等待样式
					failCount = 0;
				}
				if (mIonPlayStatusListener != null) {
					mIonPlayStatusListener.onWaitData();
				}
				break;

			case 4102:
				LogUtils.i(TAG, "网络良好，取消等待数据");
				sucCount++;
				if (sucCount > defaultCount) {
					layout_loadding_main.setVisibility(View.GONE);// 消失等待样式
					sucCount = 0;
				}
				// Runs on every 4102, whether or not the counter has passed its limit.
				layout_loadding_main.hindIamgeBg();
				if (mIonPlayStatusListener != null) {
					mIonPlayStatusListener.onDataPrepared();
				}
				break;

			case 1:
				LogUtils.i(TAG, "连接中");
				failCount++;
				if (failCount > defaultCount) {
					layout_loadding_main.setVisibility(View.VISIBLE);
					failCount = 0;
				}
				if (mIonPlayStatusListener != null) {
					mIonPlayStatusListener.onWaitData();
				}
				break;

			case 3:
				LogUtils.i(TAG, "连接成功");
				layout_loadding_main.setVisibility(View.GONE);// 消失等待样式
				layout_loadding_main.hindIamgeBg();
				if (mIonPlayStatusListener != null) {
					mIonPlayStatusListener.onDataPrepared();
				}
				break;

			case 4:
				LogUtils.i(TAG, "连接失败");
				failCount++;
				if (failCount > defaultCount) {
					layout_loadding_main.setVisibility(View.VISIBLE);// 出现等待样式
					failCount = 0;
				}
				if (mIonPlayStatusListener != null) {
					mIonPlayStatusListener.onWaitData();
				}
				break;

			case 12:// 无效的播放地址
				if (onPlayErrorListener != null) {
					onPlayErrorListener.innvalidUrl();
				}
				break;

			case 13:
				LogUtils.i(TAG, "播放完成");

				// Clearing isPlaying first makes the next press of the play toggle start a new
				// session instead of continuing this one.
				isPlaying = false;
				stopVideo();
				// A programmatic change with no press, so onCheckedChanged takes no action.
				tgb_play_pause.setChecked(false);
				sb_video.setProgress(0);
				tv_video_time_current.setText("00:00");
				break;

			case 4112:// 心跳异常
				LogUtils.i(TAG, "心跳异常");
				break;

			case 4113:// 直播推流异常结束
				LogUtils.i(TAG, "直播推流异常结束");
				break;

			case 4114:// 观看直播异常结束
				LogUtils.i(TAG, "观看直播异常结束");
				if (mIonPlayStatusListener != null) {
					mIonPlayStatusListener.pullError();
				}
				break;

			case 4115:// 观看录播异常结束
				LogUtils.i(TAG, "观看录播异常结束");
				if (mIonPlayStatusListener != null) {
					mIonPlayStatusListener.playError();
				}
				break;

			case 330:
				int what = msg.arg1;
				// msg.obj carries the VideoPlayBin that was registered with the native layer in
				// playVideo.
				mVideoPlayBin = (VideoPlayBin) msg.obj;
				LogUtils.e(TAG,
						"--start----------------------------------------------");
				LogUtils.e(TAG, "Duration-->"
						+ mVideoPlayBin.getDuration());
				LogUtils.e(TAG, "Duration-->"
						+ mVideoPlayBin.getPlayTime());
				if (!drag)// 如果是在拖动进度条，则不刷新进度条
				{
					long c_duration = mVideoPlayBin.getDuration();
					long c_play_time = mVideoPlayBin.getPlayTime();
					// A play time beyond the duration is shown as 0.
					if (c_play_time > c_duration) {
						c_play_time = 0;
					}
					// Both times are scaled by 1000 before formatting.
					String duc = DateUtil.formatDuring(c_duration * 1000);// 总时长
					String dis = DateUtil.formatDuring(c_play_time * 1000);// 当前播放位置
					// For example, a getPosition() of 50 gives 0.5.
					float pros = mVideoPlayBin.getPosition() / 100.0f;// 播放位置的百分比
					LogUtils.e(TAG, "duc-->" + duc);
					LogUtils.e(TAG, "dis-->" + dis);
					LogUtils.e(TAG, "pros-->" + pros);
					LogUtils.e(TAG,
							"--end----------------------------------------------");
					tv_video_time_total.setText(duc);
					tv_video_time_current.setText(dis);
					// Trace: with last 0.40 and a new 0.38, the bar stays at 0.40 but
					// lastSeekPoint becomes 0.38. A later 0.39 is then greater and is applied.
					if (pros > lastSeekPoint) {// 只有当播放进度大于上一次进度时才改变进度条
						sb_video.setProgress(pros);
					}
					lastSeekPoint = pros;
				} else {
					drag = false;
				}
				break;
			// Posted 1500 ms after a seek is released, to restart the playback callback that
			// onStartTrackingTouch stopped.
			case 9999:
				videoConfigControl.startPlayCallBack(playerId);
				break;

			default:
				break;
			}
		}
	};

	private VideoPlayBin mVideoPlayBin;

	private LinearLayout layout_play;

	private RelativeLayout layout_player;

	private SurfaceHolder mSurfaceHolder;

	private SurfaceView mSurfaceView;

	private Activity mContext;

	private String camera_id;

	private String playUrl;

	private boolean isFirstPlay = true;

	/**
	 * SURFACE_STATE starts as the int default 0, which equals SURFACE_STATE_DESTROYED until
	 * surfaceCreated runs.
	 */
	private int SURFACE_STATE_CREATED = 1;

	private int SURFACE_STATE_DESTROYED = 0;

	private int SURFACE_STATE;

	/**
	 * Drawn as nextInt(89999) + 10000, so it falls in 10000..99998.
	 */
	private int playerId;

	private int surface_width;

	private int surface_height;

	private int view_width;

	private int view_height;

	private int screen_width;

	private int screen_height;

	private boolean isPlaying = false;

	private boolean isFullScreen = false;

	private String user_id;

	private IOnFullScreenListener mOnFullScreenListener;// 全屏切换监听

	/**
	 * When true, full screen uses the whole screen height; otherwise the status bar height is
	 * subtracted.
	 */
	private boolean ignoreStatusBar;

	private RelativeLayout layout_video_control;

	private boolean isControlShow = true;

	/**
	 * Replaced in initData on each setPlayUrl; the instance made here serves any call made before
	 * a URL is set.
	 */
	private VideoConfigControl videoConfigControl = new VideoConfigControl();

	/**
	 * Selects videoType 1 instead of 0 for play and stop, hides the controls when the surface is
	 * created, and disables tap-to-toggle on layout_player.
	 */
	private boolean isLiveMode = false;

	private LoadingGifLayout layout_loadding_main;

	private IonPlayStausListener mIonPlayStatusListener;// 播放状态监听

	public static final int PLAY_STATE_PREPARE = 0;// 播放准备状态

	public static final int PLAY_STATE_PLAY = 1;// 播放中 正在播放

	public static final int PLAY_STATE_PAUSE = 2;// 播放暂停

	public static final int PLAY_STATE_FINISH = 3;// 播放结束

	private IOnPlayErrorListener onPlayErrorListener;// 播放错误监听

	public BaseVideoPlayerRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public BaseVideoPlayerRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public BaseVideoPlayerRelativeLayout(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * The context is cast to Activity, so the view must be created with an Activity context.
	 * Screen size is read once here and is not updated on rotation.
	 */
	private void initView(Context context) {
		this.mContext = (Activity) context;
		screen_width = mContext.getWindowManager().getDefaultDisplay()
				.getWidth();
		screen_height = mContext.getWindowManager().getDefaultDisplay()
				.getHeight();
		ShareSDK.initSDK(mContext);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_base_video_player, this);
		layout_player = (RelativeLayout) findViewById(R.id.layout_player);
		layout_loadding_main = (LoadingGifLayout) findViewById(R.id.layout_loadding_main);
		tgb_play_pause = (ToggleButton) findViewById(R.id.tgb_play_pause);
		sb_video = (MySeekBar) findViewById(R.id.sb_video);
		tv_video_time_total = (TextView) findViewById(R.id.tv_video_time_total);
		tgb_full_screen = (ToggleButton) findViewById(R.id.tgb_full_screen);
		tv_video_time_current = (TextView) findViewById(R.id.tv_video_time_current);
		layout_play = (LinearLayout) findViewById(R.id.layout_play);
		mSurfaceView = (SurfaceView) findViewById(R.id.surface_camera);
		mSurfaceHolder = mSurfaceView.getHolder();
		layout_video_control = (RelativeLayout) findViewById(R.id.layout_video_control);
		registerListener();
	}

	/**
	 * Static, so it is shared by every instance; while any instance is animating, surfaceChanged
	 * skips setSurface.
	 */
	public static boolean scaling = false;

	private void registerListener() {

		tgb_play_pause.setOnCheckedChangeListener(this);
		tgb_full_screen.setOnCheckedChangeListener(this);

		mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// Pauses whenever the surface goes away, whether or not playback was active.
				SURFACE_STATE = SURFACE_STATE_DESTROYED;
				pauseVideo();
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {

				SURFACE_STATE = SURFACE_STATE_CREATED;
				// In live mode a recreated surface resumes a session that was still marked as
				// playing.
				if (isLiveMode) {

					layout_video_control.setVisibility(View.GONE);
					if (isPlaying) {
						continuePlayVideo();
					}
				} else {
					// Passing true forces the controls to be shown; see willShowController.
					willShowController(true);
				}
				// Playback starts on whichever comes second, surface creation or setPlayUrl;
				// isFirstPlay keeps it to one start for each URL set.
				firstAutoPlay();
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
				if (!scaling) {
					setSurface();
				}
				LogUtils.i(TAG, "surfaceChanged===========");
			}
		});

		sb_video.setOnProgressChangeListener(new MySeekBar.IOnProgressChangeListener() {

			@Override
			public void onStopTrackingTouch(float progress) {

				if (isPlaying) {
					// A seek is sent only while a session exists; progress is scaled back by 100,
					// e.g. 0.5 becomes 50. The 9999 restart is posted either way.
					videoConfigControl.ChangePlayPosition(user_id,
							(int) (progress * 100), playerId);
				}
				// 进度条拖动完成后延迟恢复播放回调
				handler.sendEmptyMessageDelayed(9999, 1500);
			}

			@Override
			public void onStartTrackingTouch() {
				// The playback callback is stopped so that ticks do not move the bar while the
				// user drags it.
				drag = true;
				videoConfigControl.stopPlayCallBack();
			}

			@Override
			public void onProgressChanged(float progress) {

			}
		});
		// In live mode setLiveMode disables layout_player, so taps do not reach this listener.
		layout_player.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				clickHideController();
			}
		});
	}

	private void initData() {

		// Provisional id; playVideo draws a fresh one before the session actually starts.
		playerId = new Random().nextInt(89999) + 10000;
		// User.getUser() must already return a user when a URL is set.
		user_id = "" + User.getUser().getId();
		LogUtils.e(TAG, "playerId-->" + playerId);
		// Every control call goes through this object; the one made with the view serves any
		// control before a URL is set.
		videoConfigControl = new VideoConfigControl();
		if (mIonPlayStatusListener != null) {
			mIonPlayStatusListener
					.onPlayStateChange(PLAY_STATE_PREPARE);
		}
	}

	private void setSurface() {
		// The XML carries the current user_id and playerId, so this must run after playerId has
		// been updated for a new session.
		String sXml = XmlManager.surface(user_id, playerId);
		jniBaseMedia.SetSurface(sXml, 2,
				mSurfaceHolder.getSurface());
	}

	public void setPlayUrl(String playUrl, String camera_id) {
		// A session already started is stopped under its own id and camera before initData
		// replaces them, and the new URL then starts as the first did.
		if (!isFirstPlay) {
			// isPlaying is cleared so that surface and screen events do not try to continue the
			// old session.
			isPlaying = false;
			stopVideo();
			isFirstPlay = true;
		}
		this.playUrl = playUrl;
		this.camera_id = camera_id;
		initData();
		firstAutoPlay();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only user taps are handled; play, pause and onBack change the toggles in code, and those
		// changes end here.
		if (buttonView.isPressed()) {
			// With no URL, the toggle is set back to its previous state.
			if (TextUtils.isEmpty(playUrl)) {
			buttonView.setChecked(!isChecked);
			} else {
			switch (buttonView.getId()) {
				// 播放 暂停按钮
				case R.id.tgb_play_pause:
					if (isChecked) {
						// isPlaying stays true while paused, so a paused session is continued
						// rather than restarted.
						if (isPlaying) {
							continuePlayVideo();
						} else {
							// Stopping first ends any session still under the old playerId before
							// playVideo replaces it.
							stopVideo();
							if (isLiveMode) {
								playVideo(playUrl, 1, camera_id);
							} else {
								playVideo(playUrl, 0, camera_id);
							}
						}
					} else {
						pauseVideo();
					}
					break;

				// 全屏切换按钮
				case R.id.tgb_full_screen:
					if (isChecked) {
						setFullScreen();
					} else {
						setNoFullScreen();
					}
					break;

				default:
					break;
				}
			}
		}
	}

	private void firstAutoPlay() {
		if (!TextUtils.isEmpty(playUrl)
				&& SURFACE_STATE == SURFACE_STATE_CREATED && isFirstPlay) {
			stopVideo();
			if (isLiveMode) {
				playVideo(playUrl, 1, camera_id);
			} else {
				playVideo(playUrl, 0, camera_id);
			}
			// Stays false until the next setPlayUrl, so recreating the surface does not restart
			// playback.
			isFirstPlay = false;
		}
	}

	private void playVideo(String url, int videoType, String camera_id) {
		// The new id is used by every later control call for this session, including the stop in
		// stopVideo.
		playerId = new Random().nextInt(89999) + 10000;
		try {
			// Blocks the calling thread, which is the UI thread on the toggle and surface paths,
			// for 200 ms.
			Thread.currentThread().sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The surface and the message handler are registered before play_video_start, so the
		// native side already has them when the stream begins.
		setSurface();
		tgb_play_pause.setChecked(true);// 切换为暂停状态
		jniBaseMedia.SetMessageHandler(handler);
		jniBaseMedia.SetEventCallback("EventCallback", 0, 0);

		videoConfigControl.startPlayCallBack(playerId);

		jniBaseMedia.SetVideoPlayBin(new VideoPlayBin());
		videoConfigControl.play_video_start(user_id, url, playerId, videoType,
				camera_id);
		isPlaying = true;
		if (mIonPlayStatusListener != null) {
			mIonPlayStatusListener.onPlayStateChange(PLAY_STATE_PLAY);
		}
	}

	// 暂停播放视频
	private void pauseVideo() {
		// Any exception from the control call or the listener is printed and dropped; isPlaying is
		// not changed on pause.
		try {
			LogUtils.i(TAG, "pauseVideo=============");
			videoConfigControl.play_video_pause(user_id, playerId);
			tgb_play_pause.setChecked(false);// 切换为播放状态
			if (mIonPlayStatusListener != null) {
				mIonPlayStatusListener.onPlayStateChange(PLAY_STATE_PAUSE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 继续播放视频
	private void continuePlayVideo() {

		LogUtils.i(TAG, "continuePlayVideo=============");
		videoConfigControl.ContinuePlay(user_id, playerId);
		tgb_play_pause.setChecked(true);// 切换为暂停状态
		// The handler and surface are registered again because continuing can follow a surface
		// recreation.
		jniBaseMedia.SetMessageHandler(handler);
		setSurface();
		if (mIonPlayStatusListener != null) {
			mIonPlayStatusListener.onPlayStateChange(PLAY_STATE_PLAY);
		}
	}

	/**
	 * Uses the current playerId and mode but leaves isPlaying unchanged; callers that end a
	 * session clear it themselves.
	 */
	public void stopVideo() {
		LogUtils.i(TAG, "stopVideo=============" + " playerId->" + playerId);
		if (isLiveMode) {
			videoConfigControl.play_video_stop(user_id, playerId, 1, camera_id);
		} else {
			videoConfigControl.play_video_stop(user_id, playerId, 0, camera_id);
		}
		if (mIonPlayStatusListener != null) {
			mIonPlayStatusListener.onPlayStateChange(PLAY_STATE_FINISH);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		LogUtils.i(TAG, "onDetachedFromWindow=============" + isPlaying);
		// Stops the session whenever the view leaves its window.
		stopVideo();
	}

	/**
	 * 设置布局窗口的宽高
	 */
	public void setWH(int viewWidth, int viewHeight) {
		// Writes into the existing layout params, so the view must already have params from a
		// parent. The values are kept for setNoFullScreen and the scale animations.
		this.view_width = viewWidth;
		this.view_height = viewHeight;
		BaseVideoPlayerRelativeLayout.this.getLayoutParams().width = view_width;
		BaseVideoPlayerRelativeLayout.this.getLayoutParams().height = view_height;
	}

	// 设置surface 宽高
	public void setSurfaceViewWH(int surface_width, int surface_height) {
		// A width of 0 is ignored and the earlier size is kept.
		if (surface_width == 0) {// 无法获取layout_play 的宽高
			return;
		}
		this.surface_width = surface_width;
		this.surface_height = surface_height;
		layout_play.getLayoutParams().width = surface_width;
		layout_play.getLayoutParams().height = surface_height;
	}

	// 设置surface为全屏宽高
	private void setSurfaceViewFull() {
		layout_play.getLayoutParams().width = LayoutParams.MATCH_PARENT;
		layout_play.getLayoutParams().height = LayoutParams.MATCH_PARENT;
	}

	/**
	 * @param ignoreStatusBar
	 *            是否忽略状态栏高度
	 */
	public void setIgnoreStatusBar(boolean ignoreStatusBar) {
		this.ignoreStatusBar = ignoreStatusBar;
	}

	public void setOnFullScreenListener(
			IOnFullScreenListener mOnFullScreenListener) {
		this.mOnFullScreenListener = mOnFullScreenListener;
	}

	private void setNoFullScreen() {
		if (mOnFullScreenListener != null) {
			mOnFullScreenListener.onNoFullScreen();
		}
		// The cast requires the parent to be a RelativeLayout.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
		layoutParams.width = view_width;
		layoutParams.height = view_height;
		// If no surface size was ever stored (width 0), the call returns at once and layout_play
		// keeps the MATCH_PARENT size set for full screen.
		setSurfaceViewWH(surface_width, surface_height);
		LogUtils.i(TAG, "setNoFullScreen");
		layoutParams.topMargin = 0;
		setLayoutParams(layoutParams);
		// The native side is given the surface again after the size change.
		setSurface();
		isFullScreen = false;
	}

	private void setFullScreen() {
		if (mOnFullScreenListener != null) {
			mOnFullScreenListener.onFullScreen();
		}
		LogUtils.i(TAG, "setFullScreen");
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
		// Example: with a screen height of 1920 and a status bar of 72, the height becomes 1848
		// when ignoreStatusBar is false.
		if (ignoreStatusBar) {
			layoutParams.width = screen_width;
			layoutParams.height = screen_height;
		} else {
			layoutParams.width = screen_width;
			layoutParams.height = screen_height - getStatusBarHeight();
		}
		setSurfaceViewFull();
		setLayoutParams(layoutParams);
		setSurface();

		isFullScreen = true;
	}

	public int getStatusBarHeight() {
		int result = 0;
		// Looks up the platform dimen by name and returns 0 if it is absent.
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * 全屏时按返回键退出全屏
	 * 
	 * @param keyCode
	 *            the key code
	 * @param event
	 *            the key event
	 * @return 是否已处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;

		// In full screen, Back leaves full screen and the key is consumed; any other key goes to
		// the superclass.
		if (isFullScreen && keyCode == KeyEvent.KEYCODE_BACK) {
			/* Back key in full screen */
			onBack();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	public void onBack() {
		setNoFullScreen();
		// The toggle is unchecked in code, so onCheckedChanged does not run setNoFullScreen a
		// second time.
		tgb_full_screen.setChecked(false);
	}

	private void clickHideController() {
		if (isControlShow) {
			handler.removeMessages(2);
			isControlShow = false;
			// A 200 ms fade-out; the end listener clears the animation so that the GONE visibility
			// takes effect.
			AlphaAnimation hide = new AlphaAnimation(1, 0);
			hide.setDuration(200);
			hide.setFillAfter(true);
			layout_video_control.startAnimation(hide);
			hide.setAnimationListener(new Animation.AnimationListener() {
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
			// The controls are made visible before the fade-in so the animation can be seen.
			layout_video_control.setVisibility(View.VISIBLE);
			isControlShow = true;
			AlphaAnimation show = new AlphaAnimation(0, 1);
			show.setDuration(200);
			show.setFillAfter(true);
			layout_video_control.startAnimation(show);
		}
	}

	// 将播放控制部分锁定（显示或隐藏）
	private void willShowController(boolean isShow) {
		// The flag is inverted before the toggle: true sets isControlShow to false, and
		// clickHideController then shows the controls.
		isControlShow = !isShow;
		clickHideController();
	}

	// 设置播放模式（录播，直播）
	public void setLiveMode(boolean isLiveMode) {
		this.isLiveMode = isLiveMode;
		layout_player.setEnabled(!isLiveMode);
	}

	// 设置播放状态监听
	public void setIonPlayStatusListener(IonPlayStausListener mIonPlayStatusListener) {
		this.mIonPlayStatusListener = mIonPlayStatusListener;
	}

	// 播放状态监听
	public interface IonPlayStausListener {
		void onPlayStateChange(int state);// 播放状态改变

		void onWaitData();// 加载数据

		void onDataPrepared();// 数据已准备好

		void pullError();// 拉流异常

		void playError();// 播放异常结束
	}

	public interface IOnFullScreenListener {
		void onFullScreen();

		void onNoFullScreen();
	}

	@Override
	@SuppressLint("NewApi")
	public void onScreenStateChanged(int screenState) {

		super.onScreenStateChanged(screenState);

		// Resumes on screen-on and pauses on screen-off, but only for a session marked as playing.
		if (screenState == View.SCREEN_STATE_ON) {
			if (isPlaying) {
				continuePlayVideo();
			}
		} else if (screenState == View.SCREEN_STATE_OFF) {
			if (isPlaying) {
				pauseVideo();
			}
		}
	}

	/**
	 * 设置全屏按钮是否可显示
	 */
	public void setFullScreenable(boolean canFullscreen) {
		if (canFullscreen) {
			tgb_full_screen.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the button's space in the layout.
			tgb_full_screen.setVisibility(View.INVISIBLE);
		}
	}
	
	    /**
         * 缩放动画
         */
	private final int SCALE_DURATION = 500;
	/**
	 * Starts as SCALE_BIG, so a first scaleAnimation(SCALE_BIG) returns without doing anything.
	 */
	private int CURRENT_SCALE_STATE = SCALE_BIG;
	public void scaleAnimation(int scaleType) {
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
	private void scaleSmall() {
		// Ignores a request for the current state or one made while any instance is animating.
		if (CURRENT_SCALE_STATE == SCALE_SMALL||scaling) {
			return;
		}
		CURRENT_SCALE_STATE = SCALE_SMALL;
		// Animating scaleY from 1 to 1 leaves the view's scale unchanged; it only provides a 500
		// ms fraction that drives the height.
		ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mSurfaceView,
				"scaleY", new float[] { 1f, 1f });
		scaleYAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float animatedFraction = animation.getAnimatedFraction();
						LogUtils.i(TAG,
								"animatedFraction=====" + "" + animatedFraction);
						LayoutParams layoutParam = (RelativeLayout.LayoutParams) getLayoutParams();
						// Example with view_height 600: fraction 0 gives 600, 0.5 gives 400, and 1
						// gives 200.
						layoutParam.height = (int) (view_height / 3 + (1.0f - animatedFraction)
								* view_height * 2.0f / 3f);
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
				// The cast requires the SurfaceView's parent to be a LinearLayout.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mSurfaceView.getLayoutParams();
				layoutParams.width = view_width / 3;
				layoutParams.height = view_height / 3;
				layoutParams.topMargin = 0;
				// Centres the surface. Example: view_width 900 and screen_width 1080 give a width
				// of 300 and a leftMargin of 390.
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
	private void scaleBig() {
		if (CURRENT_SCALE_STATE == SCALE_BIG ||scaling) {
			return;
		}
		CURRENT_SCALE_STATE = SCALE_BIG;
		ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mSurfaceView,
				"scaleY", new float[] { 1f, 1f });
		scaleYAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float animatedFraction = animation.getAnimatedFraction();
						LayoutParams layoutParam = (RelativeLayout.LayoutParams) getLayoutParams();
						// Example with view_height 600: fraction 0 gives 200 and 1 gives 600,
						// reversing scaleSmall.
						layoutParam.height = (int) (view_height / 3 + view_height
								* animatedFraction * 2.0f / 3f);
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
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mSurfaceView.getLayoutParams();
				layoutParams.width = view_width;
				layoutParams.height = view_height;
				layoutParams.topMargin = 0;
				// When view_width equals screen_width, the leftMargin is 0.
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
	
	/**
	 * 设置播放错误监听
	 * 
	 * @param onPlayErrorListener
	 */
	public void setOnPlayErrorListener(IOnPlayErrorListener onPlayErrorListener) {
		this.onPlayErrorListener = onPlayErrorListener;
	}

	/**
	 * 播放错误监听
	 */
	public interface IOnPlayErrorListener {
		/**
		 * 无效的播放Url
		 */
		void innvalidUrl();
	}
	/**
	 暂停播放
	 */
	public void pausePlay() {
		// Public wrappers act only when a session exists and do nothing otherwise.
		if (isPlaying) {
			pauseVideo();
		}
	}
	/**
	 继续播放
	 */
	public void continuePlay() {
		if (isPlaying) {
			continuePlayVideo();
		}
	}
	
	public void setLoadingBg(String url){
		// The URL is passed to the loading layout, which shows it as the overlay background until
		// hindIamgeBg is called on data arrival.
		layout_loadding_main.showIamgeBg(url);
	}
}
