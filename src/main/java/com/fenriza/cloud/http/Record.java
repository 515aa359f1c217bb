/*
 * Provides the per-user video list and video edit calls through a nested interface that is also
 * named CloudCam.
 */
package com.fenriza.cloud.http;

import com.fenriza.cloud.domain.BaseModel;
import com.fenriza.record.bean.VideoInfo;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

public class Record {
    /**
     * The unqualified CloudCam here resolves to Record's own nested interface, not
     * CloudCamera.CloudCam, so these methods exist only on that interface.
     */
    public static Observable<Response<List<VideoInfo>>> videoByuser(Map<String, Object> paramsMap) {
        return RetrofitApi.create(CloudCam.class).videoByuser(paramsMap);
    }

    public static Observable<Response<BaseModel>> editVideo(Map<String, Object> paramsMap) {
        return RetrofitApi.create(CloudCam.class).editVideo(paramsMap);
    }

    // 接口列表
    public interface CloudCam {
        @GET("index.php/video/camera/video_byuser/")
        Observable<Response<List<VideoInfo>>> videoByuser(@QueryMap(encoded = true) Map<String, Object> paramsMap);

        @GET("index.php/video/camera/editvideo/")
        Observable<Response<BaseModel>> editVideo(@QueryMap(encoded = true) Map<String, Object> paramsMap);

    }
}
