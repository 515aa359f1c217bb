/*
 * Holds one recorded video kept on the device: name, description, access settings, duration, the
 * paths of the video and its cover, and its upload state and progress. The two File accessors turn
 * a stored path into a File, or into null when the path is missing, so callers need not test the
 * strings themselves. Everything else is plain getters and setters, and the class is Serializable
 * so an instance can be passed as one object.
 */
package com.fenriza.record.bean;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

/**
 * A local work (a recorded video) as LocalWorksDao keeps it. upload_state: 1 local, not uploaded;
 * 2 upload failed; 3 waiting to upload; 4 uploading (upload_progress in percent).
 */
public class LocalWorkVideoInfo implements Serializable {

    private int local_id;
    private String video_name;
    private String video_explain;
    private String password;
    private String permission;
    /**
     * Kept as a String, so its format is whatever was stored; nothing is parsed here.
     */
    private String video_duration;
    private String video_path;
    private String videocover_path;
    /**
     * Holds one of the codes 1 to 4 listed above. The setter accepts any int without checking the
     * range.
     */
    private int upload_state;
    /**
     * A percent that is meaningful while upload_state is 4 (uploading); 50 means half has been
     * sent.
     */
    private int upload_progress;

    /**
     * The video file, or null when no path is set.
     */
    public File getVideo() {
        // TextUtils.isEmpty covers both null and "", so either gives null. The File is built
        // without checking that it exists, so callers still need exists().
        return TextUtils.isEmpty(video_path) ? null : new File(video_path);
    }

    /**
     * The cover file, or null when no path is set.
     */
    public File getVideoCover() {
        // Follows the same rule as getVideo, for the cover image path.
        return TextUtils.isEmpty(videocover_path) ? null : new File(videocover_path);
    }

    public int getLocal_id() {
        return local_id;
    }

    public void setLocal_id(int local_id) {
        this.local_id = local_id;
    }

    public String getVideo_name() {
        return video_name;
    }

    public void setVideo_name(String video_name) {
        this.video_name = video_name;
    }

    public String getVideo_explain() {
        return video_explain;
    }

    public void setVideo_explain(String video_explain) {
        this.video_explain = video_explain;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getVideo_duration() {
        return video_duration;
    }

    public void setVideo_duration(String video_duration) {
        this.video_duration = video_duration;
    }

    public String getVideo_path() {
        return video_path;
    }

    public void setVideo_path(String video_path) {
        this.video_path = video_path;
    }

    public String getVideocover_path() {
        return videocover_path;
    }

    public void setVideocover_path(String videocover_path) {
        this.videocover_path = videocover_path;
    }

    public int getUpload_state() {
        return upload_state;
    }

    public void setUpload_state(int upload_state) {
        this.upload_state = upload_state;
    }

    public int getUpload_progress() {
        return upload_progress;
    }

    public void setUpload_progress(int upload_progress) {
        this.upload_progress = upload_progress;
    }
}
