// The media SDK: the general
// part of a media job's settings.
package com.dalveren.sz.mediasdk.config;

public class SSZMediaGeneralConfig implements java.io.Serializable {
    private int integrationType;
    private String businessId = "";
    private String mediaFolderName = "media";

    public int getIntegrationType() {
        return integrationType;
    }

    public void setIntegrationType(int integrationType) {
        this.integrationType = integrationType;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getMediaFolderName() {
        return mediaFolderName;
    }

    public void setMediaFolderName(String mediaFolderName) {
        this.mediaFolderName = mediaFolderName;
    }
}
