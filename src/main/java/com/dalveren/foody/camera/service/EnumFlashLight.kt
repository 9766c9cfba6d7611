/*
 * Lists four flash settings: NONE, AUTO, OFF and ON.
 */
package com.dalveren.foody.camera.service

enum class EnumFlashLight {
    NONE, AUTO, OFF, ON
}
