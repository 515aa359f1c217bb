/*
 * Gson-mapped holder that pairs a date string from the "date" key with the CloudSpace entries read
 * from "video_list"; each setter stores its argument as given, null included.
 */
package com.fenriza.cloud.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CloudSpaceReq {

    @SerializedName("date")
    private String date;

    @SerializedName("video_list")
    private List<CloudSpace> video_list;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<CloudSpace> getVideo_list() {
        return video_list;
    }

    public void setVideo_list(List<CloudSpace> video_list) {
        this.video_list = video_list;
    }
}
