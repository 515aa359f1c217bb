package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush client's JPushInterface, written for this app (the push service is not
 * served here). init, onResume and onPause register nothing: no push service runs. A pushed
 * custom message is the broadcast JPush's receivers get: action ACTION_MESSAGE_RECEIVED with
 * the message text in EXTRA_MESSAGE, its title in EXTRA_TITLE and its JSON extras in
 * EXTRA_EXTRA, sent to the app's package (e.g. by a test, with sendBroadcast).
 */
public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
