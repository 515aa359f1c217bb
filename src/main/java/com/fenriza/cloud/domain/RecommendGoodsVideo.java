/*
 * Serializable Gson bean for the video attached to a recommended goods entry, holding a name,
 * paths, a description, a type, a share count and an image, each stored and returned unchanged.
 */
package com.fenriza.cloud.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecommendGoodsVideo implements Serializable {
    /**
     * Known values for the type field; type is a plain String and nothing in this class checks it
     * against them, and TYPE_LIVE.equals(getType()) compares without failing on a null type.
     */
    public static final String TYPE_LIVE = "live";
    public static final String TYPE_RECODE = "recorded";
    /**
     * name : light
     * path : light
     * rtmp_path :
     * introl : light
     * type : live
     * share_num : 4
     * image:""
     */

    @SerializedName("name")
    private String name;
    @SerializedName("path")
    private String path;
    @SerializedName("rtmp_path")
    private String rtmp_path;
    @SerializedName("introl")
    private String introl;
    @SerializedName("type")
    private String type;
    /**
     * Kept as text, so a count needs parsing before any arithmetic.
     */
    @SerializedName("share_num")
    private String share_num;
    @SerializedName("image")
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setRtmp_path(String rtmp_path) {
        this.rtmp_path = rtmp_path;
    }

    public String getRtmp_path() {
        return rtmp_path;
    }

    public void setIntrol(String introl) {
        this.introl = introl;
    }

    public String getIntrol() {
        return introl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setShare_num(String share_num) {
        this.share_num = share_num;
    }

    public String getShare_num() {
        return share_num;
    }

    @Override
    public String toString() {
        // Omits image, so the debug string shows six of the seven fields.
        return "RecommendGoodsVideo{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", rtmp_path='" + rtmp_path + '\'' +
                ", introl='" + introl + '\'' +
                ", type='" + type + '\'' +
                ", share_num='" + share_num + '\'' +
                '}';
    }
}
