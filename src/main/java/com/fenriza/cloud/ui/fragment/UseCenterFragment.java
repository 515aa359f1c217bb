/*
 * Builds the user center screen: a blurred header image, the user's avatar and name, and a set of
 * entries that open settings, cloud storage, camera, recording and shop pages. onClick handles
 * every tap. For most entries it checks User.getUser().isLogin() and opens either the target or
 * LoginActivity. The camera entry first asks the server for the user's camera list, then opens the
 * list screen or the add screen depending on the answer. The fragment also listens to avatar
 * loading, and when a bitmap arrives it blurs it into the header in place of the default image set
 * in initView.
 */
package com.fenriza.cloud.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.fenriza.cloud.R;
import com.fenriza.cloud.domain.BaseModel;
import com.fenriza.cloud.domain.CloudStore;
import com.fenriza.cloud.domain.User;
import com.fenriza.cloud.http.CloudCamera;
import com.fenriza.cloud.http.Requst;
import com.fenriza.cloud.http.Response;
import com.fenriza.cloud.ui.BaseFragment;
import com.fenriza.cloud.ui.activity.HtmlActivity;
import com.fenriza.cloud.ui.activity.usercenter.AccountActivity;
import com.fenriza.cloud.ui.activity.usercenter.LoginActivity;
import com.fenriza.cloud.ui.activity.usercenter.SettingActivity;
import com.fenriza.cloud.ui.activity.usercenter.cloud.CameraAddActivity;
import com.fenriza.cloud.ui.activity.usercenter.cloud.CameraListActivity;
import com.fenriza.cloud.ui.activity.usercenter.cloud.CloudStoreActivity;
import com.fenriza.cloud.util.ImageUtils;
import com.fenriza.cloud.widget.UrlImageView;
import com.fenriza.record.activity.LocalWorksActivity;
import com.fenriza.record.activity.ManagerVideoActivity;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * 用户中心
 */

