package com.fenriza.cloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenriza.cloud.db.DB;
import com.fenriza.cloud.domain.Message;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;
import timber.log.Timber;

/**
 * Saves each custom message the push service delivers as an unread Message row: its title is the
 * message type, its text the content; the JSON extras carry msgTypeId and an optional target link.
 */
public class MessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        Message message = new Message();
        message.setMsgType(bundle.getString(JPushInterface.EXTRA_TITLE));
        message.setContent(bundle.getString(JPushInterface.EXTRA_MESSAGE));
        message.setDateTime(System.currentTimeMillis());
        message.setRead(false);
        String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject json = new JSONObject(extra);
                message.setMsgTypeId(json.optInt("msgTypeId"));
                message.setTarget(json.optString("target"));
            } catch (JSONException e) {
                Timber.e(e.getMessage());
            }
        }
        DB.saveItem(message);
    }
}
