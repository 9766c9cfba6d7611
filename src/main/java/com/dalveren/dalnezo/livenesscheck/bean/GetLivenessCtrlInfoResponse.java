/*
 * Gson-mapped reply holding a LivenessCtrlInfo under "ctrl_info" and a "show_popup" flag. With no
 * setters, Gson fills the fields, getters expose them, and toString prints both for logs.
 */
package com.dalveren.dalnezo.livenesscheck.bean;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

public class GetLivenessCtrlInfoResponse {
    @SerializedName("ctrl_info")
    private LivenessCtrlInfo ctrlInfo;
    @SerializedName("show_popup")
    private boolean showPopup;

    public LivenessCtrlInfo getCtrlInfo() {
        return ctrlInfo;
    }

    public boolean isShowPopup() {
        return showPopup;
    }

    @NotNull
    @Override
    public String toString() {
        return "GetLivenessCtrlInfoResponse{" +
                "ctrlInfo = " + ctrlInfo +
                ", showPopup = " + showPopup +
                "}";
    }
}
