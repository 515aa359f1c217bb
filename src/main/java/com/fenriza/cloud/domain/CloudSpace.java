package com.fenriza.cloud.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model: one cloud video of a camera from camera/video. isSelected is the screen's own
 * selection flag and is not read from the server.
 */
public class CloudSpace implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("screen_shot")
    private String screen_shot;

    private transient boolean isSelected;

    public String getId() {
        return id;
    }

    public String getScreen_shot() {
        return screen_shot;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
