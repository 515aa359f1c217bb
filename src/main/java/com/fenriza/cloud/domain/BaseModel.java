package com.fenriza.cloud.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model for answers whose data carries nothing but, at most, a page address.
 */
public class BaseModel implements Serializable {

    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
