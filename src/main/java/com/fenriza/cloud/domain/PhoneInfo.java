/*
 * Plain mutable holder for details of a phone plus a user id, with one private field per detail
 * and a getter and setter pair for each; unlike the other domain classes it carries no
 * @SerializedName annotations.
 */
package com.fenriza.cloud.domain;

public class PhoneInfo {
    /**
     * Primitive int, so a new instance reports 0 until setUid is called; every other field starts
     * as null.
     */
    private int uid;
    private String brand;
    /**
     * All identifiers and descriptive values are held as text with no format or length checks, so
     * any string, empty or null, is accepted.
     */
    private String phoneImsi;
    private String phoneNumber;
    private String modeNumber;
    private String phoneVersion;
    private String phoneImei;
    private String timeZone;
    private String language;
    private String phoneStorage;
    private String phoneIccid;

    public int getUid() {
        return uid;
    }

    /**
     * Setters store the argument unchanged and getters return it as stored; nothing validates or
     * normalises values here.
     */
    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getPhoneImsi() {
        return phoneImsi;
    }

    public void setPhoneImsi(String phoneImsi) {
        this.phoneImsi = phoneImsi;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getModeNumber() {
        return modeNumber;
    }

    public void setModeNumber(String modeNumber) {
        this.modeNumber = modeNumber;
    }

    public String getPhoneVersion() {
        return phoneVersion;
    }

    public void setPhoneVersion(String phoneVersion) {
        this.phoneVersion = phoneVersion;
    }

    public String getPhoneImei() {
        return phoneImei;
    }

    public void setPhoneImei(String phoneImei) {
        this.phoneImei = phoneImei;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getPhoneStorage() {
        return phoneStorage;
    }

    public void setPhoneStorage(String phoneStorage) {
        this.phoneStorage = phoneStorage;
    }

    public String getPhoneIccid() {
        return phoneIccid;
    }

    public void setPhoneIccid(String phoneIccid) {
        this.phoneIccid = phoneIccid;
    }
}
