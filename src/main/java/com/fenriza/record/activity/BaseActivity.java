/*
 * Base Activity that stores the screen size, resets the resource configuration to defaults and
 * passes each instance to StackUtils when it is created and destroyed. Subclasses also get
 * pull-to-refresh wiring, a translucent status bar on API 19 and above, and a back-button handler.
 */
package com.fenriza.record.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenriza.cloud.util.ViewUtils;
import com.fenriza.record.utils.StackUtils;

public class BaseActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * getClass() is evaluated per instance, so TAG holds the subclass name, such as
     * EditVideoActivity.
     */
    public String TAG = getClass().getSimpleName();
    public float    screen_width,screen_height;
    public Resources resources;
    protected SwipeRefreshLayout refreshLayout;

    public BaseActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();
        DisplayMetrics dm = new DisplayMetrics();
        dm = resources.getDisplayMetrics();
        screen_width = dm.widthPixels;
        screen_height = dm.heightPixels;

        // This reset runs whatever isNeedSystemResConfig returns, so every subclass starts from a
        // default Configuration, which also sets values such as fontScale to 1.
        Configuration config = new Configuration();
        config.setToDefaults();
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        StackUtils.getInstanse().addActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Refresh gestures on the wrapped view reach onRefresh, which does nothing unless a subclass
     * overrides it.
     */
    protected void addToRefresh(View view) {
        refreshLayout = ViewUtils.addToRefresh(this, view);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {

    }

    /**
     * @param color_id_statusbar 未使用
     */
    public void setSystemStatusBar(int color_id_statusbar) {
        // 只在Android KitKat4.4版本及以上采用沉浸式状态栏
        if (Build.VERSION.SDK_INT >= 19) {
            // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices skip this call.
            setTranslucentStatus(true);
        }
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * With the default isNeedSystemResConfig of true, the system resources come back untouched. A
     * subclass that returns false gets them reset to a default Configuration on every call.
     */
    @Override
    public Resources getResources() {
        Resources res;
        if (isNeedSystemResConfig()) {//系统配置
            res = super.getResources();
            return res;
        } else {
            res = super.getResources();
            Configuration config = new Configuration();
            config.setToDefaults();
            res.updateConfiguration(config, res.getDisplayMetrics());
            return res;
        }
    }

    protected boolean isNeedSystemResConfig() {
        return true;
    }

    public void back(View view){
        finish();
    }

    @Override
    protected void onDestroy() {
        // StackUtils is called before super.onDestroy, pairing with the addActivity call in
        // onCreate.
        StackUtils.getInstanse().finishActivity(this);
        super.onDestroy();
    }

}
