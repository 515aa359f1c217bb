package com.fenriza.cloud.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model: the user's store request from store_message. is_check "0" means the request waits
 * for review.
 */
public class StoreInfo implements Serializable {

    @SerializedName("is_check")
    private String is_check;

    public String getIs_check() {
        return is_check;
    }
}
