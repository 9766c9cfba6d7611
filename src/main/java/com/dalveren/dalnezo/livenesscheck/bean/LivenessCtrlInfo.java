package com.dalveren.dalnezo.livenesscheck.bean;

import l9.c_2;

import org.jetbrains.annotations.NotNull;

/**
 * Title, content and a remaining-seconds count for a popup. If nothing assigns them, both strings
 * stay null and leftSeconds stays 0.
 */
public class LivenessCtrlInfo {
    @c_2("title")
    private String title;
    @c_2("content")
    private String content;
    @c_2("left_seconds")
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
