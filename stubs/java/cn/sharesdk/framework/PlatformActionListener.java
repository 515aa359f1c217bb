package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's callback of a platform action (share, user info), written for this
 * app. See Platform for when each is called.
 */
public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
