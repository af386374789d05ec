/*
 * Declares Retrofit endpoints for a one-time-password flow: send a code to a mobile number, check
 * a submitted code, and retry delivery. Each call posts form-encoded fields to a path relative to
 * the base URL and returns the raw response body unparsed.
 */
package com.garvalin.edusensenote.msg;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RetrofitClient {

    @FormUrlEncoded
    @POST("sendotp.php")
    Call<ResponseBody> sendotp(@Field("authkey") String authkey, @Field("sender") String sender, @Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("verifyRequestOTP.php")
    Call<ResponseBody> verifyOTP(@Field("authkey") String authkey, @Field("mobile") String mobile, @Field("otp") String otp );

    @FormUrlEncoded
    @POST("retryotp.php")
    Call<ResponseBody> retry(@Field("authkey") String authkey, @Field("mobile") String mobile );


}
