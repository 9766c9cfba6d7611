package com.dalveren.sz.picuploadsdk.bean;

/**
 * An upload token a caller may hand to ImageUploader with a batch; the image uploads here pass
 * none (null), and the uploader reads nothing from it.
 */
public class UploadSignatureInfo {
}
