package com.fenriza.record.ufilesdk;

/**
 * One request to the UFile bucket: method, address and content type. The authorization that
 * goes with it comes from the signing server and is handed to the task separately.
 */
public class UFileRequest {
    private String httpMethod;
    private String url;
    private String contentType;

    public UFileRequest(String httpMethod, String url, String contentType) {
        this.httpMethod = httpMethod;
        this.url = url;
        this.contentType = contentType;
    }

    public String getHttpMethod() {
        return httpMethod;
    }

    public String getUrl() {
        return url;
    }

    public String getContentType() {
        return contentType;
    }
}
