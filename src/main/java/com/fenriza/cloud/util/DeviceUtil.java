/*
 * Collects device, SIM and app details into a PhoneInfo using the app-wide context from
 * App.getContext(). getAboutPhone reads identifiers from TelephonyManager, model and release from
 * Build and the language from the default Locale, then looks up the app's own uid through
 * PackageManager. The method is not static, so callers need a DeviceUtil instance.
 */
package com.fenriza.cloud.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.fenriza.cloud.App;
import com.fenriza.cloud.domain.PhoneInfo;

import java.util.Locale;

public class DeviceUtil {
    /**
     * 获取手机相关信息
     */
    public PhoneInfo getAboutPhone() {
        PhoneInfo phoneInfo = new PhoneInfo();
        // These TelephonyManager getters require the phone-state permission and can return null,
        // for example when no SIM is present, so the matching PhoneInfo fields may be null.
        TelephonyManager mTm = (TelephonyManager) App.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String imei = mTm.getDeviceId();//手机的IMEI号码
        String imsi = mTm.getSubscriberId();//手机imsi号
        String iccid = mTm.getSimSerialNumber();//手机iccid号码
        String mtype = Build.MODEL; // 手机型号
        String mBRAND = Build.BRAND;
        String numer = mTm.getLine1Number(); // 手机号码，有的可得，有的不可得

        phoneInfo.setBrand(mBRAND);
        phoneInfo.setPhoneNumber(numer);
        phoneInfo.setModeNumber(mtype);
        phoneInfo.setLanguage(Locale.getDefault().getLanguage());
        phoneInfo.setPhoneVersion(android.os.Build.VERSION.RELEASE);//手机版本号
        phoneInfo.setPhoneImei(imei);
        phoneInfo.setPhoneImsi(imsi);
        phoneInfo.setPhoneIccid(iccid);
        try {
            PackageManager pm = App.getContext().getPackageManager();
            // If the package lookup fails, the uid is left unset and the rest of PhoneInfo is
            // still returned.
            ApplicationInfo applicationInfo = pm.getApplicationInfo(App.getContext().getPackageName(), PackageManager.GET_ACTIVITIES);
            int uid = applicationInfo.uid;

            phoneInfo.setUid(uid);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return phoneInfo;
    }

}
