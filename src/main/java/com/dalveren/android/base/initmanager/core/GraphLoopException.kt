/*
 * Exception whose message puts a fixed loop-dependency notice before the supplied info.
 */
package com.dalveren.android.base.initmanager.core

class GraphLoopException(loopInfo: String) : Exception("Loop dependencies founded! Info : $loopInfo")
