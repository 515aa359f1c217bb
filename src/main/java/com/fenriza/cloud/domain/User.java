/*
 * Holds a user's profile and keeps one copy of it in SharedPreferences as Gson JSON under the
 * "_user" key. save writes the current object there, clear blanks the main identity fields and
 * then saves, and getUser or getNewUser read the copy back into a static cached instance. A user
 * counts as logged in only while id is above 0, and getUser rereads preferences whenever the
 * cached id is 0. Display helpers turn the stored sex code and age text into display strings.
 */
package com.fenriza.cloud.domain;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.fenriza.cloud.App;
import com.fenriza.cloud.R;
import com.fenriza.cloud.util.DateUtils;
import com.fenriza.cloud.util.SharedPreferenceManager;

import java.io.Serializable;

public class User implements Serializable {
    /**
     * id
     * username
     * store_id
     * is_store
     * mobile
     * age
     * email
     * sex
     * ico
     */


    @SerializedName("id")
    private long id;
    @SerializedName("username")
    private String username;
    @SerializedName("email")
    private String email;
    @SerializedName("mobile_phone")
    private String mobile_phone;
    @SerializedName("sex")
    private String sex;
    @SerializedName("age")
    private String age;
    @SerializedName("ico")
    private String ico;

    @SerializedName("store_id")
    private String store_id;
    @SerializedName("is_store")
    private String is_store;
    @SerializedName("user_money")
    private float user_money;
    @SerializedName("repwd_key")
    private String repwd_key;
    private String openId;


    /**
     * Static, so Gson and Java serialization both skip it; it is the shared instance returned by
     * getUser and replaced by getNewUser.
     */
    private static User s_user = null;

    public void save() {
        SharedPreferences.Editor editor = SharedPreferenceManager.getSharedPreferences().edit();
        editor.putString("_user", new Gson().toJson(User.this));
        editor.commit();
    }

    /**
     * Sets id to 0 and the five text fields to empty, then saves, so a later getUser sees id 0 and
     * reloads; store_id, is_store, user_money, repwd_key, openId and age keep their values.
     */
    public void clear() {
        id = 0;
        username = "";
        email = "";
        sex = "";
        mobile_phone = "";
        ico = "";
        save();
    }

    public static User getUser() {
        // The cache is reused only while it holds a non-zero id, so a cleared or logged-out
        // instance triggers a fresh read on every call.
        if (s_user == null || (s_user != null && s_user.getId() == 0)) {
            // The "{}" default parses to a User with id 0, so a first launch yields a logged-out
            // object rather than null.
            String json = SharedPreferenceManager.getSharedPreferences().getString("_user", "{}");
            User user = new Gson().fromJson(json, User.class);
            // fromJson returns null for an empty stored string; a blank User takes its place so
            // callers never receive null.
            s_user = user == null ? new User() : user;
        }
        return s_user;
    }

    /**
     * Always rereads preferences and replaces the cache, dropping any unsaved changes to the
     * previous cached object.
     */
    public static User getNewUser() {
        String json = SharedPreferenceManager.getSharedPreferences().getString("_user", "{}");
        User user = new Gson().fromJson(json, User.class);
        s_user = user == null ? new User() : user;
        return s_user;
    }

    public boolean isLogin() {
        return id > 0;
    }

    public long getId() {
        return id;
    }

    public String getIs_store() {
        return is_store;
    }

    public void setIs_store(String is_store) {
        this.is_store = is_store;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getSex() {
        return sex;
    }

    public String getDisplaySex() {
        if (!TextUtils.isEmpty(sex)) {
            // "2" maps to R.string.male and "1" to R.string.female; any other code, null or empty,
            // gives an empty string.
            if (sex.equals("2")) {
                return App.getContext().getString(R.string.male);
            } else if (sex.equals("1")) {
                return App.getContext().getString(R.string.female);
            }
        }
        return "";
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMobile_phone() {
        return TextUtils.isEmpty(mobile_phone) ? "" : mobile_phone;
    }

    public void setMobile_phone(String mobile_phone) {
        this.mobile_phone = mobile_phone;
    }

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public String getAge() {
        return age;
    }

    /**
     * Returns "0" for a missing or empty age; otherwise DateUtils.stringTimeToAge converts age
     * against the current time, and the result is appended to "" to make text.
     */
    public String getDisplayAge() {
        return TextUtils.isEmpty(age) ? "0" : (DateUtils.stringTimeToAge(age, System.currentTimeMillis()) + "");
    }

    public void setAge(String age) {
        this.age = age;
    }

    public float getUser_money() {
        return user_money;
    }

    public void setUser_money(float user_money) {
        this.user_money = user_money;
    }

    public String getRepwd_key() {
        return repwd_key;
    }

    public void setRepwd_key(String repwd_key) {
        this.repwd_key = repwd_key;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
