/*
 * Sets up the app-wide libraries once when the process starts: sharing, image loading, push, crash
 * reporting, Timber debug logging and StrictMode. They run after LitePal's own setup in
 * super.onCreate().
 */
package com.fenriza.cloud;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.tencent.bugly.crashreport.CrashReport;
import com.fenriza.cloud.util.ImageUtils;
import com.fenriza.cloud.util.StrictModeUtil;

import org.litepal.LitePalApplication;

import timber.log.Timber;

public class App extends LitePalApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        ShareSDK.initSDK(this);
        ImageUtils.init(getApplicationContext());
        initJpsuh();
        CrashReport.initCrashReport(getApplicationContext());
        Timber.plant(new Timber.DebugTree());
        StrictModeUtil.init();
    }
    private void initJpsuh(){
        // Push debug logging stays off, and init then registers the app with the push service.
        JPushInterface.setDebugMode(false);
        JPushInterface.init(getApplicationContext());
    }

}
