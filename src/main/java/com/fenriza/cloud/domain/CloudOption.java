package com.fenriza.cloud.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model: one storage purchase option from camera/getoptions. jump is the option's purchase
 * page, already carrying a query string.
 */
public class CloudOption implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("jump")
    private String jump;

    public String getId() {
        return id;
    }

    public String getJump() {
        return jump;
    }
}
