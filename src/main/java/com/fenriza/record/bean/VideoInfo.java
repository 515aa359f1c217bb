/*
 * Holds one published video as Gson fills it from JSON: id, name, introduction, screenshot, play
 * URL and creation time. All are strings exposed read-only through getters.
 */
package com.fenriza.record.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A published video as video_byuser lists it. Serializable, so it travels to EditVideoActivity
 * under the extra "video".
 */
public class VideoInfo implements Serializable {

    /**
     * Each SerializedName equals its field name, so a field can be renamed without changing the
     * JSON key. A key absent from the JSON leaves its field null.
     */
    @SerializedName("video_id")
    private String video_id;
    @SerializedName("name")
    private String name;
    @SerializedName("introl")
    private String introl;
    @SerializedName("screen_shot")
    private String screen_shot;
    @SerializedName("play_url")
    private String play_url;
    @SerializedName("create_time")
    private String create_time;

    public String getVideo_id() {
        return video_id;
    }

    public String getName() {
        return name;
    }

    public String getIntrol() {
        return introl;
    }

    public String getScreen_shot() {
        return screen_shot;
    }

    public String getPlay_url() {
        return play_url;
    }

    public String getCreate_time() {
        return create_time;
    }
}
