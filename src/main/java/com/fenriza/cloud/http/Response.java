package com.fenriza.cloud.http;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer: {"status":..,"info":..,"data":..,"total":..}. Status 1 means success; any
 * other value is a failure whose reason is in info. Gson reads "1" and 1 alike into the int.
 */
public class Response<T> {

    @SerializedName("status")
    private int status;
    @SerializedName("info")
    private String info;
    @SerializedName("data")
    private T data;
    /**
     * Kept as the text received (a number of pages for paged lists); callers parse it.
     */
    @SerializedName("total")
    private String total;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public T getData() {
        return data;
    }

    public String getTotal() {
        return total;
    }

    public boolean isReqSuc() {
        return status == 1;
    }

    @Override
    public String toString() {
        return "Response{" +
                "status=" + status +
                ", info='" + info + '\'' +
                ", data=" + data +
                ", total='" + total + '\'' +
                '}';
    }
}
