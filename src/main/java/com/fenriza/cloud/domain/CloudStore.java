/*
 * Serializable Gson bean describing one store entry, combining store, login, traffic, video and
 * stream fields read from flat JSON keys with a nested SBData under "data". Every field except
 * bigImg and smallImg carries @SerializedName, so a Java field can be renamed without breaking
 * parsing only while its annotation stays. Getters and setters store and return values unchanged,
 * except getUsed_time and getLeft_time, which turn their stored text into a float. Several option
 * and time fields appear both here and inside SBData, and nothing in this class keeps the two
 * copies in step.
 */
package com.fenriza.cloud.domain;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CloudStore implements Serializable {


    /**
     * Nested object from the "data" key; it stays null when the JSON has no such key, so callers
     * of getData must check before reading SBData values.
     */
    @SerializedName("data")
    private SBData data;
    /**
     * Initialised to an empty string so it reads "" rather than null when the JSON omits
     * "mac_name"; Gson keeps this default because the class has a no-argument constructor that
     * runs field initialisers, but an explicit JSON null still overwrites it.
     */
    @SerializedName("mac_name")
    private String mac_name = "";

    public SBData getData() {
        return data;
    }

    public void setData(SBData data) {
        this.data = data;
    }

    @SerializedName("cur_option")
    private String cur_option;
    @SerializedName("his_option")
    private String his_option;
    /**
     * Held as text; only getLeft_time converts it, returning 0 when it is null or empty.
     */
    @SerializedName("left_time")
    private String left_time;
    @SerializedName("mac_id")
    private String mac_id;
    @SerializedName("mac_addr")

    private String mac_addr;
    @SerializedName("status")

    private String status;
    @SerializedName("shop_name")

    private String shop_name;
    @SerializedName("shop_introl")

    private String shop_introl;
    @SerializedName("login_user")

    private String login_user;
    @SerializedName("login_passwd")

    private String login_passwd;
    @SerializedName("space_size")

    private String space_size;
    @SerializedName("firmware")

    private String firmware;
    @SerializedName("coderate")

    private String coderate;
    @SerializedName("url")

    private String url;


    @SerializedName("cur_desc")
    private String cur_desc;


    @SerializedName("user_id")

    private String user_id;
    @SerializedName("app_id")

    private String app_id;
    @SerializedName("comment")

    private String comment;
    @SerializedName("upstream_flow")

    private String upstream_flow;
    @SerializedName("downstream_flow")

    private String downstream_flow;
    @SerializedName("create_time")

    private String create_time;
    /**
     * Primitive counters: Gson leaves them at 0 when "view_num" or "comment_num" is absent, unlike
     * the String fields, which stay null.
     */
    @SerializedName("view_num")

    private int view_num;
    @SerializedName("comment_num")

    private int comment_num;
    /**
     * Stored as text and converted only by getUsed_time; setUsed_time takes a String, so the
     * setter and getter types differ.
     */
    @SerializedName("used_time")

    private String used_time;
    @SerializedName("video_introl")

    private String video_introl;
    /**
     * Single screenshot value; the separate "screen_shots" key fills the list field below, and
     * Gson populates each independently.
     */
    @SerializedName("screen_shot")
    private String screen_shot;

    @SerializedName("screen_shots")

    private List<String> screen_shots;

    @SerializedName("video_id")

    private String video_id;

    /**
     * Both stream addresses are kept as received; nothing here checks them or derives one from the
     * other.
     */
    @SerializedName("live_rtmp_url")

    private String live_rtmp_url;


    @SerializedName("live_hls_url")

    private String live_hls_url;
    @SerializedName("position")

    private String position;

    @SerializedName("mac_type")

    private String mac_type;
    @SerializedName("vedio_count")

    private String vedio_count;

    @SerializedName("addtime")

    private String addtime;

    @SerializedName("endtime")

    private String endtime;

    private String bigImg;
    private List<String> smallImg;

    public String getBigImg() {
        return bigImg;
    }

    public void setBigImg(String bigImg) {
        this.bigImg = bigImg;
    }

    public List<String> getSmallImg() {
        return smallImg;
    }

    public void setSmallImg(List<String> smallImg) {
        this.smallImg = smallImg;
    }

    public String getMac_id() {
        return mac_id;
    }

    public void setMac_id(String mac_id) {
        this.mac_id = mac_id;
    }

    public String getMac_type() {
        return mac_type;
    }

    public void setMac_type(String mac_type) {
        this.mac_type = mac_type;
    }

    public String getMac_addr() {
        return mac_addr;
    }

    public void setMac_addr(String mac_addr) {
        this.mac_addr = mac_addr;
    }

    /**
     * Returns "" for a freshly built or parsed object without "mac_name", but can still return
     * null after setMac_name(null) or an explicit JSON null.
     */
    public String getMac_name() {
        return mac_name;
    }

    public void setMac_name(String mac_name) {
        this.mac_name = mac_name;
    }

    public String getVedio_count() {
        return vedio_count;
    }

    public void setVedio_count(String vedio_count) {
        this.vedio_count = vedio_count;
    }

    public String getDownstream_flow() {
        return downstream_flow;
    }

    public void setDownstream_flow(String downstream_flow) {
        this.downstream_flow = downstream_flow;
    }

    public String getUpstream_flow() {
        return upstream_flow;
    }

    public void setUpstream_flow(String upstream_flow) {
        this.upstream_flow = upstream_flow;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getLogin_user() {
        return login_user;
    }

    public void setLogin_user(String login_user) {
        this.login_user = login_user;
    }

    public String getLogin_passwd() {
        return login_passwd;
    }

    public void setLogin_passwd(String login_passwd) {
        this.login_passwd = login_passwd;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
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
     * Returns 0 when used_time is null or empty, otherwise parses it with Float.parseFloat, so
     * "12.5" yields 12.5f while non-numeric text such as "abc" throws NumberFormatException to the
     * caller.
     */
    public float getUsed_time() {

        return TextUtils.isEmpty(used_time) ? 0 : Float.parseFloat(used_time);
    }

    public void setUsed_time(String used_time) {
        this.used_time = used_time;
    }

    /**
     * Same rule as getUsed_time applied to left_time: null or "" gives 0, "3" gives 3.0f, and text
     * that is not a float literal throws NumberFormatException.
     */
    public float getLeft_time() {
        return TextUtils.isEmpty(left_time) ? 0 : Float.parseFloat(left_time);
    }

    public void setLeft_time(String left_time) {
        this.left_time = left_time;
    }

    public String getScreen_shot() {

        return screen_shot;
    }

    public void setScreen_shot(String screen_shot) {
        this.screen_shot = screen_shot;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public List<String> getScreen_shots() {
        return screen_shots;
    }

    public void setScreen_shots(List<String> screen_shots) {
        this.screen_shots = screen_shots;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getLive_rtmp_url() {
        return live_rtmp_url;
    }

    public void setLive_rtmp_url(String live_rtmp_url) {
        this.live_rtmp_url = live_rtmp_url;
    }

    public String getLive_hls_url() {
        return live_hls_url;
    }

    public void setLive_hls_url(String live_hls_url) {
        this.live_hls_url = live_hls_url;
    }

    public String getFirmware() {
        return firmware;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getCoderate() {
        return coderate;
    }

    public void setCoderate(String coderate) {
        this.coderate = coderate;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getShop_introl() {
        return shop_introl;
    }

    public void setShop_introl(String shop_introl) {
        this.shop_introl = shop_introl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Both counters come back as stored; 0 can mean either a real zero or a key missing from the
     * JSON.
     */
    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getView_num() {
        return view_num;
    }

    public void setView_num(int view_num) {
        this.view_num = view_num;
    }

    public String getVideo_introl() {
        return video_introl;
    }

    public void setVideo_introl(String video_introl) {
        this.video_introl = video_introl;
    }
}
