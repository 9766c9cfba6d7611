/*
 * Gson model for the upload config section: a status code, an A/B test label read from ab_test,
 * and a data block holding video upload settings under VOD plus a string-to-string protocol map.
 */
package com.dalveren.sz.endpoint.endpointservice.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

@Keep
public class MMSUpload implements Serializable {
    public int status;

    @SerializedName("ab_test")
    public String abTest;

    @SerializedName("data")
    public MMSData data;

    @Keep
    public class MMSData implements Serializable {

        @SerializedName("VOD")
        public VodUpload vodUpload;

        public HashMap<String,String> protocol;

    }

}
