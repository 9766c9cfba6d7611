package com.dalveren.sz.picuploadsdk.bean;

import com.dalveren.video.feedvideolibrary.upload.bean.SignatureBean;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * An upload token a caller may hand to ImageUploader with a batch; the image uploads here pass
 * none (null), and the uploader reads nothing from it. A video upload's token carries its services.
 */
public class UploadSignatureInfo {
    /** The services a video may be uploaded to, in the order they are tried. */
    @SerializedName("services")
    private List<SignatureBean> services = new ArrayList<>();

    public List<SignatureBean> getServices() {
        return services;
    }
}
