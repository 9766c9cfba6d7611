/*
 * Lists the reasons a receipt upload can fail, each with a fixed text value. The CAMERA_PERMISSION
 * text ends in a colon and a space, so it reads as a prefix for further detail.
 */
package com.dalveren.foody.driver.order.uploadreceipt.action

enum class UploadReceiptFailAction(val value: String) {
    CAMERA_PERMISSION("permission denied: "),
    CAMERA_OPEN_ERROR("camera open error"),
    IMAGE_URL_ERROR("image url error"),
    UPLOADER_NOT_IMPORT("uploader not import"),
    RN_INVALID_PARAM("rn invalid param"),
    RN_EMPTY_PATH("rn empty path"),
    UPLOAD_TIMEOUT_STUCK("upload timeout stuck"),
    UPLOAD_TIMEOUT("upload timeout"),
    NETWORK_DISABLE("network disable"),
    TCP_ATTEMPT_FAIL("tcp attempt fail"),
    HTTP_ATTEMPT_FAIL("http attempt fail"),
    TCP_TOTAL_FAIL("tcp total fail"),
    HTTP_TOTAL_FAIL("http total fail"),
}