public class UseCenterFragment extends BaseFragment
        implements View.OnClickListener, ImageLoadingListener {

    /**
     * Avatar view. Its loads report to this fragment, and onLoadingComplete blurs the loaded image
     * into mImgBlur.
     */
    private UrlImageView mImgAvater;

    @Override
    protected int getLayoutId( ) {
        return R.layout.fragment_mine;
    }

    /**
     * User snapshot taken when the view is first built; onResume reads User.getUser() afresh
     * instead.
     */
    private User mUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // Setup runs only while isFirstLoad is true. mImgAvater and mImgBlur, which onResume and
        // onLoadingComplete need, are assigned only here.
        if (isFirstLoad) {
            mUser = User.getUser();
            initView();
            // Logs the display metrics; nothing else reads these values.
            Timber.i("scaledDensity : " + getResources().getDisplayMetrics().scaledDensity);
            Timber.i("density : " + getResources().getDisplayMetrics().density);
            Timber.i("densityDpi : " + getResources().getDisplayMetrics().densityDpi);
        }
        return root;
    }

    @Override
    public void onResume( ) {
        super.onResume();
        // Reloads the avatar and name on every resume, so changes made in other screens, such as
        // the account screen, show when the user comes back. This relies on initView having set
        // mImgAvater.
        User user = User.getUser();
        // With this fragment as listener, each avatar load, including this one, can blur a new
        // header through onLoadingComplete.
        mImgAvater.setUrl(user.getIco(), ImageUtils.avaterOptions(), this);
        getTextView(R.id.textView).setText(user.getUsername());
    }

    private ImageView mImgBlur;

    private void initView( ) {
        mImgBlur = getImageView(R.id.img_blur);
        mImgAvater = (UrlImageView) getView(R.id.img_avater);

        // Fills the header with a blurred copy of the bundled default image, so it has content
        // before an avatar loads or when none loads. The cast requires this drawable to be a
        // bitmap drawable.
        BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.mine_img_default);
        Bitmap bitmap = drawable.getBitmap();
        ImageUtils.blur(bitmap, mImgBlur);
        mImgAvater.setUrl(mUser.getIco(), ImageUtils.avaterOptions(), this);
        getTextView(R.id.textView).setText(mUser.getUsername());

        mImgAvater.setOnClickListener(this);
        getView(R.id.img_setting).setOnClickListener(this);
        getView(R.id.iconText_cloud).setOnClickListener(this);
        getView(R.id.iconText_myOrder).setOnClickListener(this);
        getView(R.id.iconText_caram).setOnClickListener(this);
        getView(R.id.iconText_myCart).setOnClickListener(this);
        getView(R.id.iconText_collect).setOnClickListener(this);
        getView(R.id.iconText_service).setOnClickListener(this);
        getView(R.id.iconText_aboutus).setOnClickListener(this);
        getView(R.id.iconText_consultation).setOnClickListener(this);
        getView(R.id.iconText_record).setOnClickListener(this);
        getView(R.id.iconText_managerVideo).setOnClickListener(this);
    }

    @Override
    public void onClick( View v ) {
        // Entries that need an account send a user who is not logged in to LoginActivity. The
        // settings, cloud storage, about-us and camera entries open without that check.
        switch (v.getId()) {
            case R.id.img_avater:
                // checkLogin makes the same login check that the entries below write out inline.
                checkLogin(AccountActivity.class);
                break;
            case R.id.img_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;

            case R.id.iconText_myOrder:
                if (User.getUser().isLogin()) {
                    // Shop pages open in HtmlActivity, which receives the page address in the URL
                    // extra.
                    startActivity(new Intent(getActivity(), HtmlActivity.class).putExtra("URL", "http://apptest.shop.example/index.php/user/order/manage.html"));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.iconText_myCart:
                if (User.getUser().isLogin()) {
                    startActivity(new Intent(getActivity(), HtmlActivity.class).putExtra("URL", "http://apptest.shop.example/index.php/cart.html"));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.iconText_collect:
                if (User.getUser().isLogin()) {
                    startActivity(new Intent(getActivity(), HtmlActivity.class).putExtra("URL", "http://apptest.shop.example/index.php/user/collect/lists.html"));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.iconText_consultation:
                if (User.getUser().isLogin()) {
                    startActivity(new Intent(getActivity(), HtmlActivity.class).putExtra("URL", "http://apptest.shop.example/index.php/user/consult/manage/sid/1.html"));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.iconText_caram:
                // The destination depends on the server's camera list, so the choice is made in
                // the callback of loadCamera.
                loadCamera();
                break;
            case R.id.iconText_cloud:
                startActivity(new Intent(getActivity(), CloudStoreActivity.class));
                break;
            case R.id.iconText_record:
                if (User.getUser().isLogin()) {
                    // The recording list receives the current user's id in the u_id extra.
                    startActivity(new Intent(getActivity(), LocalWorksActivity.class).putExtra("u_id", User.getUser().getId()));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.iconText_managerVideo:
                if (User.getUser().isLogin()) {
                    startActivity(new Intent(getActivity(), ManagerVideoActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.iconText_service:
                if (User.getUser().isLogin()) {
                    startActivity(new Intent(getActivity(), HtmlActivity.class).putExtra("URL", "http://apptest.shop.example/index.php/user/message/lists.html"));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.iconText_aboutus:

                startActivity(new Intent(getActivity(), HtmlActivity.class).putExtra("URL", "http://apptest.shop.example/index.php/help/help/detail/type/1/id/15.html"));
                break;
        }
    }

    /**
     * Asks the server for a chat address and opens it in HtmlActivity if the response succeeds.
     * Completion and errors are only logged, and both hide the loading indicator.
     */
    void loadService( ) {
        Requst req = new Requst();
        // The request runs on io. The later subscribeOn moves doOnSubscribe, and so showLoading,
        // to the main thread, and observeOn delivers results there so the handlers can start
        // activities.
        CloudCamera.cameraPublicChat(req)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call( ) {
                        showLoading();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<BaseModel>>() {
                    @Override
                    public void onCompleted( ) {
                        Log.i("publicchat", "complete");
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("publicchat", e.getMessage());
                        hideLoading();
                    }

                    @Override
                    public void onNext(Response<BaseModel> res) {
                        Log.i("publicchat", res.toString());
                        if (res.isReqSuc()) {
                            startActivity(new Intent(getActivity(), HtmlActivity.class).putExtra("URL", res.getData().getUrl()));
                        }
                    }
                });
    }

    /**
     * Chooses the camera screen from the user's camera list. A non-empty list opens
     * CameraListActivity, for example a list of 2 cameras. An empty or null list, or an
     * unsuccessful response, opens CameraAddActivity. A thrown error only logs the message and
     * opens no screen.
     */
    void loadCamera( ) {
        Requst req = new Requst();
        // The list is requested for the current user's id under the key id.
        req.put("id", User.getUser().getId());
        // Uses the same scheduling as loadService: the request runs on io, while showLoading and
        // the handlers run on the main thread.
        CloudCamera.cameraLists(req)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call( ) {
                        showLoading();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<List<CloudStore>>>() {
                    @Override
                    public void onCompleted( ) {
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e.getMessage());
                        hideLoading();
                    }

                    @Override
                    public void onNext(Response<List<CloudStore>> res) {
                        if (res.isReqSuc()) {
                            if (res.getData() != null && res.getData().size() > 0) {
                                startActivity(new Intent(getActivity(), CameraListActivity.class));
                            } else {
                                startActivity(new Intent(getActivity(), CameraAddActivity.class));
                            }
                        } else {
                            startActivity(new Intent(getActivity(), CameraAddActivity.class));
                        }
                    }
                });

    }

    /**
     * Opens target only for a logged-in user. Otherwise it opens LoginActivity and does not pass
     * target along, so the user is not sent on after logging in.
     */
    void checkLogin( Class<?> target ) {
        if (User.getUser().isLogin()) {
            startActivity(new Intent(getActivity(), target));
        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    /**
     * Of the image loader callbacks, only completion acts; start, failure and cancel leave the
     * header as it is.
     */
    @Override
    public void onLoadingStarted( String imageUri, View view ) {

    }

    @Override
    public void onLoadingFailed( String imageUri, View view, FailReason failReason ) {

    }

    @Override
    public void onLoadingComplete( String imageUri, View view, Bitmap loadedImage ) {
        // A null bitmap is skipped, so the header keeps its previous blurred image.
        if (loadedImage != null) {
            ImageUtils.blur(loadedImage, mImgBlur);
        }
    }

    @Override
    public void onLoadingCancelled( String imageUri, View view ) {

    }
}
