/*
 * Receives a start signal, state changes and a final Result code.
 */
package com.dalveren.safe

 interface ProcessListener {
    fun onStart()
    fun onResult(@Result result: Int)
    fun onStateChanged(checkState:Int)
}
