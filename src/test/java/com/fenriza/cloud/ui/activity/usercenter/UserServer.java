package com.fenriza.cloud.ui.activity.usercenter;

import static org.junit.Assert.fail;

import org.json.JSONArray;

/**
 * The user tests' side of the login page: what the app asks of the hidden page, and calls back
 * into the app as the page would.
 */
final class UserServer {

    private UserServer() {
    }

    /** The array a "javascript:fn([...]);" URL hands to the page's function. */
    static JSONArray jsArgs(String url, String function) throws Exception {
        String head = "javascript:" + function + "(";
        if (url == null || !url.startsWith(head)) fail("page not asked for " + function + ": " + url);
        return new JSONArray(url.substring(head.length(), url.lastIndexOf(')')));
    }

    /** Runs a call into the app's JavaScript interface on a thread of its own, as WebView does. */
    static void fromPage(Runnable call) throws InterruptedException {
        Thread bridge = new Thread(call, "JavaBridge");
        bridge.start();
        bridge.join();
    }
}
