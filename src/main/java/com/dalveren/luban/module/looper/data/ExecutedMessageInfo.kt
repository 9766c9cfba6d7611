/*
 * Holds one executed message record: its id, type, count, its start, end, wall and CPU times, and
 * its handler and callback details. Gson serializes it under the given names and skips the
 * Transient stackTrace and isInUse. markInUse() flags the record as taken. recycle() clears that
 * flag and hands the object to MessagePool, and reset() restores every field to its constructor
 * default so the instance can be reused. compareTime exposes startTime as its ordering key.
 */
package com.dalveren.luban.module.looper.data

import com.dalveren.luban.module.looper.business.monitor.MessageMonitor.MessageType
import com.google.gson.annotations.SerializedName
import looper.block.MessagePool
import common2.CompareTimeProvider
import common2.Recyclable

/**
 * Object that stores information about a message.
 */
data class ExecutedMessageInfo(
  @SerializedName("id")
  var id: Long = -1L,
  @SerializedName("type")
  var type: MessageType = MessageType.NONE,
  @SerializedName("count")
  var count: Long = 1L,
  @SerializedName("startTime")
  var startTime: Long = -1L,
  @SerializedName("endTime")
  var endTime: Long = -1L,
  @SerializedName("wallTime")
  var wallTime: Long = -1L,
  @SerializedName("cpuTime")
  var cpuTime: Long = -1L,
  @Transient
  var stackTrace: String = "",
  @SerializedName("handlerName")
  var handlerName: String = "",
  @SerializedName("handlerAddress")
  var handlerAddress: String = "",
  @SerializedName("callbackName")
  var callbackName: String = "",
  @SerializedName("what")
  var what: Int = -1,
  @SerializedName("extra")
  var extra: String = "",
  @Transient
  var isInUse: Boolean = false
) : Recyclable, CompareTimeProvider {

    override val compareTime: Long
        get() = startTime

    /**
     * Only the in-use flag is cleared here; every other field keeps its value until reset() is
     * called.
     */
    override fun recycle() {
        isInUse = false
        MessagePool.release(this)
    }

    /**
     * These values match the constructor defaults. Note that count goes back to 1, not 0.
     */
    fun reset() {
        id = -1L
        type = MessageType.NONE
        count = 1
        startTime = -1
        endTime = -1
        wallTime = -1
        cpuTime = -1
        stackTrace = ""
        handlerName = ""
        handlerAddress = ""
        callbackName = ""
        what = -1
        extra = ""
        isInUse = false
    }

    /**
     * Unlike the JSON form, this text includes stackTrace and isInUse.
     */
    override fun toString(): String {
        return "MessageInfo{" +
                "id=" + id +
                ", type=" + type +
                ", count=" + count +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", wallTime=" + wallTime +
                ", cpuTime=" + cpuTime +
                ", stackTraceString=" + stackTrace +
                ", handlerName=" + handlerName +
                ", handlerAddress=" + handlerAddress +
                ", callbackName=" + callbackName +
                ", what=" + what +
                ", isInUse=" + isInUse +
                ", extra=" + extra+
                "} "
    }

    /**
     * Compares every field, including the transient stackTrace and isInUse, so the same message
     * compares unequal before and after markInUse().
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExecutedMessageInfo) return false

        if (id != other.id) return false
        if (type != other.type) return false
        if (count != other.count) return false
        if (startTime != other.startTime) return false
        if (endTime != other.endTime) return false
        if (wallTime != other.wallTime) return false
        if (cpuTime != other.cpuTime) return false
        if (stackTrace != other.stackTrace) return false
        if (handlerName != other.handlerName) return false
        if (handlerAddress != other.handlerAddress) return false
        if (callbackName != other.callbackName) return false
        if (what != other.what) return false
        if (extra != other.extra) return false
        return isInUse == other.isInUse
    }

    /**
     * Uses the same fields as equals with the 31-multiplier scheme, so the two stay consistent.
     * Because every field is mutable, changing one changes the hash while the object sits in a
     * hash-based set or map.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + count.hashCode()
        result = 31 * result + startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        result = 31 * result + wallTime.hashCode()
        result = 31 * result + cpuTime.hashCode()
        result = 31 * result + stackTrace.hashCode()
        result = 31 * result + handlerName.hashCode()
        result = 31 * result + handlerAddress.hashCode()
        result = 31 * result + callbackName.hashCode()
        result = 31 * result + what
        result = 31 * result + extra.hashCode()
        result = 31 * result + (if (isInUse) 1 else 0)
        return result
    }

    /**
     * Requires id, startTime and endTime to be 0 or more. wallTime and cpuTime are not checked, so
     * a freshly reset record (all -1) returns false.
     */
    fun isValid(): Boolean {
        return id > -1 && startTime > -1 && endTime > -1
    }

    /**
     * Returns the same instance so the flag can be set inline, for example in a pool acquire
     * chain.
     */
    fun markInUse(): ExecutedMessageInfo {
        this.isInUse = true
        return this
    }
}
