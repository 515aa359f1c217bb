package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's platform (Weibo, QQ, QZone, WeChat, WeChat moments), written for this
 * app: there is no sign-in or share service here.
 *
 * share(params) reports onComplete(platform, ACTION_SHARE, the shared params) to the listener.
 *
 * showUser(account) signs in with the identity set on this machine for that platform, through
 * system properties named after the platform's NAME (SinaWeibo, QQ, QZone, Wechat,
 * WechatMoments):
 *   sharesdk.NAME.id      the user id (required: without it sign-in reports onError)
 *   sharesdk.NAME.name    the nick name
 *   sharesdk.NAME.gender  "m" or "f"
 *   sharesdk.NAME.icon    the avatar URL
 * e.g. -Dsharesdk.QQ.id=1001 -Dsharesdk.QQ.name=Tester -Dsharesdk.QQ.gender=m. With one set it
 * fills getDb() and reports onComplete(platform, ACTION_USER_INFOR, the user info); QQ's info
 * carries the avatar as "figureurl_qq_2". Without one it reports onError.
 *
 * Callbacks arrive on the main thread, where the app's share listeners show their toasts.
 */
public abstract class Platform {

    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final PlatformDb db = new PlatformDb();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    protected Platform(Context context) {
    }

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Whether the platform's own client would be skipped for sign-in; kept only. */
    public void SSOSetting(boolean disable) {
        ssoDisabled = disable;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void removeAccount(boolean removeCookie) {
        db.set(null, null, null, null);
    }

    public void share(ShareParams params) {
        final HashMap<String, Object> res = new HashMap<String, Object>(params.values);
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Platform.this, ACTION_SHARE, res);
            }
        });
    }

    public void showUser(String account) {
        String prefix = "sharesdk." + getName() + ".";
        final String id = System.getProperty(prefix + "id");
        if (TextUtils.isEmpty(id)) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    listener.onError(Platform.this, ACTION_USER_INFOR, new IllegalStateException(
                            "no " + getName() + " identity on this machine (sharesdk." + getName() + ".id)"));
                }
            });
            return;
        }
        String name = System.getProperty(prefix + "name");
        String gender = System.getProperty(prefix + "gender");
        String icon = System.getProperty(prefix + "icon");
        db.set(id, name, gender, icon);
        final HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("id", id);
        res.put("nickname", name);
        res.put("gender", gender);
        res.put("icon", icon);
        if ("QQ".equals(getName())) {
            res.put("figureurl_qq_2", icon == null ? "" : icon);
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
            }
        });
    }

    private void deliver(Runnable callback) {
        if (listener != null) {
            handler.post(callback);
        }
    }

    /** What to share; the setters keep each value under its name. */
    public static class ShareParams {
        final HashMap<String, Object> values = new HashMap<String, Object>();

        public ShareParams(String platform) {
            values.put("platform", platform);
        }

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setComment(String comment) {
            values.put("comment", comment);
        }

        public void setSite(String site) {
            values.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            values.put("siteUrl", siteUrl);
        }
    }
}
