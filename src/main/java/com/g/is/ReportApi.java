/*
 * Retrofit interface: one POST to /ali_t sending a raw body, returning the unparsed response.
 */
package com.g.is;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ReportApi {
    @POST("/ali_t")
    Call<ResponseBody> uploadLog(@Body RequestBody body);
}
