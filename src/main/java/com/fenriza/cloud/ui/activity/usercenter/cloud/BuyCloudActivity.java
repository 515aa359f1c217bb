/*
 * Shows the cloud-storage options that can be bought for one camera in a grid, and opens the
 * chosen option's page in HtmlActivity. The camera arrives in onCreate as a serialized CloudStore
 * extra. Each time the window is attached, load fetches the option list and, on a successful
 * response, builds the adapter that onItemClick later reads. A tap joins the option's jump value
 * with the camera's mac_id and the option id as query parameters.
 */
package com.fenriza.cloud.ui.activity.usercenter.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenriza.cloud.R;
import com.fenriza.cloud.adapter.BuyCloudAdapter;
import com.fenriza.cloud.domain.CloudOption;
import com.fenriza.cloud.domain.CloudStore;
import com.fenriza.cloud.http.CloudCamera;
import com.fenriza.cloud.http.Requst;
import com.fenriza.cloud.http.Response;
import com.fenriza.cloud.ui.BaseActivity;
import com.fenriza.cloud.ui.activity.HtmlActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class BuyCloudActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private GridView mGridView;
    /**
     * Set in load only after a successful response; onItemClick reads the tapped option from it by
     * position.
     */
    private BuyCloudAdapter mAdapter;
    /**
     * Camera passed by the caller under the "cloudStore" key; its mac_id goes into every purchase
     * link.
     */
    private CloudStore mCloudStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_buy);
        setTitle(getString(R.string.title_cloud_store_buy));
        mGridView = (GridView) getView(R.id.gridview);
        mGridView.setOnItemClickListener(this);
        mCloudStore = (CloudStore) getIntent().getSerializableExtra("cloudStore");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach to a window starts a new fetch of the option list.
        load();
    }

    void load() {
        Requst req = new Requst();

        // The request carries no parameters. The network call runs on the io scheduler, while the
        // later subscribeOn(mainThread) makes the doOnSubscribe action, and so showLoading, run on
        // the main thread; all results are observed there too.
        CloudCamera.cameraGetoptions(req).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                showLoading();

            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Response<List<CloudOption>>>() {
            @Override
            public void onCompleted() {
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                toast(R.string.server_error);
            }

            @Override
            public void onNext(Response<List<CloudOption>> res) {
                // A response with a failed status changes nothing on screen and shows no message.
                if (res.isReqSuc()) {
                    // The adapter gets a new list filled with the response items.
                    List<CloudOption> list=new ArrayList<>();
                    list.addAll(res.getData());
                    mAdapter = new BuyCloudAdapter(BuyCloudActivity.this, list);
                    mGridView.setAdapter(mAdapter);
                }
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parameters are joined with "&", so the jump value must already hold a query part;
        // e.g. jump "pay?x=1", mac_id "M1" and option id 7 give "pay?x=1&mac_id=M1&option_id=7".
        startActivity(new Intent(this, HtmlActivity.class).putExtra("URL", mAdapter.getItem(position).getJump()+"&mac_id="+ mCloudStore.getMac_id() +"&option_id="+ mAdapter.getItem(position).getId()));
    }

}
