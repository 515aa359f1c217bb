/*
 * Groups the account endpoints (login, verification codes, phone registration, profile read and
 * write, password reset and third-party login) as static calls returning Observables from a
 * UCenter proxy. Each static method passes its map through unchanged; the GET calls send it as an
 * already-encoded query string and the POST calls as a form body.
 */
package com.fenriza.cloud.http;

import com.fenriza.cloud.domain.BaseModel;
import com.fenriza.cloud.domain.UseResponse;
import com.fenriza.cloud.domain.User;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

public class UserCenter {
    /**
     * The map goes into the URL as an already-encoded query string, so characters such as & or =
     * in a value must be percent-encoded by the caller or they split the parameter.
     */
    public static Observable<Response<UseResponse>> login(Map<String, Object> paramsMap) {
        return RetrofitApi.create(UCenter.class).login(paramsMap);
    }

    public static Observable<Response<User>> getCheckCode(Map<String, Object> paramsMap) {
        return RetrofitApi.create(UCenter.class).getCheckCode(paramsMap);
    }

    public static Observable<Response<BaseModel>> verifyCheckCode(Map<String, Object> paramsMap) {
        return RetrofitApi.create(UCenter.class).verifyCheckCode(paramsMap);
    }

    /**
     * regPhone, setUserinfo, setNewPwd and wapThirdLogin post form bodies, which Retrofit encodes
     * itself, so their values are passed raw.
     */
    public static Observable<Response<BaseModel>> regPhone(Map<String, Object> paramsMap) {
        return RetrofitApi.create(UCenter.class).regPhone(paramsMap);
    }

    /**
     * The parsed body carries a User, unlike the other write calls here, which return only a
     * BaseModel.
     */
    public static Observable<Response<User>> setUserinfo(Map<String, Object> paramsMap) {
        return RetrofitApi.create(UCenter.class).setUserinfo(paramsMap);
    }

    public static Observable<Response<BaseModel>> setNewPwd(Map<String, Object> paramsMap) {
        return RetrofitApi.create(UCenter.class).setNewPwd(paramsMap);
    }


    public static Observable<Response<UseResponse>> wapThirdLogin(Map<String, Object> paramsMap) {
        return RetrofitApi.create(UCenter.class).wapThirdLogin(paramsMap);
    }

    public static Observable<Response<User>> getUserinfo(Map<String, Object> paramsMap) {
        return RetrofitApi.create(UCenter.class).getUserinfo(paramsMap);
    }


    // 接口列表
    public interface UCenter {
        /**
         * login and wapThirdLogin sit under user/api while the other paths sit under user/public;
         * both login calls yield a UseResponse.
         */
        @GET("index.php/user/api/login_wap/")
        Observable<Response<UseResponse>> login(@QueryMap(encoded = true) Map<String, Object> paramsMap);

        @GET("index.php/user/public/send_verify/")
        Observable<Response<User>> getCheckCode(@QueryMap(encoded = true) Map<String, Object> paramsMap);

        @GET("index.php/user/public/check_verify/")
        Observable<Response<BaseModel>> verifyCheckCode(@QueryMap(encoded = true) Map<String, Object> paramsMap);

        @FormUrlEncoded
        @POST("index.php/user/public/reg_phone/")
        Observable<Response<BaseModel>> regPhone(@FieldMap Map<String, Object> paramsMap);

        @FormUrlEncoded
        @POST("index.php/user/public/set_userinfo/")
        Observable<Response<User>> setUserinfo(@FieldMap Map<String, Object> paramsMap);

        @FormUrlEncoded
        @POST("index.php/user/public/set_new_pwd/")
        Observable<Response<BaseModel>> setNewPwd(@FieldMap Map<String, Object> paramsMap);

        //第三方登录
        @FormUrlEncoded
        @POST("index.php/user/api/wap_third_login")
        Observable<Response<UseResponse>> wapThirdLogin(@FieldMap Map<String, Object> paramsMap);

        //获取用户信息
        @GET("index.php/user/public/get_userinfo/")
        Observable<Response<User>> getUserinfo(@QueryMap(encoded = true) Map<String, Object> paramsMap);
    }


}
