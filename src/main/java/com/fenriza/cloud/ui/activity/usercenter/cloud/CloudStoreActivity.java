/*
 * Shows one tab per cloud camera of the signed-in user, with each page a StoreFragment built from
 * that camera's CloudStore. The list is fetched once the window is attached. A successful response
 * builds a new pager adapter and binds the tab strip to it. The placeholder layout appears when
 * the request fails, when the server rejects it, or when the list comes back empty.
 */
package com.fenriza.cloud.ui.activity.usercenter.cloud;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenriza.cloud.R;
import com.fenriza.cloud.domain.CloudStore;
import com.fenriza.cloud.domain.User;
import com.fenriza.cloud.http.CloudCamera;
import com.fenriza.cloud.http.Requst;
import com.fenriza.cloud.http.Response;
import com.fenriza.cloud.ui.BaseActivity;
import com.fenriza.cloud.ui.fragment.StoreFragment;
import com.fenriza.cloud.util.ScreenUtil;
import com.fenriza.cloud.widget.PagerSlidingTabStrip;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class CloudStoreActivity extends BaseActivity {
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private MyPagerAdapter adapter;

    private RelativeLayout relay_nothing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_store);


        setTitle(getString(R.string.title_cloud_store));

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setShouldExpand(true);
        tabs.setUnderlineHeight(ScreenUtil.dp2px(1));
        tabs.setUnderlineColor(R.color.color_4);

        pager = (ViewPager) findViewById(R.id.pager);

        relay_nothing = (RelativeLayout) findViewById(R.id.relay_nothing);

    }


    /**
     * onAttachedToWindow runs after onCreate, once the window exists, so every view looked up
     * there is set before the response arrives. It fires when the window attaches, not on every
     * resume.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        load();
    }

    /**
     * Pages over the camera list handed in at construction. A new load builds a new adapter rather
     * than changing this one.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        private List<CloudStore> list;

        public MyPagerAdapter(FragmentManager fm, List<CloudStore> list) {
            super(fm);
            this.list = list;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            CloudStore c = list.get(position);
            // A camera with no name gets a fixed label followed by its position, e.g. the third
            // camera shows the label plus "2".
            return c.getMac_name() == null ? "摄像头" + position : c.getMac_name();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when no fragment exists yet for that
            // position, and it keeps the fragments it creates in the FragmentManager.
            return StoreFragment.newInstance(list.get(position));
        }
    }


    void load() {
        Requst req = new Requst();
        req.put("id", User.getUser().getId());
        CloudCamera.cameraLists(req).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                showLoading();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Response<List<CloudStore>>>() {
            @Override
            public void onCompleted() {
                hideLoading();
            }

            // A failed request shows the placeholder but leaves any earlier pager in place.
            @Override
            public void onError(Throwable e) {
                Timber.e(e.getMessage());
                hideLoading();
                relay_nothing.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNext(Response<List<CloudStore>> res) {
                if (res.isReqSuc()) {
                    initTab(res.getData());
                } else {
                    relay_nothing.setVisibility(View.VISIBLE);
                }

            }
        });
    }


    /**
     * A null list leaves the pager and the placeholder untouched.
     */
    void initTab(List<CloudStore> list) {
        if (list != null) {
            adapter = new MyPagerAdapter(getSupportFragmentManager(), list);
            pager.setAdapter(adapter);
            tabs.setViewPager(pager);


            // An empty list still gets an adapter, so the strip shows no tabs and the placeholder
            // explains why. INVISIBLE keeps the placeholder's space in the layout.
            if (list.size() == 0) {
                relay_nothing.setVisibility(View.VISIBLE);
            } else {
                relay_nothing.setVisibility(View.INVISIBLE);
            }
        }
    }


}
