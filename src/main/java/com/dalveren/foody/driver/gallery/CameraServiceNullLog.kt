/*
 * Supplies a fixed log message for when the camera service is null.
 */
package com.dalveren.foody.driver.gallery

/**
 * 服务空指针
 */
internal object CameraServiceNullLog : () -> String {
    override fun invoke(): String {
        return "Camera service is null, fail to start system camera."
    }
}
