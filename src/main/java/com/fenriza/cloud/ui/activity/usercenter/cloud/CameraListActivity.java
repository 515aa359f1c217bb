/*
 * Shows the signed-in user's cloud cameras in a vertical list and keeps that list current. load()
 * asks for the cameras by user id on an IO thread. Back on the main thread, it replaces every
 * adapter item with the response data. It runs at creation, on pull-to-refresh and on restart.
 * Tapping a row hands that CloudStore to the detail screen, and the title bar's right button opens
 * the add screen.
 */
package com.fenriza.cloud.ui.activity.usercenter.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenriza.cloud.R;
import com.fenriza.cloud.adapter.CameraListAdapter;
import com.fenriza.cloud.adapter.RecyclerOnItemClickLisnter;
import com.fenriza.cloud.domain.CloudStore;
import com.fenriza.cloud.domain.User;
import com.fenriza.cloud.http.CloudCamera;
import com.fenriza.cloud.http.Requst;
import com.fenriza.cloud.http.Response;
import com.fenriza.cloud.ui.BaseActivity;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Registers itself as the adapter's click listener, so row taps arrive in onItemClick already
 * typed as CloudStore.
 */
public class CameraListActivity extends BaseActivity implements RecyclerOnItemClickLisnter<CloudStore> {

    private RecyclerView mRecyView;
    private CameraListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_list);

        setTitle(getString(R.string.title_camara_list));

        mRecyView = (RecyclerView) getView(R.id.recyclerView);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        mRecyView.setLayoutManager(lm);
        mAdapter = new CameraListAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mRecyView.setAdapter(mAdapter);
        // The right button is made visible here, and its press is handled by onRightButtonPressed.
        getTitleBar().setRightButtonVisible(View.VISIBLE);
        // Hooks the list into the inherited pull-to-refresh, whose pull calls onRefresh and so
        // load().
        addToRefresh(mRecyView);
        load();

    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        load();
    }


    @Override
    public void onRightButtonPressed() {
        super.onRightButtonPressed();
        startActivity(new Intent(this, CameraAddActivity.class));
    }


    @Override
    public void onItemClick(CloudStore o, int position) {
        Timber.d(o.getMac_id());
        // The store travels under the "CLOUD" key, the same key the settings and edit screens read
        // back with getSerializableExtra.
        startActivity(new Intent(this, CameraDetailActivity.class).putExtra("CLOUD", o));
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from another screen, e.g. after a camera was unbound in its settings, the list is
        // asked for again.
        load();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Items are cleared only when the response reports success, so a rejected request keeps the
     * old rows on screen. A success, a rejection and an error all stop the refresh spinner.
     */
    void load() {
        Requst req = new Requst();
        req.put("id", User.getUser().getId());
        CloudCamera.cameraLists(req).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<List<CloudStore>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e.getMessage());
                        refreshLayout.setRefreshing(false);
                        toast(R.string.server_error);
                    }

                    @Override
                    public void onNext(Response<List<CloudStore>> res) {
                        if (res.isReqSuc()) {
                            // Clearing before adding keeps a reload from duplicating rows.
                            mAdapter.removeAll();
                            mAdapter.add(res.getData());
                            mAdapter.reload();
                        }
                        refreshLayout.setRefreshing(false);

                    }
                });
    }


}
