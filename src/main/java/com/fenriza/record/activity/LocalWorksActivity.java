package com.fenriza.record.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenriza.cloud.R;
import com.fenriza.cloud.adapter.LocalWorksAdapter;
import com.fenriza.cloud.ui.activity.FullScreenActivity;
import com.fenriza.cloud.util.DialogUtil;
import com.fenriza.record.bean.LocalWorkVideoInfo;
import com.fenriza.record.dao.LocalWorksDao;
import com.fenriza.record.utils.LogUtils;
import com.fenriza.record.utils.ThreadManage;
import com.fenriza.record.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地作品
 */
public class LocalWorksActivity extends BaseActivity {
    private final String TAG = LocalWorksActivity.class.getSimpleName();
    /**
     * Rows on screen. Message 101 with a list, the observer's onChange and the delete dialog all
     * replace or change this list on the main thread.
     */
    private List<LocalWorkVideoInfo> videoInfoList;
    private ListView mListView;
    private LocalWorksAdapter adapter;
    private ImageView iv_return;
    private TextView iv_title_add;
    private ImageView iv_nothing;
    /**
     * Used from the ThreadManage worker in initData and from the main thread in the observer and
     * the delete dialog.
     */
    private LocalWorksDao dao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_works);
        initView();
        registerListener();
        // Message 99 runs initData on the main thread 200 ms later. onDestroy removes it if the
        // activity ends first.
        handler.sendEmptyMessageDelayed(99, 200);
        // The base class's pull-to-refresh calls onRefresh, which reloads. Message 100 stops its
        // spinner through refreshLayout.
        addToRefresh(mListView);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        initData();
    }

    private void initView() {
        dao = new LocalWorksDao(LocalWorksActivity.this);
        mListView = (ListView) findViewById(R.id.listview_local_works);
        iv_nothing = (ImageView) findViewById(R.id.iv_nothing);
        videoInfoList = new ArrayList<>();
        // The adapter starts with the empty list. Later lists reach it through updateList in
        // message 101.
        adapter = new LocalWorksAdapter(LocalWorksActivity.this, videoInfoList);
        mListView.setAdapter(adapter);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        iv_title_add = (TextView) findViewById(R.id.iv_title_add);
    }

    private void registerListener() {
        iv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_title_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LocalWorksActivity.this, RecordSmallVideoActivity.class));
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A row in any state other than 1 only gets a toast and cannot be deleted.
                if (videoInfoList.get(position).getUpload_state() != 1)
                    ToastUtils.showToast("上传过程中不可删除");
                else
                    showDeleteConfirmDialog(LocalWorksActivity.this, position);
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on rows not in state 1 do nothing. Playable rows pass the video file's
                // absolute path as "filePath".
                if (videoInfoList.get(position).getUpload_state() == 1)
                    startActivity(new Intent(LocalWorksActivity.this, FullScreenActivity.class)
                            .putExtra("filePath", videoInfoList.get(position).getVideo().getAbsolutePath()));
            }
        });
    }

    /**
     * 加载数据
     */
    private void initData() {
        ThreadManage.getInstances().execute(new Runnable() {
            @Override
            public void run() {
                // This runs on a ThreadManage worker. The list loaded here is handed to the main
                // thread with the update message, which alone replaces videoInfoList.
                List<LocalWorkVideoInfo> list = dao.getAllLocalVideo();
                // The list returned by alertUploadState, not the raw DAO list, is the one
                // displayed.
                list = dao.alertUploadState(list);
                LogUtils.d(TAG, "videoInfoList====" + list);
                // 注册上传通知监听
                handler.sendEmptyMessage(100);
                // Both messages go to the same main-thread handler and run in order. The spinner
                // stops and the observer is registered before the new list appears.
                handler.obtainMessage(OBSERVER_UPDATE, list).sendToTarget();
            }
        });
    }

    /**
     * Message code shared by the load path, which puts the list in obj, and the observer, which
     * sends none. Being final with a constant initializer lets it serve as a case label.
     */
    private final int OBSERVER_UPDATE = 101;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending 99, 100 or 101 message so none touches views after destroy.
        handler.removeCallbacksAndMessages(null);
        getContentResolver().unregisterContentObserver(observer);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent to a running instance reloads at once, without the 200 ms delay.
        initData();
    }

    /**
     * Created during construction on the main thread, so every message here runs on the main
     * looper and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 99:
                    initData();
                    break;
                case 100:
                    refreshLayout.setRefreshing(false);
                    // Each load registers again, so the earlier registration goes first; onDestroy
                    // unregisters it.
                    getContentResolver().unregisterContentObserver(observer);
                    // With notifyForDescendants true, changes to the uri or any path below it
                    // reach the observer.
                    getContentResolver().registerContentObserver(uri, true, observer);
                    break;
                case OBSERVER_UPDATE:
                    // A null obj comes from the observer, which has already set videoInfoList
                    // itself, so the field is kept as is.
                    if (msg.obj != null)
                        videoInfoList = (List<LocalWorkVideoInfo>) msg.obj;
                    adapter.updateList(videoInfoList);
                    adapter.notifyDataSetChanged();
                    // The empty-state image shows for a list of size 0 and hides for any other
                    // size.
                    if (videoInfoList.size() == 0 || videoInfoList == null)
                        iv_nothing.setVisibility(View.VISIBLE);
                    else
                        iv_nothing.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    };

    /**
     * Its Handler is made on the main thread, so onChange runs there. It reloads with
     * getAllLocalVideo alone, without alertUploadState, and replaces videoInfoList directly.
     * Example: a change with 3 rows logs the first row's progress and posts 101. A change with no
     * rows installs a fresh empty list, so 101 shows the empty image.
     */
    private ContentObserver observer = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            videoInfoList = dao.getAllLocalVideo();
            if (videoInfoList.size() > 0) {
                LogUtils.d(TAG, "upload_progress======" + videoInfoList.get(0).getUpload_progress());
                handler.sendEmptyMessage(OBSERVER_UPDATE);
            } else {
                videoInfoList = new ArrayList<>();
                handler.sendEmptyMessage(OBSERVER_UPDATE);
            }
        }
    };
    /**
     * The uri that message 100 registers the observer on.
     */
    private Uri uri = Uri.parse("content://localworks");

    /**
     * position is the row index at the time of the long press; the video there is kept, so a list
     * replaced while the dialog is open does not change which video is deleted. The DAO row is
     * deleted first, then the video is removed from the in-memory list.
     */
    public void showDeleteConfirmDialog(Activity context, final int position) {
        final LocalWorkVideoInfo videoInfo = videoInfoList.get(position);
        DialogUtil.getInstance().showAlertDialog(context, "是否删除？", new DialogUtil.DialogListener() {
            @Override
            public void callBack(Object o) {
                dao.delLocalVideo(videoInfo);
                videoInfoList.remove(videoInfo);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
