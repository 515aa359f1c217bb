/*
 * Lets the user give a recorded video a title, description and cover picture, then either store it
 * in the local works database or hand it to an upload service. onCreate reads a LocalWorkVideoInfo
 * from the launching intent and finishes at once if its video file is missing. When there is no
 * cover file, it makes one from a video thumbnail. Covers picked later arrive through
 * onActivityResult and replace coverFile, which the save and update methods write into the record.
 * The "save_local" extra decides whether the save-to-local control is shown, and whether upload
 * first inserts a new row or updates the existing one before starting the upload service.
 */
package com.fenriza.record.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenriza.cloud.R;
import com.fenriza.record.bean.LocalWorkVideoInfo;
import com.fenriza.record.bean.Locationbin;
import com.fenriza.record.dao.LocalWorksDao;
import com.fenriza.record.utils.FileUtil;
import com.fenriza.record.utils.LocalWorsUtil;
import com.fenriza.record.utils.LogUtils;
import com.fenriza.cloud.util.SelectPicture;
import com.fenriza.record.utils.StackUtils;
import com.fenriza.record.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class PublishActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private final String TAG = PublishActivity.class.getSimpleName();

	private EditText et_video_title, et_video_explain;
	private ImageView iv_return;
	private TextView tv_save_local;
	private ImageView iv_video_cover;
	private Button btn_set_next;

	/**
	 * Set from the record in initData; its absolute path becomes video_path, which the cover file
	 * name and every save check depend on.
	 */
	private File videoFile;
	/**
	 * The cover image stored with the record; it starts as the record's cover or a generated
	 * thumbnail, and each camera, crop or gallery result replaces it.
	 */
	private File coverFile;

	private LocalWorkVideoInfo videoInfo;

	private String image;
	private String image_src;
	private String play_url;
	/**
	 * 选择的 视频的 视频名字
	 */
	private String title;
	/**
	 * 选择的 视频的 视频描述
	 */
	private String explain;
	/**
	 * 选择的 视频的 发布位置
	 */
	private String address;
	/**
	 * 选择的 视频的 发布位置 的经纬度
	 */
	private double[] locations;
	/**
	 * 选择的 视频的 发布位置 的经纬度
	 */
	private Locationbin locationbin;
	/**
	 * 选择的 视频的 权限
	 */
	private String permission;
	/**
	 * 选择的 视频的 权限为密码时的 密码
	 */
	private String password;
	private String pwd = "1234";
	/**
	 * 选择的 视频的 的时长
	 */
	private String duration;

	/**
	 * Message codes compared against msg.what in handler.
	 */
	private final int UP_LOAD_PROGRESS = 100;
	private final int UP_LOAD_COMPLETE = 101;
	private final int UPLOAD_COVER = 102;

	/**
	 * Built from the video's base name plus ".mp4"; it is only tested for emptiness before saving
	 * or uploading.
	 */
	private String fileName;
	private String video_path;
	private String user_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initData, because initData writes the cover bitmap and texts
		// into views that initView looks up; listeners are attached last.
		setContentView(R.layout.activity_local_video_publish);
		initView();
		initData();
		registerListener();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		tv_save_local = (TextView) findViewById(R.id.tv_save_local);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_video_cover = (ImageView) findViewById(R.id.iv_video_cover);
		et_video_title = (EditText) findViewById(R.id.et_video_title);
		et_video_explain = (EditText) findViewById(R.id.et_video_explain);
		btn_set_next = (Button) findViewById(R.id.btn_set_next);

		// The extra defaults to false; INVISIBLE hides the control but keeps its layout space.
		if (getIntent().getBooleanExtra("save_local", false)) {
			tv_save_local.setVisibility(View.VISIBLE);
		} else {
			tv_save_local.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		dao = new LocalWorksDao(this);
		screen_width = getWindowManager().getDefaultDisplay().getWidth();
		screen_height = getWindowManager().getDefaultDisplay().getHeight();

		// The launching intent must carry a LocalWorkVideoInfo under "local_videoInfo"; every
		// later step reads this record.
		videoInfo = (LocalWorkVideoInfo) getIntent().getSerializableExtra(
				"local_videoInfo");
		videoFile = videoInfo.getVideo();
		coverFile = videoInfo.getVideoCover();
		duration = videoInfo.getVideo_duration();
		// A null duration becomes an empty string, so the saved record gets "" rather than null.
		if (duration == null) {
			duration = "";
		}

		user_id = "100010";

		// Returning after finish() skips the rest of initData, but onCreate still calls
		// registerListener afterwards.
		if (videoFile == null || !videoFile.exists()) {
			ToastUtils.showToast("视频文件不存在");
			finish();
			return;
		} else {
			// 没有封面时，从视频截取缩略图保存为封面
			if (coverFile != null && coverFile.exists()) {
				hasCover = true;
			} else {
				// Takes a MINI_KIND thumbnail from a frame of the video and saves it as a .jpg
				// named after the video in the cover directory; coverFile then points at that
				// saved file.
				photo = ThumbnailUtils.createVideoThumbnail(videoFile.getAbsolutePath(),
						MediaStore.Images.Thumbnails.MINI_KIND);
				coverFile = LocalWorsUtil
						.saveBitmap(photo, FileUtil.getCoverDir() + "/" + FileUtil.getFileNameNoFormat(videoFile.getAbsolutePath()) + ".jpg");
				iv_video_cover.setImageBitmap(photo);
				hasCover = true;
			}

			video_path = videoFile.getAbsolutePath();
			fileName = FileUtil.getFileNameNoFormat(video_path) + ".mp4";

			LogUtils.i(TAG, "videoInfo=====" + videoInfo);

			// Both branches above set hasCover, so the preview is always decoded again from
			// coverFile, including a thumbnail just written.
			if (hasCover) {
				photo = BitmapFactory
						.decodeFile(coverFile.getAbsolutePath());
				iv_video_cover.setImageBitmap(photo);
			}
			// The title is only prefilled when the record has one; the cursor is placed at its
			// end.
			if (!TextUtils.isEmpty(videoInfo.getVideo_name())) {
				et_video_title.setText(videoInfo.getVideo_name());
				et_video_title.setSelection(videoInfo.getVideo_name().length());
			}
			if (!TextUtils.isEmpty(videoInfo.getVideo_explain())) {
				et_video_explain.setText(videoInfo.getVideo_explain());
			}

		}

	}

	private void registerListener() {
		iv_video_cover.setOnClickListener(this);
		iv_return.setOnClickListener(this);
		tv_save_local.setOnClickListener(this);
		btn_set_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The keyboard is closed before any click is dispatched, whichever view was tapped.
		hideSoftInput(PublishActivity.this);
		int id = v.getId();
		if (id == R.id.iv_video_cover) {
			showChooseImageDialog();
		} else if (id == R.id.btn_set_next) {
			upLoad_video();
		} else if (id == R.id.tv_save_local) {
			// Stores the record as a new row (upload state 1), then opens the local works list and
			// closes this screen.
			saveToLocalWorks();
			Intent intent = new Intent(PublishActivity.this, LocalWorksActivity.class);
			startActivity(intent);
			finish();
		} else if (id == R.id.iv_return) {
			finish();
		}
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideSoftInput(Activity context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token is taken only from a field that has focus, so at most the focused
		// field's keyboard is dismissed.
		if (et_video_explain.hasFocus()) {
			imm.hideSoftInputFromWindow(et_video_explain.getWindowToken(), 0);
		}
		if (et_video_title.hasFocus()) {
			imm.hideSoftInputFromWindow(et_video_title.getWindowToken(), 0);
		}
	}


	/**
	 * 点击下一步，保存到历史记录
	 */
	private LocalWorkVideoInfo saveToLocalWorks() {
		// 保存到数据库
		StackUtils.getInstanse().finishActivity(RecordSmallVideoActivity.class);
		title = et_video_title.getText().toString().trim();
		explain = et_video_explain.getText().toString().trim();
		// video_path and fileName are filled in initData once the video exists, and user_id is
		// fixed there; if any is empty, nothing is written and null is returned.
		if (!(TextUtils.isEmpty(video_path)) && !(TextUtils.isEmpty(fileName))
				&& !(TextUtils.isEmpty(user_id))) {
			videoInfo.setVideo_name(title);
			videoInfo.setVideo_explain(explain);
			videoInfo.setPassword(password);
			videoInfo.setVideo_duration(duration);
			videoInfo.setPermission(permission);
			videoInfo.setVideo_path(video_path);
			videoInfo.setVideocover_path(coverFile.getAbsolutePath());
			videoInfo.setUpload_state(1);

			// Inserts a row; updateLocalWorks builds the same record but calls updateLocalVideo
			// instead.
			dao.addLocalVideo(videoInfo);
		} else {
			ToastUtils.showToast("视频文件不存在");
			return null;
		}

		return videoInfo;
	}

	/**
	 * 点击上传，更新本地的视频信息表
	 */
	private LocalWorkVideoInfo updateLocalWorks() {
		StackUtils.getInstanse().finishActivity(RecordSmallVideoActivity.class);
		title = et_video_title.getText().toString().trim();
		explain = et_video_explain.getText().toString().trim();
		if (!(TextUtils.isEmpty(video_path)) && !(TextUtils.isEmpty(fileName))
				&& !(TextUtils.isEmpty(user_id))) {
			videoInfo.setVideo_name(title);
			videoInfo.setVideo_explain(explain);
			videoInfo.setPassword(password);
			videoInfo.setVideo_duration(duration);
			videoInfo.setPermission(permission);
			videoInfo.setVideo_path(video_path);
			videoInfo.setVideocover_path(coverFile.getAbsolutePath());
			videoInfo.setUpload_state(1);
			// Overwrites the existing row with the edited title, description and current cover
			// path, and resets the upload state to 1.
			dao.updateLocalVideo(videoInfo);
		} else {
			ToastUtils.showToast("视频文件不存在");
			return null;
		}
		return videoInfo;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// isPressed is true for a user tap but not for a setChecked call from code, so
		// programmatic changes are filtered out.
		if (buttonView.isPressed()) {
			buttonView.getId();
		}
	}

	// 选择封面被点击
	private Bitmap photo;
	/**
	 * Shared between the chooser dialog, which passes it to the camera or gallery, and
	 * onActivityResult, which reads the chosen image back from it.
	 */
	Uri imageUri;

	private void showChooseImageDialog() {
		// Later lines pin this dialog to the bottom of the screen at full width.
		final Dialog choosePhotoDialog = new Dialog(this,
				R.style.transparent_p20_style);
		choosePhotoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		choosePhotoDialog.setContentView(R.layout.dialog_my_live_change_image);
		final TextView tv_shoot_photo, tv_choose_photo, tv_cancel;
		tv_shoot_photo = (TextView) choosePhotoDialog
				.findViewById(R.id.tv_shoot_photo);
		tv_choose_photo = (TextView) choosePhotoDialog
				.findViewById(R.id.tv_choose_photo);
		tv_cancel = (TextView) choosePhotoDialog.findViewById(R.id.tv_cancel);
		// Every cover choice for this video uses one file named after the video. The camera writes
		// there through EXTRA_OUTPUT, and later results are read back from it, so a new choice
		// overwrites this video's previous one and no other video's.
		imageUri = Uri
				.fromFile(getSaveConverPath());

		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				int id = v.getId();
				if (id == R.id.tv_shoot_photo) {
					// 用来打开相机的Intent
					intent = new android.content.Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							imageUri);
					// On success, the camera result is sent on to cropping, and the cropped image
					// returns under CROP_CAMERA.
					startActivityForResult(intent, CRMERACODE);
					choosePhotoDialog.dismiss();
				} else if (id == R.id.tv_choose_photo) {
					// 用来打开相册的Intent
					SelectPicture.openGallery(PublishActivity.this,
							imageUri, CORP_GALLERY);
					choosePhotoDialog.dismiss();
				} else if (id == R.id.tv_cancel) {
					choosePhotoDialog.dismiss();
				}

			}
		};

		tv_shoot_photo.setOnClickListener(clickListener);
		tv_choose_photo.setOnClickListener(clickListener);
		tv_cancel.setOnClickListener(clickListener);

		Window window = choosePhotoDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams params = window.getAttributes();

		params.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);
		choosePhotoDialog.show();
	}
	/**
	 * 选择封面的时候，返回该视频的封面文件，例如 clip.mp4 得到 pic/clip.jpg
	 */
	private File getSaveConverPath() {
		// Uses external storage and falls back to the internal files directory when the external
		// path is null or empty; the pic folder is created if it is missing.
		String mDir = FileUtil.getExternalStorageDirectory(this);
		if (TextUtils.isEmpty(mDir)) {
			mDir = FileUtil.getInternalFileDirectory(this);
		}
		File dir = new File(mDir + "/jc-zdk/pic/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, FileUtil.getFileNameNoFormat(video_path) + ".jpg");
		return file;
	}
	/**
	 * Camera results (2) lead to a crop request (4); gallery results (3) are used directly. Both
	 * end in the same cover update.
	 */
	private static final int CRMERACODE = 2;
	private static final int CORP_GALLERY = 3;
	private static final int CROP_CAMERA = 4;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CRMERACODE:
			if (resultCode == RESULT_OK && imageUri != null)
				SelectPicture
				.cropImageUri(this, imageUri, CROP_CAMERA);
			break;
		// The picked image is read from imageUri rather than from data. coverFile then points at
		// this video's picked cover file.
		case CORP_GALLERY:
			if (resultCode == RESULT_OK && imageUri != null) {
				photo = decodeUriAsBitmap(imageUri);
				iv_video_cover.setImageBitmap(photo);
				// imageUri was made with Uri.fromFile, so getPath returns the file-system path of
				// the cover file.
				coverFile = new File(imageUri.getPath());
				hasCover = true;
			}
			break;
		case CROP_CAMERA:
			if (resultCode == RESULT_OK && imageUri != null) {
				photo = decodeUriAsBitmap(imageUri);
				iv_video_cover.setImageBitmap(photo);
				coverFile = new File(imageUri.getPath());
				hasCover = true;
			}
			break;
		}
	}

	/**
	 * Returns null when the stream cannot be opened; decodeStream itself returns null if the data
	 * is not a decodable image.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			InputStream s = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(s);
			s.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	private int screen_width;
	private int screen_height;
	private boolean hasCover = false;
	private LocalWorksDao dao;

	// 上传视频
	private void upLoad_video() {
		hideSoftInput(PublishActivity.this);
		if (!TextUtils.isEmpty(video_path)
				&& !TextUtils.isEmpty(fileName)
				&& !TextUtils.isEmpty(user_id)) {
			// With save_local, the record is first inserted, then replaced by the row the DAO
			// finds for this video path, so the upload gets the stored row. That row is set to
			// upload state 3 (saves use 1) and written back.
			if (getIntent().getBooleanExtra("save_local", false)) {
				saveToLocalWorks();
				videoInfo = dao
						.findVideoByVideoPath(videoInfo);
				videoInfo.setUpload_state(3);
				dao.updateLocalVideo(videoInfo);

				Intent intent1 = new Intent(
						"com.fenriza.jingchang.component.service.UploadService");
				// Setting the package limits the action intent to a service inside this app.
				intent1.setPackage(getPackageName());
				intent1.putExtra("videoInfo", videoInfo);
				startService(intent1);

				Intent intent2 = new Intent(PublishActivity.this,
						LocalWorksActivity.class);
				startActivity(intent2);
				finish();
			} else {
				// Without save_local, the existing row is updated instead of inserted; the reload,
				// state 3 and service start then follow as in the other branch.
				updateLocalWorks();
				videoInfo = dao
						.findVideoByVideoPath(videoInfo);
				videoInfo.setUpload_state(3);
				dao.updateLocalVideo(videoInfo);

				Intent intent1 = new Intent(
						"com.fenriza.jingchang.component.service.UploadService");
				intent1.setPackage(getPackageName());
				intent1.putExtra("videoInfo", videoInfo);
				startService(intent1);

				// Unlike the save_local branch, this branch returns straight to the previous
				// screen instead of opening the local works list.
				finish();
			}

		} else {
			ToastUtils.showToast("视频文件不存在");
		}
	}

	/**
	 * Made with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the activity. Every message code reaches an empty branch.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UP_LOAD_PROGRESS:

				break;
			default:

				break;
			}
		};
	};

}
