/*
 * Gson-mapped reply to a result report, shaped like the control-info response: a LivenessCtrlInfo,
 * null when "ctrl_info" is absent, and a "show_popup" flag, both read through getters.
 */
package com.dalveren.dalnezo.livenesscheck.bean;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

public class ReportLivenessResultResponse {
    @SerializedName("ctrl_info")
    private LivenessCtrlInfo ctrlInfo;
    @SerializedName("show_popup")
    private boolean showPopup;

    public boolean isShowPopup() {
        return showPopup;
    }

    public LivenessCtrlInfo getCtrlInfo() {
        return ctrlInfo;
    }

    @NotNull
    @Override
    public String toString() {
        return "ReportLivenessResultResponse{" +
                "ctrlInfo = " + ctrlInfo +
                ", showPopup = " + showPopup +
                "}";
    }
}
