/*
 * Formats the converted tap point for logging, reading both FloatRef elements when invoked.
 */
package com.dalveren.foody.camera.impl

import kotlin.jvm.internal.Ref

internal class CalculateTapAreaConvertedLog(private val convertX: Ref.FloatRef, private val convertY: Ref.FloatRef) :
    Function0<String> {
    override fun invoke(): String {
        return "calculateTapArea() >>> after convert:[${convertX.element},${convertY.element}]"
    }
}
