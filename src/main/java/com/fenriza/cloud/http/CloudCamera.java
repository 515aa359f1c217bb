/*
 * Wraps the camera and recorded-video endpoints of the video cloud HTTP API as static methods that
 * each return an RxJava Observable. Each wrapper asks RetrofitApi for an implementation of the
 * nested CloudCam interface and passes the caller's parameter map through unchanged, so request
 * building, JSON parsing and logging all come from the shared Retrofit setup. Nothing is sent
 * until the returned Observable is subscribed, and with the plain RxJava call adapter the request
 * then runs on the subscribing thread.
 */
package com.fenriza.cloud.http;

import com.fenriza.cloud.domain.BaseModel;
import com.fenriza.cloud.domain.CloudOption;
import com.fenriza.cloud.domain.CloudSpaceReq;
import com.fenriza.cloud.domain.CloudStore;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

public class CloudCamera {
    /**
     * Every wrapper below follows this shape: RetrofitApi.create builds the shared client on first
     * use, and the map becomes the query string, so its keys and values must already be
     * URL-encoded and must not be null, which Retrofit rejects when the request is built.
     */
    public static Observable<Response<BaseModel>> cameraAdd(Map<String, Object> paramsMap) {
        return RetrofitApi.create(CloudCam.class).cameraAdd(paramsMap);
    }

    public static Observable<Response<List<CloudOption>>> cameraGetoptions(Map<String, Object> paramsMap) {
        return RetrofitApi.create(CloudCam.class).cameraGetoptions(paramsMap);
    }

    public static Observable<Response<List<CloudStore>>> cameraLists(Map<String, Object> paramsMap) {
        return RetrofitApi.create(CloudCam.class).cameraLists(paramsMap);
    }

    public static Observable<Response<CloudStore>> cameraGetcameraoption(Map<String, Object> paramsMap) {
        return RetrofitApi.create(CloudCam.class).cameraGetcameraoption(paramsMap);
    }

    /**
     * Unlike the other wrappers here this one reaches a user-message listing endpoint, and its
     * declared path is absolute, so it does not follow the base URL configured in RetrofitApi.
     */
    public static Observable<Response<BaseModel>> cameraPublicChat(Map<String, Object> paramsMap) {
        return RetrofitApi.create(CloudCam.class).cameraPublicChat(paramsMap);
    }

    public static Observable<Response<CloudStore>> cameraDetail(Map<String, Object> paramsMap) {
        return RetrofitApi.create(CloudCam.class).cameraDetail(paramsMap);
    }

    public static Observable<Response<BaseModel>> cameraEdit(Map<String, Object> paramsMap) {
        return RetrofitApi.create(CloudCam.class).cameraEdit(paramsMap);
    }

    public static Observable<Response<List<CloudSpaceReq>>> cameraVideo(Map<String, Object> paramsMap) {
        return RetrofitApi.create(CloudCam.class).cameraVideo(paramsMap);
    }


    public static Observable<Response<BaseModel>> cameraDel(Map<String, Object> paramsMap) {
        return RetrofitApi.create(CloudCam.class).cameraDel(paramsMap);
    }

    public static Observable<Response<BaseModel>> cameraDelvideo(Map<String, Object> paramsMap) {
        return RetrofitApi.create(CloudCam.class).cameraDelvideo(paramsMap);
    }

    public static Observable<Response<BaseModel>> cameraSetcamerashot(Map<String, Object> paramsMap) {
        return RetrofitApi.create(CloudCam.class).cameraSetcamerashot(paramsMap);
    }

    public static Observable<Response<BaseModel>> cameraCameractl(Map<String, Object> paramsMap) {
        return RetrofitApi.create(CloudCam.class).cameraCameractl(paramsMap);
    }


    // 接口列表
    public interface CloudCam {
        /**
         * Relative paths such as this one are resolved against the base URL in RetrofitApi, so
         * this request goes to that host's index.php/video/camera/add/ with the map appended as
         * the query string.
         */
        @GET("index.php/video/camera/add/")
        Observable<Response<BaseModel>> cameraAdd(@QueryMap(encoded = true) Map<String, Object> paramsMap);

        @GET("index.php/video/camera/getoptions/")
        Observable<Response<List<CloudOption>>> cameraGetoptions(@QueryMap(encoded = true) Map<String, Object> paramsMap);

        @GET("index.php/video/camera/lists/")
        Observable<Response<List<CloudStore>>> cameraLists(@QueryMap(encoded = true) Map<String, Object> paramsMap);

        @GET("index.php/video/camera/getcameraoption/")
        Observable<Response<CloudStore>> cameraGetcameraoption(@QueryMap(encoded = true) Map<String, Object> paramsMap);

        /**
         * An absolute URL in the annotation replaces the base URL entirely, so changing the base
         * URL in RetrofitApi does not move this request.
         */
        @GET("http://api.videocloud.example/index.php/user/message/lists.html")
        Observable<Response<BaseModel>> cameraPublicChat(@QueryMap(encoded = true) Map<String, Object> paramsMap);

        @GET("index.php/video/camera/detail/")
        Observable<Response<CloudStore>> cameraDetail(@QueryMap(encoded = true) Map<String, Object> paramsMap);

        @GET("index.php/video/camera/edit/")
        Observable<Response<BaseModel>> cameraEdit(@QueryMap(encoded = true) Map<String, Object> paramsMap);

        @GET("index.php/video/camera/video/")
        Observable<Response<List<CloudSpaceReq>>> cameraVideo(@QueryMap(encoded = true) Map<String, Object> paramsMap);

        @GET("index.php/video/camera/del/")
        Observable<Response<BaseModel>> cameraDel(@QueryMap(encoded = true) Map<String, Object> paramsMap);

        @GET("index.php/video/camera/delvideos/")
        Observable<Response<BaseModel>> cameraDelvideo(@QueryMap(encoded = true) Map<String, Object> paramsMap);

        @GET("index.php/video/camera/setcamerashot/")
        Observable<Response<BaseModel>> cameraSetcamerashot(@QueryMap(encoded = true) Map<String, Object> paramsMap);

        @GET("index.php/video/camera/cameractl/")
        Observable<Response<BaseModel>> cameraCameractl(@QueryMap(encoded = true) Map<String, Object> paramsMap);
    }

}
