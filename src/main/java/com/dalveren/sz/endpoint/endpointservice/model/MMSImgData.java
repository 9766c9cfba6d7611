/*
 * Gson model for a combined config payload: the current endpoint_cron section, three deprecated
 * sections for image, video and upload settings, and a version number.
 */
package com.dalveren.sz.endpoint.endpointservice.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class MMSImgData implements Serializable {

    @SerializedName("endpoint_cron")
    public EndPointData endPointData;

    @Deprecated
    @SerializedName("mms_image")
    public MMSImg mmsImg;

    @Deprecated
    @SerializedName("mms_vod")
    public MMSVod mmsVod;

    @Deprecated
    @SerializedName("upload")
    public MMSUpload mmsUpload;

    /**
     * With no SerializedName, this maps to a JSON field named ver.
     */
    public int ver;
}
