/*
 * Rebuilds an AdditionalCertificate from JSON by reading the "video", "audio" and "image" arrays
 * into three lists, none of them null in the result. Each array element becomes an
 * AdditionalCertificateBean. Its service certificates are deserialized as image or VOD
 * certificates according to the element's own "mimeType", not the array it sits in. Entries that
 * yield no service certificate are dropped.
 */
package com.dalveren.mms.mmsgenericuploader.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.dalveren.mms.mmsgenericuploader.UploadDef;
import com.dalveren.mms.mmsgenericuploader.model.image.ImageServiceCertificate;
import com.dalveren.mms.mmsgenericuploader.model.vod.VodServiceCertificate;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AdditionalCertificateDeserializer implements JsonDeserializer<AdditionalCertificate> {

    @Override
    public AdditionalCertificate deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        // getAsJsonArray gives null for a missing key, and parseBeans then adds nothing, so the
        // matching list stays empty.
        JsonArray videoAdditionalCertificate = jsonObject.getAsJsonArray("video");
        JsonArray audioAdditionalCertificate = jsonObject.getAsJsonArray("audio");
        JsonArray imageAdditionalCertificate = jsonObject.getAsJsonArray("image");
        List<AdditionalCertificateBean> videoList = new ArrayList<>();
        List<AdditionalCertificateBean> audioList = new ArrayList<>();
        List<AdditionalCertificateBean> imageList = new ArrayList<>();
        parseBeans(videoList, videoAdditionalCertificate, context);
        parseBeans(audioList, audioAdditionalCertificate, context);
        parseBeans(imageList, imageAdditionalCertificate, context);
        return new AdditionalCertificate(videoList, audioList, imageList);
    }

    /**
     * Appends one entry per array element that yields service certificates; a null array adds nothing.
     */
    public final void parseBeans(List<AdditionalCertificateBean> list, JsonArray additionalCertificate, JsonDeserializationContext context) {
        if (additionalCertificate != null) {
            for (JsonElement bean : additionalCertificate) {
                AdditionalCertificateBean bean1 = null;
                JsonObject additionalCertificateBean = bean.getAsJsonObject();
                // The mime type comes from the element, so an image-typed entry inside the "video"
                // array still lands in the video list.
                UploadDef.MimeType mimeType = context.deserialize(additionalCertificateBean.get("mimeType"), UploadDef.MimeType.class);
                // The raw List.class lets Gson pick element types; JSON string elements come back
                // as String values.
                List<String> fileIds = context.deserialize(additionalCertificateBean.getAsJsonArray("fileIds"), List.class);
                List<String> attachFileIds = context.deserialize(additionalCertificateBean.getAsJsonArray("attachFileIds"), List.class);
                // The expiredTime field and the serviceCertificate array must both be present,
                // because the calls on them are made without a null check.
                long expTime = additionalCertificateBean.get("expiredTime").getAsLong();
                JsonArray serviceCertificateList = additionalCertificateBean.getAsJsonArray("serviceCertificate");
                List<ImageServiceCertificate> imageCertificateList = new ArrayList<>();
                List<VodServiceCertificate> vodCertificateList = new ArrayList<>();
                // An entry with a mime type outside the three kinds fills neither list, so it is
                // dropped below.
                for (JsonElement certificateObject : serviceCertificateList) {
                    JsonObject certificate = certificateObject.getAsJsonObject();
                    if (mimeType == UploadDef.MimeType.IMAGE) {
                        ImageServiceCertificate imageCer = context.deserialize(certificate, ImageServiceCertificate.class);
                        imageCertificateList.add(imageCer);
                    } else if (mimeType == UploadDef.MimeType.AUDIO || mimeType == UploadDef.MimeType.VIDEO) {
                        VodServiceCertificate vodCertificate = context.deserialize(certificate, VodServiceCertificate.class);
                        vodCertificateList.add(vodCertificate);
                    }
                }

                // At most one of the two lists can be non-empty, since all certificates of an
                // entry follow the same mime type.
                if (imageCertificateList.size() > 0) {
                    bean1 = new AdditionalCertificateBean(mimeType, fileIds, attachFileIds, expTime, imageCertificateList);
                } else if (vodCertificateList.size() > 0) {
                    bean1 = new AdditionalCertificateBean(mimeType, fileIds, attachFileIds, expTime, vodCertificateList);
                }
                if (bean1 != null) {
                    list.add(bean1);
                }
            }
        }
    }
}
