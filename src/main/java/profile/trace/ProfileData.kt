/*
 * Models a profile for Gson in a trace-event layout. It holds a list of events under the short
 * keys ph, pid, tid and ts, an optional commonInfo, and a metadata block. The three File
 * properties are marked @Transient, so they stay on the object at runtime while Gson skips them by
 * default when serializing. OtherData fills the process id and a formatted date at construction.
 * Most of its numeric fields default to -1 until assigned.
 */
package profile.trace

import android.os.Process
import com.google.gson.annotations.SerializedName
import com.dalveren.luban.common.model.common.CommonInfo
import com.dalveren.luban.faststack.FastProfile
import java.io.File
import java.util.Date
import kotlin.jvm.Transient

class ProfileData {

    @SerializedName("traceEvents")
    val traceEvents: MutableList<Event> = mutableListOf()

    /**
     * This is private with no accessor in this class. Gson still reads and writes it through
     * reflection on the field.
     */
    @SerializedName("commonInfo")
    private var commonInfo: CommonInfo? = null

    @SerializedName("otherData")
    var otherData: OtherData? = null

    /**
     * Because of the JVM transient modifier, this property and the two below never appear in the
     * JSON output.
     */
    @Transient
    var traceFile: File? = null

    @Transient
    var metaFile: File? = null

    @Transient
    var outputFile: File? = null

    /**
     * Each property maps to a short serialized key. For example, phase becomes ph and timestamp
     * becomes ts.
     */
    data class Event(
        @SerializedName("name")
        val name: String,
        @SerializedName("ph")
        val phase: String,
        @SerializedName("pid")
        val processId: String,
        @SerializedName("tid")
        val threadId: String,
        @SerializedName("ts")
        val timestamp: Long,
    ) {
        /**
         * Prints the short JSON keys rather than the Kotlin names, so log lines read like the
         * serialized form.
         */
        override fun toString(): String {
            return "Event(name=$name, ph=$phase, pid=$processId, tid=$threadId, ts=$timestamp)"
        }
    }

    /**
     * The serialized keys differ from some property names: name is written as version and data as
     * date. pid and data are computed when the object is constructed, not when it is serialized.
     */
    data class OtherData(
        @SerializedName("version")
        var name: String = "FastProfile v1.0",
        @SerializedName("creator")
        var creator: String = "Jordan Lee",
        @SerializedName("pid")
        var pid: Int = Process.myPid(),
        @SerializedName("date")
        var data: String = FastProfile.dateFormat.format(Date()),
        @SerializedName("eventType")
        var eventType: String? = "",
        @SerializedName("eventUuid")
        var eventId: String? = "",
        @SerializedName("eventStartTime")
        var eventStartTime: Long? = -1L,
        @SerializedName("eventEndTime")
        var eventEndTime: Long? = -1L,
        @SerializedName("buildUuid")
        var buildId: String = "",
        @SerializedName("dataCount")
        var dataCount: Int = -1,
        @SerializedName("firstTimestamp")
        var firstTimestamp: Long = -1,
        @SerializedName("lastTimestamp")
        var lastTimestamp: Long = -1,
        @SerializedName("duration")
        var duration: Long = -1,
        @SerializedName("interval")
        var interval: Long = -1,
        @SerializedName("maxCount")
        var maxCount: Long = -1,
        @SerializedName("pageId")
        var pageId: String = "",
        @SerializedName("inForeground")
        var inForeground: Boolean = false
    ) {
        /**
         * Unlike Event, this prints the Kotlin property names, such as name and data, not the JSON
         * keys.
         */
        override fun toString(): String {
            return "OtherData(name=$name, creator=$creator, pid=$pid, data=$data, eventType=$eventType, eventId=$eventId, eventStartTime=$eventStartTime, eventEndTime=$eventEndTime, buildId=$buildId, dataCount=$dataCount, firstTimestamp=$firstTimestamp, lastTimestamp=$lastTimestamp, duration=$duration, interval=$interval, maxCount=$maxCount, pageId=$pageId, inForeground=$inForeground)"
        }
    }
}
