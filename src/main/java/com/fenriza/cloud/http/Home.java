/*
 * Exposes the goods recommendation, store application and store information endpoints as static
 * Observable-returning calls, each delegating to a HomeGoods proxy from RetrofitApi.
 */
package com.fenriza.cloud.http;

import com.fenriza.cloud.domain.BaseModel;
import com.fenriza.cloud.domain.RecommendGoods;
import com.fenriza.cloud.domain.StoreInfo;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

public class Home {

    public static Observable<Response<List<RecommendGoods>>> goodsRecommend(Map<String, Object> paramsMap) {
        return RetrofitApi.create(HomeGoods.class).goodsRecommend(paramsMap);
    }

    /**
     * Sent as a form-encoded POST body rather than a query string; Retrofit encodes the map's keys
     * and values itself, and a null value in the map makes it throw when the request is built.
     */
    public static Observable<Response<BaseModel>> requestStore(Map<String, Object> paramsMap) {
        return RetrofitApi.create(HomeGoods.class).requestStore(paramsMap);
    }

    public static Observable<Response<StoreInfo>> checkStoreMessage(Map<String, Object> paramsMap) {
        return RetrofitApi.create(HomeGoods.class).checkStoreMessage(paramsMap);
    }

    // 接口列表
    public interface HomeGoods {
        @GET("index.php/goods/api/app_list/")
        Observable<Response<List<RecommendGoods>>> goodsRecommend(@QueryMap(encoded = true) Map<String, Object> paramsMap);

        /**
         * Unlike goodsRecommend, these paths carry no index.php prefix, so they resolve directly
         * under the base URL's root.
         */
        @FormUrlEncoded
        @POST("user/public/store_audit/")
        Observable<Response<BaseModel>> requestStore(@FieldMap Map<String, Object> paramsMap);

        @GET("user/public/store_message/")
        Observable<Response<StoreInfo>> checkStoreMessage(@QueryMap(encoded = true) Map<String, Object> paramsMap);
    }
}
