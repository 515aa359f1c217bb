package com.fenriza.cloud.http;

import java.util.Map;

/**
 * One request for HttpRequest: method type (2 = POST with the params as a form, any other value =
 * GET with them in the query string), address and params.
 */
public class HttpCall {

    public static final int METHOD_POST = 2;

    private int methodtype;
    private String url;
    private Map<String, String> params;

    public int getMethodtype() {
        return methodtype;
    }

    public void setMethodtype(int methodtype) {
        this.methodtype = methodtype;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
