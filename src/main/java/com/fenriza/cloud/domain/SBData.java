/*
 * Serializable Gson bean for the object nested under CloudStore's "data" key, holding identifier,
 * option, size, time and description values, each mapped by @SerializedName and read or written
 * unchanged through plain getters and setters.
 */
package com.fenriza.cloud.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SBData implements Serializable {
    /**
     * cur_option : H5云盒
     * his_option : Android云盒,H5云盒
     * space_size : 2
     * cur_desc : 1-2条MAC地址无套餐,到期会有通知提醒,建议用户购买云视频空间
     */

    @SerializedName("mac_id")
    private String mac_id;
    @SerializedName("cur_option")
    private String cur_option;
    @SerializedName("his_option")
    private String his_option;
    /**
     * Held as text, so sizes are neither compared nor computed in this class.
     */
    @SerializedName("space_size")
    private String space_size;
    @SerializedName("addtime")
    private String addtime;
    @SerializedName("endtime")
    private String endtime;
    @SerializedName("cur_desc")
    private String cur_desc;
    /**
     * These are whole-number ints here, whereas CloudStore keeps its own used_time and left_time
     * as text and parses them to float; a value absent from the JSON leaves these at 0.
     */
    @SerializedName("used_time")
    private int used_time;
    @SerializedName("left_time")
    private int left_time;

    public String getMac_id() {
        return mac_id;
    }

    public void setMac_id(String mac_id) {
        this.mac_id = mac_id;
    }

    public String getCur_option() {
        return cur_option;
    }

    public void setCur_option(String cur_option) {
        this.cur_option = cur_option;
    }

    public String getHis_option() {
        return his_option;
    }

    public void setHis_option(String his_option) {
        this.his_option = his_option;
    }

    public String getSpace_size() {
        return space_size;
    }

    public void setSpace_size(String space_size) {
        this.space_size = space_size;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getCur_desc() {
        return cur_desc;
    }

    public void setCur_desc(String cur_desc) {
        this.cur_desc = cur_desc;
    }

    /**
     * Returns the stored count directly, with no handling for missing values beyond the default 0.
     */
    public int getUsed_time() {
        return used_time;
    }

    public void setUsed_time(int used_time) {
        this.used_time = used_time;
    }

    public int getLeft_time() {
        return left_time;
    }

    public void setLeft_time(int left_time) {
        this.left_time = left_time;
    }
}
