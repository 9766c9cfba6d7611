/*
 * Gson-mapped notice with a title, body text and an integer "left_seconds" value. It is nested in
 * both liveness response types, and the check screen hands it to its view model to build a popup.
 */
package com.dalveren.dalnezo.livenesscheck.bean;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

public class LivenessCtrlInfo {
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    /**
     * A missing "left_seconds" key leaves this primitive at 0.
     */
    @SerializedName("left_seconds")
    private int leftSeconds;

    public String getContent() {
        return content;
    }

    public int getLeftSeconds() {
        return leftSeconds;
    }

    public String getTitle() {
        return title;
    }

    @NotNull
    @Override
    public String toString() {
        return "LivenessCtrlInfo{" +
                "title = " + title +
                ", content = " + content +
                ", leftSeconds = " + leftSeconds +
                "}";
    }
}
