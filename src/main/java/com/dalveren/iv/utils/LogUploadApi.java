/*
 * Retrofit declaration for a multipart POST to a full caller-supplied URL with any headers and
 * named parts; DataTracker.uploadLog builds and sends it.
 */
package com.dalveren.iv.utils;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

interface LogUploadApi {
  @Multipart
  @POST
  Call<ResponseBody> postLogs(@Url @NotNull String url, @HeaderMap Map<String, String> headers, @PartMap Map<String, RequestBody> parts);
}
