/*
 * Lists the current user's uploaded videos from the server and lets the user play or delete them.
 * Record.videoByuser reloads the list on each resume and on each pull-to-refresh. A tap plays the
 * video's play URL full screen. A long press asks for confirmation, then calls
 * CloudCamera.cameraDelvideo and reloads when the server reports success. Requests run on the io
 * scheduler, and results return to the main thread, where the adapter, the empty image and the
 * spinner change.
 */
package com.fenriza.record.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenriza.cloud.R;
import com.fenriza.cloud.adapter.ManagerVideoAdapter;
import com.fenriza.cloud.domain.BaseModel;
import com.fenriza.cloud.domain.User;
import com.fenriza.cloud.http.CloudCamera;
import com.fenriza.cloud.http.Record;
import com.fenriza.cloud.http.Requst;
import com.fenriza.cloud.http.Response;
import com.fenriza.cloud.ui.activity.FullScreenActivity;
import com.fenriza.cloud.widget.HUD;
import com.fenriza.record.bean.VideoInfo;
import com.fenriza.record.utils.ToastUtils;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 作品管理
 */
public class ManagerVideoActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private ListView mListView;
    private ManagerVideoAdapter mAdapter;
    private ImageView iv_nothing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_video);

        mListView = (ListView) findViewById(R.id.listView);
        iv_nothing = (ImageView) findViewById(R.id.iv_nothing);
        // The adapter starts empty, and load fills it.
        mAdapter = new ManagerVideoAdapter(ManagerVideoActivity.this);

        mListView.setAdapter(mAdapter);
        // The activity itself handles taps and long presses on rows.
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);

        addToRefresh(mListView);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        load();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also follows onCreate, so this is the first load too.
        load();
    }

    /**
     * Only the return button is handled here; it closes the screen.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VideoInfo v = mAdapter.getItem(position);
        // TextUtils.isEmpty is true for null as well as "", so a video with no URL gets the toast.
        if (TextUtils.isEmpty(v.getPlay_url()))
            ToastUtils.showToast("视频地址不存在!");
        else
            startActivity(new Intent(ManagerVideoActivity.this, FullScreenActivity.class).putExtra("filePath", v.getPlay_url()));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // The video is taken at press time, so the dialog deletes that video even if a reload
        // changes the rows meanwhile.
        final VideoInfo v = mAdapter.getItem(position);

        new AlertDialog.Builder(this)
                .setMessage("确定要删除?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        delVideo(v);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();

        // Returning true consumes the long press, so no tap follows it.
        return true;
    }

    void delVideo(VideoInfo v) {
        Requst req = new Requst();
        // The request carries the user's id and the video's id.
        req.put("id", User.getUser().getId());
        req.put("video_id", v.getVideo_id());
        // In RxJava 1 the subscribeOn closest to the source picks its thread, so the delete runs
        // on io. doOnSubscribe runs on the thread of the subscribeOn below it, the main thread, so
        // the HUD is shown from there.
        CloudCamera.cameraDelvideo(req)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        HUD.getInstance(ManagerVideoActivity.this).showLoading(findViewById(R.id.rootView));
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<BaseModel>>() {
                    @Override
                    public void onCompleted() {
                        HUD.dismiss(ManagerVideoActivity.this);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The HUD is dismissed on error as well as on completion, so it cannot
                        // stay up after a failure.
                        HUD.dismiss(ManagerVideoActivity.this);
                        ToastUtils.showToast(getString(R.string.server_error));
                    }

                    @Override
                    public void onNext(Response<BaseModel> response) {
                        ToastUtils.showToast(response.getInfo());
                        // The server's message is toasted either way, but the list reloads only
                        // after success.
                        if (response.isReqSuc())
                            load();
                    }
                });
    }

    void load() {
        Requst req = new Requst();
        req.put("id", User.getUser().getId());
        req.put("type", "2");
        Record.videoByuser(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<List<VideoInfo>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // No answer: the rows stay, the spinner stops and the user is told.
                        refreshLayout.setRefreshing(false);
                        ToastUtils.showToast(getString(R.string.server_error));
                    }

                    @Override
                    public void onNext(Response<List<VideoInfo>> res) {
                        if (res.isReqSuc()) {
                            // On success the rows are replaced wholesale. A failed response leaves
                            // the old rows in place.
                            mAdapter.removeAll();
                            mAdapter.add(res.getData());
                            mAdapter.reload();
                        }
                        // The empty image follows the response data, not the adapter's rows.
                        if (res.getData() == null || res.getData().size() == 0)
                            iv_nothing.setVisibility(View.VISIBLE);
                        else
                            iv_nothing.setVisibility(View.INVISIBLE);
                        // The refresh spinner is stopped here when a response arrives, and in
                        // onError when none does.
                        refreshLayout.setRefreshing(false);
                    }
                });
    }
}
