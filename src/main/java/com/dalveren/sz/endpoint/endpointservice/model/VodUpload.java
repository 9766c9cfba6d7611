/*
 * Gson model for video upload settings: a string-keyed map of cloud service entries, each giving
 * an upload domain and a protocol string.
 */
package com.dalveren.sz.endpoint.endpointservice.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

@Keep
public class VodUpload implements Serializable {

    @SerializedName("services")
    public HashMap<String, CloudService> services;

    @Keep
    public class CloudService implements Serializable {
        public String upload_domain;
        public String protocol;
    }

}
