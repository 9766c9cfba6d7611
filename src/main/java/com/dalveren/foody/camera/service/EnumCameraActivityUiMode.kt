/*
 * Declares two camera activity UI modes: PICTURE and PREVIEW.
 */
package com.dalveren.foody.camera.service

enum class EnumCameraActivityUiMode {
    PICTURE, PREVIEW
}
