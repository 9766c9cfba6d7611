/*
 * Gson-serialized request body carrying one integer under "liveness_result". Callers set it
 * through setResult before serialization, and it stays 0 if never set.
 */
package com.dalveren.dalnezo.livenesscheck.bean;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

public class ReportLivenessResultRequest {
    @SerializedName("liveness_result")
    private int result;

    public void setResult(int result) {
        this.result = result;
    }

    @NotNull
    @Override
    public String toString() {
        return "ReportLivenessResultRequest{" +
                "result = " + result +
                "}";
    }
}
