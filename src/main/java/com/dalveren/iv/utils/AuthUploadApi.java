/*
 * Retrofit declaration that posts a JSON body to a full caller-supplied URL, sending the access
 * token and nonce as headers; IvUtils.sendError calls it.
 */
package com.dalveren.iv.utils;

import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

interface AuthUploadApi {

  @Headers("Content-Type: application/json")
  @POST
  Call<ResponseBody> postLogsWithAuth(@Url @NotNull String url, @Header("access-token") @NotNull String accessToken, @Header("access-nonce") @NotNull String accessNonce, @Body @NotNull JsonObject body);
}
