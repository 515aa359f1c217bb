/*
 * Lists a camera's cloud-stored videos, grouped as CloudSpaceReq entries that each hold a list of
 * CloudSpace items, and lets the user select and delete them in a batch. The title bar's right
 * button toggles edit mode, which shows the delete bar and tells the adapter to allow selection.
 * Selection state lives on each CloudSpace item, so selAll, cancelAll, handleMessage and batchDel
 * all walk the same nested lists held by the adapter and recount from them. load fills the adapter
 * once the window is attached, and it runs again after every successful delete.
 */
package com.fenriza.cloud.ui.activity.usercenter.cloud;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.fenriza.cloud.R;
import com.fenriza.cloud.adapter.MagCloudAdapter;
import com.fenriza.cloud.domain.BaseModel;
import com.fenriza.cloud.domain.CloudSpace;
import com.fenriza.cloud.domain.CloudSpaceReq;
import com.fenriza.cloud.domain.CloudStore;
import com.fenriza.cloud.domain.User;
import com.fenriza.cloud.http.CloudCamera;
import com.fenriza.cloud.http.Requst;
import com.fenriza.cloud.http.Response;
import com.fenriza.cloud.ui.BaseActivity;
import com.fenriza.cloud.util.DateUtils;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class ManagerCloudActivity extends BaseActivity implements Handler.Callback {
    private MagCloudAdapter mAdapter;

    /**
     * Built in onCreate with this activity as its callback and handed to the adapter, so messages
     * the adapter sends arrive in handleMessage.
     */
    private Handler mHandler = null;
    private ListView mListView;
    private RelativeLayout mLayoutDel;
    private Button mBtnDel;
    private ToggleButton mBtnAllorNot;

    private boolean isCanEidt = false;
    /**
     * Camera record read from the launching intent under the key cloudStore. Its mac_id goes into
     * both the list request and the delete request, so the extra must be present before load runs.
     */
    private CloudStore mCloudStore;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_manager);
        setTitle(getString(R.string.title_cloud_store_manager));
        this.mHandler = new Handler(this);
        mCloudStore = (CloudStore) getIntent().getSerializableExtra("cloudStore");

        this.mListView = (ListView) getView(R.id.listview);
        this.mLayoutDel = (RelativeLayout) getView(R.id.layout_del);

        this.mBtnDel = getButton(R.id.btnDel);
        this.mBtnAllorNot = (ToggleButton) getView(R.id.toggle_all);

        mAdapter = new MagCloudAdapter(this,mHandler);
        mListView.setAdapter(mAdapter);

        getTitleBar().setRightButtonText(getString(R.string.tips_edit));
        // Checking the toggle selects every video and unchecking clears every one; both paths set
        // the delete label themselves.
        mBtnAllorNot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    selAll();
                } else {
                    cancelAll();
                }
            }
        });
    }

    @Override
    public void onRightButtonPressed() {
        super.onRightButtonPressed();

        // Edit mode is chosen from the button's current text, not from isCanEidt: text equal to
        // the edit string enters edit mode, and anything else leaves it.
        String t = getTitleBar().getRightTextButton().getText().toString();

        if(t.equals(getString(R.string.tips_edit))) {
            isCanEidt = true;
            getTitleBar().setRightButtonText(getString(R.string.tips_cancel));
            mLayoutDel.setVisibility(View.VISIBLE);
        } else {
            getTitleBar().setRightButtonText(getString(R.string.tips_edit));
            isCanEidt = false;
            mLayoutDel.setVisibility(View.GONE);
            // Leaving edit mode clears all selections, so items picked earlier cannot be deleted
            // by a later press.
            cancelAll();
        }
        mAdapter.setIsCanEdit(isCanEidt);
    }

    /**
     * Clears the selected flag on every video in every group, redraws, and resets the label count
     * to 0. Groups whose video list is null or empty are skipped.
     */
    void cancelAll() {
        List<CloudSpaceReq> mLists = mAdapter.getList();
        if(mLists !=null && mLists.size()>0) {
            for (CloudSpaceReq c : mLists) {
                List<CloudSpace> s = c.getVideo_list();
                if (s != null && s.size() > 0) {
                    for (CloudSpace space : s) {
                        space.setIsSelected(false);
                    }
                }
            }
        }
        mAdapter.reload();
        mBtnDel.setText("删除(0)");
    }

    /**
     * Marks every video selected and counts them along the way, so two groups holding 3 and 2
     * videos give a label count of 5.
     */
    void selAll() {
        int count = 0;
        List<CloudSpaceReq> mLists = mAdapter.getList();
        if(mLists !=null && mLists.size()>0) {
            for (CloudSpaceReq c : mLists) {
                List<CloudSpace> s = c.getVideo_list();
                if (s != null && s.size() > 0) {
                    for (CloudSpace space : s) {
                        space.setIsSelected(true);
                        count++;
                    }
                }
            }
        }
        mAdapter.reload();
        mBtnDel.setText("删除("+count+")");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        load();
    }

    /**
     * Requests the video list for this camera and the current user for today's date, formatted
     * yyyy-MM-dd, with fixed duration and forward values. The call runs on the io scheduler and
     * results arrive on the main thread.
     */
    void load() {
        Requst req = new Requst();
        req.put("mac_id", mCloudStore.getMac_id());
        req.put("id", User.getUser().getId());
        req.put("date", DateUtils.formatTime(System.currentTimeMillis(),"yyyy-MM-dd"));
        req.put("duration", 3);
        req.put("forward",1+"");
        CloudCamera.cameraVideo(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<List<CloudSpaceReq>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error only shows a toast; the list on screen stays as it was.
                        toast(R.string.server_error);
                    }

                    @Override
                    public void onNext(Response<List<CloudSpaceReq>> res) {
                        // On success the adapter's contents are replaced rather than appended, so
                        // reloading after a delete drops removed videos. An unsuccessful response
                        // leaves the list untouched.
                        if(res.isReqSuc()) {
                            mAdapter.removeAll();
                            mAdapter.add(res.getData());
                            mAdapter.reload();
                        }
                    }
                });
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // selection changed in the adapter: refresh the delete count
            case 0:
                List<CloudSpaceReq> mLists = mAdapter.getList();
                if(mLists !=null && mLists.size()>0) {
                    int delCount = 0;
                    for (CloudSpaceReq c : mLists) {
                        List<CloudSpace> s = c.getVideo_list();
                        if (s != null && s.size() > 0) {
                            for (CloudSpace it : s) {
                                if(it.isSelected()) {
                                    delCount++;
                                }
                            }
                        }
                    }

                    mBtnDel.setText("删除("+delCount+")");
                }
                break;
        }
        return false;
    }

    /**
     * Joins the ids of all selected videos with a comma after each, so ids 7 and 9 become "7,9,",
     * and sends them in a single delete request.
     */
    void batchDel() {
        List<CloudSpaceReq> mLists = mAdapter.getList();
        int delCount = 0;
        String ids = "";
        if(mLists !=null && mLists.size()>0) {
            for (CloudSpaceReq c : mLists) {
                List<CloudSpace> s = c.getVideo_list();
                if (s != null && s.size() > 0) {
                    for (CloudSpace it : s) {
                        if(it.isSelected()) {
                            ids += it.getId()+",";
                            delCount++;
                        }
                    }
                }
            }
        }

        // With nothing selected, a toast is shown and no request is made.
        if(delCount==0) {
            toast("未选择视频!");
            return;
        }

        Requst req = new Requst();
        req.put("id",User.getUser().getId());
        req.put("mac_id", mCloudStore.getMac_id());
        req.put("video_ids",ids);
        // doOnSubscribe runs on the scheduler of the nearest subscribeOn downstream of it, which
        // is the main thread here. So showLoading touches the UI there, while the request itself
        // still subscribes on io.
        CloudCamera.cameraDelvideo(req)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showLoading();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<BaseModel>>() {
                    @Override
                    public void onCompleted() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                    }

                    @Override
                    public void onNext(Response<BaseModel> response) {
                        // The server's info text is shown whether or not the delete worked; only
                        // success reloads the list.
                        toast(response.getInfo());
                        if(response.isReqSuc()) {
                            load();
                        }
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDel:
                batchDel();
                break;
        }
    }
}
