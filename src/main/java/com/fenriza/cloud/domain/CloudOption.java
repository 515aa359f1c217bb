/*
 * Holds one purchase option as Gson fills it from the server's JSON, each key mapped by
 * @SerializedName to a String field. With no setters, values come only from parsing, and a key
 * missing from the JSON leaves its field null. Numbers stay text too; BuyCloudAdapter puts size,
 * days and price into its labels unchanged.
 */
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
    @SerializedName("name")
    private String name;
    @SerializedName("space_size")
    private String space_size;
    @SerializedName("days")
    private String days;
    @SerializedName("price")
    private String price;
    @SerializedName("desc")
    private String desc;

    public String getId() {
        return id;
    }

    public String getJump() {
        return jump;
    }

    public String getName() {
        return name;
    }

    public String getSpace_size() {
        return space_size;
    }

    public String getDays() {
        return days;
    }

    public String getPrice() {
        return price;
    }

    public String getDesc() {
        return desc;
    }
}
