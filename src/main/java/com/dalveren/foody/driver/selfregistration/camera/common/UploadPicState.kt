package com.dalveren.foody.driver.selfregistration.camera.common

/**
 * uploadS3 moves to FINISH only after a non-empty file name.
 */
enum class UploadPicState {
    TAKE_PHOTO, //显示拍照界面
    UPLOAD, //显示上传进度
    FINISH //显示拍照结果
}
