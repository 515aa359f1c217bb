package com.fenriza.cloud.domain;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * A pushed message, stored as a LitePal row (table Message). Serializable so a screen can hand
 * one to MessageViewActivity as an extra. Messages of one kind share msgTypeId; msgType is that
 * kind's title, dateTime the time in milliseconds, target an optional link to the full content.
 */
public class Message extends DataSupport implements Serializable {

    private int msgTypeId;
    private String msgType;
    private String content;
    private long dateTime;
    private boolean read;
    private String target;

    public int getMsgTypeId() {
        return msgTypeId;
    }

    public void setMsgTypeId(int msgTypeId) {
        this.msgTypeId = msgTypeId;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
