/*
 * Builds a web-page share for one named ShareSDK platform, starts it, and passes the platform's
 * outcome to a caller's listener. shareTo fills Platform.ShareParams from its arguments. It then
 * wraps the optional PlatShareListener in a PlatformActionListener that logs each outcome and
 * forwards it, attaches that wrapper to the platform, and finally calls share.
 */
package com.fenriza.cloud.plat;

import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

import timber.log.Timber;

public class ShareSDKUtil {

    public static void shareTo(final String title, final String explain, final String imageUrl, String targetUrl,
                               String platform_name, final PlatShareListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams(platform_name);
        // share as a web page
        sp.setShareType(Platform.SHARE_WEBPAGE);
        // explain is appended only when it is non-empty, so a null explain gives empty text
        // instead of the string "null" that StringBuffer.append(null) would add.
        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(explain)) {
            buffer.append(explain);
        }
        sp.setText(buffer.toString());
        sp.setTitle(title);
        sp.setImageUrl(imageUrl);
        // The same targetUrl serves as the link, the title link and the site link.
        sp.setUrl(targetUrl);
        sp.setTitleUrl(targetUrl);
        sp.setComment("");
        sp.setSite("");
        sp.setSiteUrl(targetUrl);
        Platform platform = ShareSDK.getPlatform(platform_name);
        // The wrapper is attached before share() so that this share's callbacks reach it. A null
        // listener only stops the forwarding; each outcome is still logged.
        platform.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Timber.d("shareTo_onError");
                if (listener != null) {
                    listener.onError(platform, i, throwable);
                }

            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> map) {
                Timber.d("shareTo_onComplete");
                if (listener != null) {
                    listener.onComplete(platform, i, map);
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Timber.d("shareTo_onCancel");
                if (listener != null) {
                    listener.onCancel(platform, i);
                }
            }
        });
        platform.share(sp);

    }

    /**
     * These callbacks mirror PlatformActionListener, and the int is ShareSDK's action code passed
     * through unchanged.
     */
    public interface PlatShareListener {
        void onComplete(Platform platform, int i, HashMap<String, Object> map);

        void onError(Platform platform, int i, Throwable throwable);

        void onCancel(Platform platform, int i);
    }
}
