/*
 * Builds the home screen: a list of recommended goods under a header that shows one of the user's
 * cameras, with a drop-down to switch cameras. On first creation the list and header are filled
 * from local JSON caches, then user info, goods page 1 and the camera list are requested;
 * onRefresh repeats those three requests. Successful responses replace the shown data and rewrite
 * the caches under the same keys the cache loaders read. The camera header, the drop-down rows and
 * its open state are shared between setCameraListData, selectCamera, showOrHideCameraList and an
 * RxBus handler that swaps in an updated camera by mac_id.
 */
package com.fenriza.cloud.ui.fragment;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenriza.cloud.R;
import com.fenriza.cloud.adapter.GoodsRecommendAdapter;
import com.fenriza.cloud.adapter.RecyclerOnItemClickLisnter;
import com.fenriza.cloud.domain.CloudStore;
import com.fenriza.cloud.domain.RecommendGoods;
import com.fenriza.cloud.domain.User;
import com.fenriza.cloud.http.CloudCamera;
import com.fenriza.cloud.http.Home;
import com.fenriza.cloud.http.Requst;
import com.fenriza.cloud.http.Response;
import com.fenriza.cloud.http.UserCenter;
import com.fenriza.cloud.plat.ShareSDKUtil;
import com.fenriza.cloud.rxeventbus.RxBus;
import com.fenriza.cloud.rxeventbus.eventbean.CameraCloudStoreEvent;
import com.fenriza.cloud.ui.BaseActivity;
import com.fenriza.cloud.ui.BaseFragment;
import com.fenriza.cloud.ui.activity.HtmlActivity;
import com.fenriza.cloud.ui.activity.home.MessageActivity;
import com.fenriza.cloud.ui.activity.home.MyStoreActivity;
import com.fenriza.cloud.ui.activity.home.RequestStoreActivity;
import com.fenriza.cloud.ui.activity.usercenter.LoginActivity;
import com.fenriza.cloud.ui.activity.usercenter.cloud.CameraAddActivity;
import com.fenriza.cloud.ui.activity.usercenter.cloud.CameraDetailActivity;
import com.fenriza.cloud.util.CacheUtil;
import com.fenriza.cloud.util.ImageUtils;
import com.fenriza.cloud.widget.dialog.ShareDialog;
import com.fenriza.record.utils.ScreenSizeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * 主页
 */

