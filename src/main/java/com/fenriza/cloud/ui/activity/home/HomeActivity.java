/*
 * Hosts the app's four-tab home screen: onCreate binds four menu views, adds four fragment tabs to
 * the tab host inherited from TabBarActivity, and creates a VideoConfigControl that onDestroy
 * tears down. Every menu click goes through onClick, which highlights the pressed view with
 * selectTab and switches the tab host by index, so the highlight and the shown tab change
 * together. A HOME_TAB intent extra, read on creation and again on each new intent, can open a tab
 * other than the first. Back presses are consumed and turned into a two-press exit.
 */
package com.fenriza.cloud.ui.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.fenriza.cloud.R;
import com.fenriza.cloud.http.VideoConfigControl;
import com.fenriza.cloud.ui.fragment.MallFragment;
import com.fenriza.cloud.ui.fragment.NewHomeFragment;
import com.fenriza.cloud.ui.fragment.UseCenterFragment;
import com.fenriza.cloud.ui.fragment.VideoFragment;
import com.fenriza.cloud.util.AppManager;

import timber.log.Timber;

public class HomeActivity extends TabBarActivity implements View.OnClickListener {
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check skips teardown when onCreate never reached the point of creating the control.
        if( videoConfigControl != null ){
            videoConfigControl.api_uninitialize();
        }
    }

    private VideoConfigControl videoConfigControl;
    /**
     * Per-instance flag that starts false, so each new activity instance creates and initializes
     * its own control in onCreate.
     */
    private Boolean isVideoControlInit = false;

    private LinearLayout mMenu_home, mMenu_find, mMenu_video, mMenu_mine;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // initView must run before the HOME_TAB handling below, because onClick and selectTab read
        // the menu fields it fills.
        initView();
        if( !isVideoControlInit ){
            videoConfigControl = new VideoConfigControl();
            videoConfigControl.api_initialize();
            isVideoControlInit = true;
        }
        // Tabs are added on every creation; after a restart the tab host finds the restored
        // fragments by tag. Each tab's tag is its index as a string, "0" to "3".
        setupTabHost((FragmentTabHost) findViewById(R.id.tab_host), R.id.home_content);
        String[] tabs = {"首页", "视频", "商城", "我的"};
        Class[] fragments = {NewHomeFragment.class, VideoFragment.class, MallFragment.class, UseCenterFragment.class};
        for (int i = 0; i < fragments.length; i++) {
            tabHost().addTab(tabHost().newTabSpec(String.valueOf(i)).setIndicator(tabs[i]), fragments[i], null);
        }
        // Only the values 2 and 3 change the tab, by simulating a click on the matching menu view.
        // 0 (the default when the extra is absent), 1 and any other value leave the home menu
        // selected. For example, HOME_TAB 3 calls onClick with menu_mine, which selects index 3.
        int homeTab = getIntent().getIntExtra( "HOME_TAB" , 0 );
        if( homeTab != 0 ){
            if( homeTab == 2 ){
                onClick( getView( R.id.menu_video ) );
            }else if( homeTab == 3 ){
                onClick( getView( R.id.menu_mine ) );
            }
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Timber.e( " --- onNewIntent  -- " );
        // setIntent replaces the stored intent, so the getIntent call below and any later caller
        // read this intent's HOME_TAB rather than the one that created the activity.
        setIntent(intent);
        int homeTab = getIntent().getIntExtra( "HOME_TAB" , 0 );
        if( homeTab != 0 ){
            if( homeTab == 2 ){
                onClick( getView( R.id.menu_video ) );
            }else if( homeTab == 3 ){
                onClick( getView( R.id.menu_mine ) );
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The push SDK's onResume and onPause are paired across this activity's resume and pause,
        // so the SDK sees when this screen is in the foreground.
        JPushInterface.onResume(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }
    
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void initView() {
        mMenu_home = getView(R.id.menu_home);
        mMenu_find = getView(R.id.menu_find);
        mMenu_video = getView(R.id.menu_video);
        mMenu_mine = getView(R.id.menu_mine);
        
        // The home menu starts highlighted to match tab index 0.
        mMenu_home.setSelected(true);
        
        mMenu_home.setOnClickListener(this);
        mMenu_find.setOnClickListener(this);
        mMenu_video.setOnClickListener(this);
        mMenu_mine.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Maps each menu view to a fixed tab index from 0 to 3. Ids outside the four menus match
        // no case and change nothing.
        switch (v.getId()) {
            case R.id.menu_home: {
                selectTab(v);
                setSelectedTabIndex(0);
            }
            break;
            case R.id.menu_find: {
                selectTab(v);
                setSelectedTabIndex(1);
            }
            break;
            case R.id.menu_video: {
                selectTab(v);
                setSelectedTabIndex(2);
            }
            break;
            case R.id.menu_mine: {
                selectTab(v);
                setSelectedTabIndex(3);
            }
            break;
        }
    }
    
    private void selectTab(View v) {
        // Marks only v as selected, using reference comparison. A view that is not one of the four
        // menus leaves all four unselected.
        View[] views = {mMenu_home, mMenu_find, mMenu_video, mMenu_mine};
        
        for (View view : views) {
            view.setSelected(view == v);
        }
    }
    
    /**
     * Time of the last back press. Because it starts at 0, the gap on the first press is far above
     * 800 ms, so that press only shows the toast.
     */
    long  mKeyDownTime = 0L;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if( keyCode == KeyEvent.KEYCODE_BACK) {
            // a second back press within 800 ms exits the app
            if (System.currentTimeMillis() - mKeyDownTime < 800 ) {
                AppManager.getAppManager().finishAllActivity();
                System.exit(0);
            }else{
                toast(R.string.press_one_more_to_exit);
            }
            // Updated on every back press, so the 800 ms window restarts each time. Presses at
            // 1000 and 1500 ms exit (gap 500). Presses at 1000 and 2000 ms show the toast twice
            // (gap 1000).
            mKeyDownTime = System.currentTimeMillis();
            // Returning true consumes the back key, so the default back handling does not run.
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }
}
