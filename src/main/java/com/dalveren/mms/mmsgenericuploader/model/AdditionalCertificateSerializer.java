/*
 * Turns an AdditionalCertificate into JSON with "video", "audio" and "image" arrays. Each entry
 * uses the key names ("fileIds", "attachFileIds", "expiredTime", "mimeType", "serviceCertificate")
 * that AdditionalCertificateDeserializer reads back. All three arrays are always written, empty
 * when the source list is null. Each service certificate is written with its concrete class, so
 * the subtype's fields appear in the output.
 */
package com.dalveren.mms.mmsgenericuploader.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.dalveren.mms.mmsgenericuploader.model.image.ImageServiceCertificate;
import com.dalveren.mms.mmsgenericuploader.model.vod.VodServiceCertificate;

import java.lang.reflect.Type;
import java.util.List;

import app.upload9.ServiceCertificate;

public class AdditionalCertificateSerializer implements JsonSerializer<AdditionalCertificate> {
    @Override
    public JsonElement serialize(AdditionalCertificate src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();

        JsonArray videoAdditionalCertificate = new JsonArray();
        JsonArray audioAdditionalCertificate = new JsonArray();
        JsonArray imageAdditionalCertificate = new JsonArray();

        List<AdditionalCertificateBean> videoList = src.getVideoAdditionalCertificate();
        List<AdditionalCertificateBean> audioList = src.getAudioAdditionalCertificate();
        List<AdditionalCertificateBean> imageList = src.getImageAdditionalCertificate();

        serializeBeans(videoAdditionalCertificate, videoList, context);
        serializeBeans(audioAdditionalCertificate, audioList, context);
        serializeBeans(imageAdditionalCertificate, imageList, context);

        jsonObject.add("video", videoAdditionalCertificate);
        jsonObject.add("audio", audioAdditionalCertificate);
        jsonObject.add("image", imageAdditionalCertificate);

        return jsonObject;
    }

    /**
     * Appends one JSON object per bean to the given array; a null source list adds nothing.
     */
    public final void serializeBeans(JsonArray additionalCertificateList, List<AdditionalCertificateBean> certificateList, JsonSerializationContext context) {
        if (certificateList != null) {
            for (AdditionalCertificateBean bean : certificateList) {
                JsonObject additionalCertificateBean = new JsonObject();
                // A null fileIds, attachFileIds, mimeType or service certificate list is left out
                // rather than written as JSON null. expiredTime is a primitive and is always
                // written.
                if (bean.getFileIds() != null) {
                    additionalCertificateBean.add("fileIds", context.serialize(bean.getFileIds()));
                }
                if (bean.getAttachFileIds() != null) {
                    additionalCertificateBean.add("attachFileIds", context.serialize(bean.getAttachFileIds()));
                }
                additionalCertificateBean.add("expiredTime", context.serialize(bean.getExpiredTime()));
                if (bean.getMimeType() != null) {
                    additionalCertificateBean.add("mimeType", context.serialize(bean.getMimeType()));
                }

                if (bean.getServiceCertificates() != null) {
                    List<? extends ServiceCertificate> serviceCertificates = bean.getServiceCertificates();
                    JsonArray serviceCertificateList = new JsonArray();
                    // Passing the concrete class makes Gson write that class's fields rather than
                    // only those of ServiceCertificate. Certificates of any other
                    // ServiceCertificate type are skipped, so the array can be shorter than the
                    // list.
                    for (ServiceCertificate certificate : serviceCertificates) {
                        if (certificate instanceof ImageServiceCertificate) {
                            JsonElement imageServiceCertificate = context.serialize(certificate, ImageServiceCertificate.class);
                            serviceCertificateList.add(imageServiceCertificate);
                        } else if (certificate instanceof VodServiceCertificate) {
                            JsonElement vodServiceCertificate = context.serialize(certificate, VodServiceCertificate.class);
                            serviceCertificateList.add(vodServiceCertificate);
                        }
                    }
                    // The key is the singular "serviceCertificate", the same name the deserializer
                    // reads.
                    additionalCertificateBean.add("serviceCertificate", serviceCertificateList);
                }
                additionalCertificateList.add(additionalCertificateBean);
            }
        }
    }
}