public class NewHomeFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private TextView request_store;
    private TextView actionTitleView;
    private ImageView btn_message;
    private ImageView btn_add;
    private GoodsRecommendAdapter mAdapter;
    private LinearLayout camera_head;
    private RelativeLayout relay_camera_head;
    private ImageView iv_nothing;
    private TextView tv_comment_count;
    private TextView tv_view_count;
    private TextView tv_camera_title;
    private ImageView iv_position;
    private TextView tv_position;
    private TextView tv_share;
    private TextView tv_camera_name;
    private ImageView iv_camera_cover;
    private ImageView iv_show_list;
    private ImageView iv_close_cameraList;
    private LinearLayout ll_camera_list;
    private TextView tv_rep_bosom;
    private View headView;
    /**
     * Cameras behind the drop-down, set from the cache or a non-empty network reply; the RxBus
     * handler edits it in place.
     */
    private List<CloudStore> cloudStoreList;
    /**
     * Goods behind the list, indexed by the adapter's click position; null until the cache or a
     * successful reply fills it.
     */
    private List<RecommendGoods> mGoodLists;
    /**
     * Rows that setCameraListData added to ll_camera_list, kept so they can be removed before the
     * next fill.
     */
    private List<TextView> mTextViews;
    private final int SHOWLIST = 1;
    private final int HIDELIST = 2;
    /**
     * Drop-down open state, toggled by the camera name and arrow; it starts closed.
     */
    private int mCurrentShowState = HIDELIST;
    /**
     * Starts at 1, so before any goods response the random page is always 1.
     */
    private int mTotalGoodsPage = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_home;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = super.onCreateView(inflater, container, savedInstanceState);
        // Views, adapter and listeners are set up only while isFirstLoad is true; otherwise the
        // root from super is returned and the fields keep their earlier values.
        if (isFirstLoad) {

            // Inflated with no parent because the adapter places it as the list header; initView
            // then looks up the header widgets inside it.
            headView = View.inflate(getActivity(), R.layout.view_home_camera_head, null);
            recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
            addToRefresh(recyclerView);
            request_store = (TextView) root.findViewById(R.id.request_store);
            actionTitleView = (TextView) root.findViewById(R.id.actionTitleView);
            btn_message = (ImageView) root.findViewById(R.id.btn_message);
            btn_add = (ImageView) root.findViewById(R.id.btn_add);
            // initView writes to request_store, so that view must be found first, as the line
            // before does.
            initView(headView);

            mAdapter = new GoodsRecommendAdapter(getActivity());
            mAdapter.setHeaderView(headView);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(mAdapter);
            // Must exist before loadCameraFromCache, since setCameraListData iterates it to remove
            // old rows.
            mTextViews = new ArrayList<>();
            // Cached goods and cameras are shown first so the screen is filled before any network
            // reply; initData's replies then replace them.
            loadGoodsFromCache();
            loadCameraFromCache();
            initData();
            // Runs after the adapter and header views exist, because it attaches listeners to
            // both.
            registerListener();

        }
        return root;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Reloads goods from page 1, so a refresh after a random page returns to the first page.
        initData();
    }

    private void initView(View root) {
        iv_nothing = (ImageView) root.findViewById(R.id.iv_nothing);
        tv_comment_count = (TextView) root.findViewById(R.id.tv_comment_count);
        tv_view_count = (TextView) root.findViewById(R.id.tv_view_count);
        tv_camera_title = (TextView) root.findViewById(R.id.tv_camera_title);
        iv_position = (ImageView) root.findViewById(R.id.iv_position);
        tv_position = (TextView) root.findViewById(R.id.tv_position);
        tv_share = (TextView) root.findViewById(R.id.tv_share);
        tv_camera_name = (TextView) root.findViewById(R.id.tv_camera_name);
        iv_camera_cover = (ImageView) root.findViewById(R.id.iv_camera_cover);
        iv_show_list = (ImageView) root.findViewById(R.id.iv_show_list);
        camera_head = (LinearLayout) root.findViewById(R.id.camera_head);
        iv_close_cameraList = (ImageView) root.findViewById(R.id.iv_close_cameraList);
        ll_camera_list = (LinearLayout) root.findViewById(R.id.ll_camera_list);
        tv_rep_bosom = (TextView) root.findViewById(R.id.tv_rep_bosom);
        relay_camera_head = (RelativeLayout) root.findViewById(R.id.relay_camera_head);
        // The store label is set only for is_store "0" or "1"; any other value, or a null user,
        // leaves the layout's text.
        User u = User.getUser();

        if (u != null) {
            u.save();
            if ("0".equals(u.getIs_store())) {
                request_store.setText("申请开店");
            } else if ("1".equals(u.getIs_store())) {
                request_store.setText("我的店铺");
            }
        }
    }

    private void initData() {
        // The id is sent as a String; unlike loadCameraList, this call and loadGoods do not check
        // isLogin first.
        getUserInfo(User.getUser().getId() + "");
        loadGoods(1);
        loadCameraList();
    }

    private void registerListener() {
        // The fragment handles these clicks in onClick; ids it has no case for go only to
        // super.onClick.
        request_store.setOnClickListener(this);
        btn_message.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        tv_comment_count.setOnClickListener(this);
        tv_view_count.setOnClickListener(this);
        tv_camera_title.setOnClickListener(this);
        iv_position.setOnClickListener(this);
        tv_position.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        tv_camera_name.setOnClickListener(this);
        iv_show_list.setOnClickListener(this);
        camera_head.setOnClickListener(this);
        iv_close_cameraList.setOnClickListener(this);
        ll_camera_list.setOnClickListener(this);
        tv_rep_bosom.setOnClickListener(this);
        mAdapter.setOnItemClickListener(new RecyclerOnItemClickLisnter() {
            @Override
            public void onItemClick(Object o, int position) {

                // The clicked child View comes in as the item; its id picks the action, and ids
                // with no case do nothing.
                final View v = (View) o;
                if (mGoodLists != null) {
                    final RecommendGoods goods = mGoodLists.get(position);
                    switch (v.getId()) {

                        // The goods image and the add-to-cart button both open the same page,
                        // built by prefixing the goods url with the host.
                        case R.id.iv_goods_show:
                            Intent intent = new Intent(getActivity(), HtmlActivity.class);
                            intent.putExtra("URL", "http://apptest.example/" + goods.getUrl());
                            startActivity(intent);

                            break;
                        case R.id.tv_add_cart:
                            Intent intents = new Intent(getActivity(), HtmlActivity.class);
                            intents.putExtra("URL", "http://apptest.example/" + goods.getUrl());
                            startActivity(intents);
                            break;
                        case R.id.tv_share:
                            // The goods name is both title and text; the picture and link get the
                            // same host prefix, and listener reports the result.
                            ShareDialog dialog = new ShareDialog(getActivity(), goods.getName(), goods.getName(),
                                    "http://apptest.example/" + goods.getVideo().getImage(),
                                    "http://apptest.example/" + goods.getShare_url(),
                                    listener);
                            dialog.show();
                            break;
                    }
                }
            }
        });

        // Handles only CameraCloudStoreEvent. The drop-down's rows and the header are redrawn when
        // the event's mac_id matches a listed camera. Nothing happens while cloudStoreList is null
        // or empty. The subscription ends with the activity.
        ((BaseActivity) getActivity()).addSubscription(RxBus.getInstance().toObserverable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o instanceof CameraCloudStoreEvent) {
                    CloudStore cloudStore = ((CameraCloudStoreEvent) o).cloudStore;
                    if (cloudStoreList != null && cloudStoreList.size() > 0) {
                        for (CloudStore cloudStore1 : cloudStoreList) {
                            // Matching is by mac_id only; the lookup calls equals on the listed
                            // camera's mac_id.
                            if (cloudStore1.getMac_id().equals(cloudStore.getMac_id())) {
                                // List.set is not a structural change, so the for-each loop goes
                                // on without a ConcurrentModificationException.
                                cloudStoreList.set(cloudStoreList.indexOf(cloudStore1), cloudStore);
                                cloudStore1 = cloudStore;
                                // Rebuilding the rows ends by selecting the first camera, so the
                                // next line reselects the updated one for the header.
                                setCameraListData(cloudStoreList);
                                selectCamera(cloudStore1);
                            }
                        }
                    }
                }
            }
        }));


    }

    @Override
    public void onClick(View v) {
        // super.onClick runs before the switch, for every click.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.request_store:
                // Not logged in opens login; logged in, the store flag from User.getNewUser picks
                // the apply or my-store screen, and other values do nothing.
                if (!User.getUser().isLogin()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else if (User.getNewUser().getIs_store().equals("0")) {
                    startActivity(new Intent(getActivity(), RequestStoreActivity.class));
                } else if (User.getNewUser().getIs_store().equals("1")) {
                    startActivity(new Intent(getActivity(), MyStoreActivity.class));
                }
                break;

            case R.id.btn_message:
                if (!User.getUser().isLogin()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), MessageActivity.class));
                }
                break;
            case R.id.btn_add:
                if (!User.getUser().isLogin()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), CameraAddActivity.class));
                }
                break;

            case R.id.tv_camera_name:
            // Both the name and the arrow toggle the drop-down using the recorded state, not the
            // list's current height.
            case R.id.iv_show_list:
                if (mCurrentShowState == SHOWLIST) {
                    showOrHideCameraList(HIDELIST);
                } else if (mCurrentShowState == HIDELIST) {
                    showOrHideCameraList(SHOWLIST);
                }
                break;
            case R.id.iv_close_cameraList:
                showOrHideCameraList(HIDELIST);
                break;
            case R.id.tv_rep_bosom:
                // Picks a random page among those that exist, [1, ceil(mTotalGoodsPage / 5)] with 5
                // goods a page, counting from 1 as in the first load. With mTotalGoodsPage 10 the
                // bound is 9 / 5 + 1 = 2, so the page is 1 or 2; with 11 it is 3. A total of 0 or
                // the initial 1 gives 1, so the page is always 1. A total of -5 or below gives a
                // bound of 0 or less, and nextInt then throws IllegalArgumentException.
                loadGoods(new Random().nextInt((mTotalGoodsPage - 1) / 5 + 1) + 1);
                break;
        }
    }

    /**
     * Clears the old rows, adds one row per camera, then selects the first camera; callers pass a
     * non-empty list, as get(0) needs.
     */
    private void setCameraListData(List<CloudStore> cameraList) {
        for (TextView textView : mTextViews) {
            ll_camera_list.removeView(textView);
        }

        // Each row goes in at index 0, so rows appear in reverse list order: [A, B, C] shows C, B,
        // A from the top.
        for (int x = 0; x < cameraList.size(); x++) {
            TextView tv_camera = (TextView) View.inflate(getActivity(), R.layout.item_home_camera, null);
            final CloudStore cloudStore = cameraList.get(x);
            tv_camera.setText(cameraList.get(x).getMac_name());
            tv_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCamera(cloudStore);
                    showOrHideCameraList(HIDELIST);
                }
            });
            LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                    ,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Fixed row height of 38 dp and a 30 dp left margin, converted to pixels.
            tvParams.height = ScreenSizeUtil.dp2px(38);
            tvParams.leftMargin = ScreenSizeUtil.dp2px(30);
            ll_camera_list.addView(tv_camera, 0, tvParams);

            // Recorded so the next call can remove exactly these rows.
            mTextViews.add(tv_camera);

        }
        selectCamera(cameraList.get(0));
    }

    /**
     * Fills the header from one camera and rebinds the share and cover clicks to it, replacing the
     * listeners set before.
     */
    private void selectCamera(final CloudStore cloudStore) {
        tv_camera_name.setText(cloudStore.getMac_name());
        tv_camera_title.setText(cloudStore.getVideo_introl());
        ImageUtils.displayImage(cloudStore.getScreen_shot(), iv_camera_cover);
        tv_position.setText(cloudStore.getPosition());
        // Appending an empty string hands setText a String built from the count.
        tv_comment_count.setText(cloudStore.getComment_num() + "");
        tv_view_count.setText(cloudStore.getView_num() + "");


        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera fields go to the share dialog as they are, with no host prefix, unlike
                // the goods share.
                ShareDialog dialog = new ShareDialog(getActivity(), cloudStore.getMac_name(),
                        cloudStore.getVideo_introl(), cloudStore.getScreen_shot(), cloudStore.getUrl(), listener);
                dialog.show();
            }
        });

        iv_camera_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(getActivity(), CameraDetailActivity.class).putExtra("CLOUD", cloudStore));
            }
        });
    }

    /**
     * Animates the drop-down's layout height between 0 and the sum of its children's measured
     * heights, with a bounce over 600 ms.
     */
    private void showOrHideCameraList(int show) {
        ValueAnimator valueAnimator;
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_camera_list
                .getLayoutParams();
        int height = 0;
        // Uses measured heights, so children not yet measured add 0; three rows measured at 76 px
        // give a height of 228 px.
        for (int x = 0; x < ll_camera_list.getChildCount(); x++) {
            height += ll_camera_list.getChildAt(x).getMeasuredHeight();
        }
        if (show == SHOWLIST) {
            valueAnimator = ValueAnimator.ofInt(0, height);
            // State changes when the animation starts, so a second tap mid-animation reverses at
            // once from the full height.
            mCurrentShowState = SHOWLIST;
        } else if (show == HIDELIST) {
            valueAnimator = ValueAnimator.ofInt(height, 0);
            mCurrentShowState = HIDELIST;
        } else {
            // Any other value animates 0 to 0 and leaves mCurrentShowState unchanged.
            valueAnimator = ValueAnimator.ofInt(0, 0);
        }

        valueAnimator.setInterpolator(new BounceInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the new height back through setLayoutParams so the layout is
                // redone.
                int progress = (Integer) animation.getAnimatedValue();
                layoutParams.height = progress;
                ll_camera_list.setLayoutParams(layoutParams);
            }
        });

        valueAnimator.setDuration(600);
        valueAnimator.start();
    }

    /**
     * Requests one goods page for the current user id; replies arrive on the main thread, where
     * views are touched.
     */
    private void loadGoods(int page) {
        Requst req = new Requst();
        req.put("id", User.getUser().getId());
        req.put("page", page);
        Home.goodsRecommend(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<List<RecommendGoods>>>() {
                    @Override
                    public void onCompleted() {
                        // Both completion and error stop the refresh spinner and hide the loading
                        // view, so neither stays on after a request ends.
                        hideLoading();
                        Timber.i("完成");
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e.getMessage());
                        Timber.i("错误");
                        refreshLayout.setRefreshing(false);
                        hideLoading();
                    }

                    @Override
                    public void onNext(Response<List<RecommendGoods>> res) {
                        // The total is read before the success check, so a failed reply still sets
                        // the bound the random page uses.
                        mTotalGoodsPage = Integer.parseInt(res.getTotal());
                        // The click list, the cache and the adapter are replaced wholesale only on
                        // success. Otherwise the previous rows stay.
                        if (res.isReqSuc()) {
                            mGoodLists = res.getData();
                            // Cached under the key loadGoodsFromCache reads, so the next launch
                            // starts with this page.
                            CacheUtil.cacheToLocal(mGoodLists, "index.php/goods/api/app_list/");
                            mAdapter.removeAll();
                            mAdapter.add(res.getData());
                            mAdapter.reload();
                        }
                    }
                });
    }

    private void loadGoodsFromCache() {
        String json = CacheUtil.getJsonCache("index.php/goods/api/app_list/");
        if (!TextUtils.isEmpty(json)) {
            // Gson needs the TypeToken to rebuild a List of RecommendGoods instead of generic
            // maps.
            mGoodLists = new Gson().fromJson(json, new TypeToken<List<RecommendGoods>>() {
            }.getType());
            mAdapter.removeAll();
            // mGoodLists is filled too, so item clicks work before the network reply.
            mAdapter.add(mGoodLists);
            mAdapter.reload();
        }
    }

    private void loadCameraFromCache() {
        // Cameras load from cache only for a logged-in user; otherwise the header keeps its layout
        // visibility.
        if (User.getUser().isLogin()) {
            String json = CacheUtil.getJsonCache("index.php/video/camera/lists/");
            if (!TextUtils.isEmpty(json)) {
                cloudStoreList = new Gson().fromJson(json, new TypeToken<List<CloudStore>>() {
                }.getType());
                // An empty cached list hides the header with INVISIBLE, which keeps its space; a
                // failed or empty network reply uses GONE.
                if (cloudStoreList.size() > 0) {
                    relay_camera_head.setVisibility(View.VISIBLE);
                    setCameraListData(cloudStoreList);
                } else {
                    relay_camera_head.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void loadCameraList() {
        if (User.getUser().isLogin()) {
            Requst req = new Requst();
            req.put("id", User.getUser().getId());
            // Always asks with type 1 alongside the user id.
            req.put("type", 1);
            CloudCamera.cameraLists(req)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Response<List<CloudStore>>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Timber.e(e.getMessage());
                        }

                        @Override
                        public void onNext(Response<List<CloudStore>> res) {

                            // Only a successful, non-empty reply replaces cloudStoreList and the
                            // cache; otherwise the header is removed from layout and the old list
                            // and cache stay.
                            if (res.isReqSuc() && res.getData().size() > 0) {
                                cloudStoreList = res.getData();
                                setCameraListData(cloudStoreList);

                                // Written after the rows are built, under the key
                                // loadCameraFromCache reads.
                                CacheUtil.cacheToLocal(cloudStoreList, "index.php/video/camera/lists/");

                                relay_camera_head.setVisibility(View.VISIBLE);
                            } else {
                                relay_camera_head.setVisibility(View.GONE);
                            }
                        }
                    });
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo(String id) {
        Requst req = new Requst();
        // The lookup is sent as a field name and value pair, here the id field.
        req.put("name", "id");
        req.put("value", id);
        UserCenter.getUserinfo(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<User>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Response<User> response) {
                        if (response.isReqSuc()) {
                            User u = response.getData();
                            // Saves the new user before reading its store flag, which sets the
                            // same label text as initView.
                            u.save();
                            if (u.getIs_store().equals("0")) {
                                request_store.setText("申请开店");
                            } else if (u.getIs_store().equals("1")) {
                                request_store.setText("我的店铺");
                            }
                        }

                    }
                });

    }

    /**
     * Receives share results from both share dialogs and reports each outcome with a toast.
     */
    ShareSDKUtil.PlatShareListener listener = new ShareSDKUtil.PlatShareListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            toast("分享成功!");
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            // The error toast is posted to the UI thread; the success and cancel toasts are shown
            // directly.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toast("客户端未安装或版本过低,分享失败!");
                }
            });
        }

        @Override
        public void onCancel(Platform platform, int i) {
            toast("分享取消!");
        }
    };
}
