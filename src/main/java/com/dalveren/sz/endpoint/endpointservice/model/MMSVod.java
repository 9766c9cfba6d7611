/*
 * Gson model for the video config section, holding only a status code and an A/B test label read
 * from ab_test.
 */
package com.dalveren.sz.endpoint.endpointservice.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class MMSVod implements Serializable
{
    public int status;
    @SerializedName("ab_test") public String abTest;
}
