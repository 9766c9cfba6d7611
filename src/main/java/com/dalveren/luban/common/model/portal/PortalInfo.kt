/*
 * Holds the Gson data model for an error report payload: a top-level `PortalInfo` carries an API
 * key, a payload version, a notifier and a list of `Event2` entries, and each event nests
 * exceptions with stack frames, threads, breadcrumbs, session counters, app and device details,
 * metadata and an `Extra` block. Every property carries a `@SerializedName`, so renaming a Kotlin
 * property leaves the JSON key unchanged, but editing the annotation string changes the wire
 * format. Non-null properties start from defaults such as `""`, `-1` or a fresh nested object.
 * When Gson builds these classes through their no-arg constructors, any key missing from the JSON
 * keeps that default.
 */
package com.dalveren.luban.common.model.portal

import com.google.gson.annotations.SerializedName
import com.dalveren.luban.common.model.common.CommonInfo
import com.dalveren.luban.common.model.common.ProcessInfoUtils
import app.ralrirel.PageInfo
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * Root of the payload; the report content lives in `events`, and the other three properties
 * describe the sender.
 */
class PortalInfo {

    @SerializedName("apiKey")
    var apiKey: String? = null

    @SerializedName("payloadVersion")
    var payloadVersion: String? = null

    @SerializedName("events")
    var events: List<Event2>? = null

    /**
     * Built eagerly, so a notifier object is always written; `NotifierInfo` declares no
     * properties, so Gson emits it as an empty JSON object.
     */
    @SerializedName("notifier")
    var notifier = NotifierInfo()

    class NotifierInfo()

    /**
     * One reported error; its nullable references are left out of the JSON when null, unless the
     * Gson instance in use enables null serialization.
     */
    class Event2() {

        @SerializedName("logCatFileInBase64")
        var logCatFileInBase64: String? = null

        @SerializedName("context")
        var context: String? = null

        @SerializedName("pageInfo")
        var pageInfo: PageInfo? = null

        @SerializedName("severity")
        var severity: String? = null

        @SerializedName("severityReason")
        var severityReason: SeverityReason? = null

        @SerializedName("unhandled")
        var unhandled: Boolean? = null

        @SerializedName("exceptions")
        var exceptions: List<ExceptionInfo>? = null

        @SerializedName("projectPackages")
        var projectPackages: List<String>? = null

        @SerializedName("user")
        var user: User? = null

        @SerializedName("metaData")
        var metaData: MetaData? = null

        @SerializedName("app")
        var app: AppInfo? = null

        @SerializedName("device")
        var device: DeviceInfo? = null

        @SerializedName("breadcrumbs")
        var breadcrumbs: List<Breadcrumb>? = null

        @SerializedName("threads")
        var threads: List<Thread>? = null

        @SerializedName("session")
        var session: Session? = null

        // Typed as the shared `CommonInfo` model rather than a class nested here, so its shape is
        // defined outside this file.
        @SerializedName("commonInfo")
        var commonInfo: CommonInfo? = null

        @SerializedName("eventType")
        var eventType: String? = null

        @SerializedName("eventUuid")
        var eventUuid: String? = null

        @SerializedName("extra")
        var extra: Extra? = null

        // From here on the fields are non-null primitives or strings with defaults, so they are
        // always serialized, even when never assigned.
        @SerializedName("fromMyPid")
        var fromMyPid: Boolean = false

        // Each of these three flags is an `Int` with default 0 rather than a `Boolean`, so the
        // JSON carries a number.
        @SerializedName("isMainThreadBlocked")
        var isMainThreadBlocked: Int = 0

        @SerializedName("processErrorStateInfo")
        var processErrorStateInfo: Int = 0

        @SerializedName("isSampled")
        var isSampled: Int = 0

        @SerializedName("anrByRunningAppProcesses")
        var anrByRunningAppProcesses: Boolean = false

        // Empty string by default, so an unset value is sent as `""` instead of being omitted.
        @SerializedName("abortMessage")
        var abortMessage: String = ""

        @SerializedName("criticalNonfatalIssueId")
        var criticalNonfatalIssueId: String = ""

    }

    /**
     * Additional per-event data that sits outside the main event fields.
     */
    class Extra() {
        @SerializedName("activityInfo")
        var activityInfo: ActivityInfo? = null

        @SerializedName("dreCommonData")
        var dreCommonData: DreCommonData? = null

        /**
         * Read from `ProcessInfoUtils` each time an `Extra` is constructed, including when Gson
         * instantiates one during parsing; a value present in the JSON then overwrites it.
         */
        @SerializedName("webViewVersion")
        var webViewVersion: String = ProcessInfoUtils.webViewVersion

        /**
         * A `LinkedHashMap` keeps insertion order, so entries serialize in the order added; the
         * property is typed as a read-only `Map`, so callers replace it with a whole new map.
         */
        @SerializedName("extraData")
        var extraData: Map<String, String> = LinkedHashMap()

    }

    class DreCommonData() {
        @SerializedName("dre_bundle_version")
        var dreBundleVersion: String = ""

        @SerializedName("dre_bundle_name")
        var dreBundleName: String = ""

        @SerializedName("dre_engine_version")
        var dreEngineVersion: String = ""
    }

    /**
     * `activityNum` defaults to -1, which keeps "not filled in" distinct from a real count of 0.
     */
    class ActivityInfo() {
        @SerializedName("activityNum")
        var activityNum: Int = -1

        @SerializedName("activityList")
        var activityList: String = ""
    }

    /**
     * `attributes` is created eagerly, so a severity reason always carries an attributes object,
     * even one holding only empty strings.
     */
    class SeverityReason() {
        @SerializedName("unhandledOverridden")
        var unhandledOverridden: Boolean = false

        @SerializedName("type")
        var type: String = ""

        @SerializedName("attributes")
        var attributes: Attributes = Attributes()
    }

    class Attributes() {
        @SerializedName("signalType")
        var signalType: String = ""

        @SerializedName("errorClass")
        var errorClass: String = ""
    }

    /**
     * `data` and `rn` take arbitrary values; when Gson parses them into `Any`, nested objects
     * become maps and JSON numbers become `Double`.
     */
    class ExceptionInfo() {

        @SerializedName("errorClass")
        var errorClass: String? = null

        @SerializedName("message")
        var message: String? = null

        @SerializedName("type")
        var type: String? = null

        @SerializedName("stacktrace")
        var stacktrace: List<StacktraceElement>? = null

        @SerializedName("tags")
        var tags: List<String>? = null

        @SerializedName("data")
        var data: Map<String, Any>? = null

        @SerializedName("rn")
        var rn: Map<String, Any>? = null

        @SerializedName("rnData")
        var rnData: String? = null

        @SerializedName("dreJSErrorData")
        var dreJSErrorData: String? = null
    }

    /**
     * Every constructor parameter has a default, so Kotlin also generates a no-arg constructor,
     * which lets Gson build instances normally; `ExceptionInfo.stacktrace` and `Thread.stacktrace`
     * both use this frame type.
     */
    class StacktraceElement(

        @SerializedName("method")
        var method: String? = null,

        @SerializedName("file")
        var file: String? = null,

        @SerializedName("lineNumber")
        var lineNumber: Int? = null,

        @SerializedName("frameAddress")
        var frameAddress: Long? = null,

        @SerializedName("symbolAddress")
        var symbolAddress: Long? = null,

        @SerializedName("loadAddress")
        var loadAddress: Long? = null,

        @SerializedName("type")
        var type: String? = null,

        @SerializedName("inProject")
        var inProject: Boolean? = null,

        @SerializedName("buildId")
        var buildId: String? = null
    ) {
        /**
         * Builds a compact one-line frame, e.g. file "A.kt", lineNumber 12, method "run" gives
         * "A.kt:12|run\n"; null parts print as the text "null".
         */
        fun toPrintString(): String {
            return "$file:$lineNumber" + "|" + method + "\n"
        }

        /**
         * Lists all nine properties in declaration order, so adding a constructor property means
         * updating this string by hand.
         */
        override fun toString(): String {
            return "StacktraceElement(method=$method, file=$file, lineNumber=$lineNumber, frameAddress=$frameAddress, symbolAddress=$symbolAddress, loadAddress=$loadAddress, type=$type, inProject=$inProject, buildId=$buildId)"
        }
    }

    class User() {
        @SerializedName("id")
        var id: String = ""

        @SerializedName("name")
        var name: String = ""

        @SerializedName("email")
        var email: String = ""
    }

    /**
     * Groups the nullable app and device detail blocks that go under the event's `metaData` key.
     */
    class MetaData() {
        @SerializedName("app")
        var app: AppMetaData? = null

        @SerializedName("device")
        var device: DeviceMetaData? = null
    }

    class AppMetaData() {
        @SerializedName("memoryUsage")
        var memoryUsage: Long? = null

        @SerializedName("activeScreen")
        var activeScreen: String? = null

        @SerializedName("name")
        var name: String? = null

        @SerializedName("lowMemory")
        var lowMemory: Boolean? = null

        @SerializedName("backgroundWorkRestricted")
        var backgroundWorkRestricted: Boolean? = null
    }

    class DeviceMetaData() {

        @SerializedName("locationStatus")
        var locationStatus: String? = null

        @SerializedName("emulator")
        var emulator: Boolean? = null

        @SerializedName("networkAccess")
        var networkAccess: String? = null

        @SerializedName("charging")
        var charging: Boolean? = null

        @SerializedName("screenDensity")
        var screenDensity: Double? = null

        @SerializedName("dpi")
        var dpi: Double? = null

        @SerializedName("screenResolution")
        var screenResolution: String? = null

        @SerializedName("brand")
        var brand: String? = null

        @SerializedName("batteryLevel")
        var batteryLevel: Double? = null

    }

    /**
     * Numeric fields default to -1 to mark them as unset, and booleans default to false.
     */
    class AppInfo() {
        @SerializedName("binaryArch")
        var binaryArch: String = ""

        @SerializedName("id")
        var id: String = ""

        @SerializedName("buildUUID")
        var buildUUID: String = ""

        @SerializedName("releaseStage")
        var releaseStage: String = ""

        @SerializedName("type")
        var type: String = ""

        @SerializedName("version")
        var version: String = ""

        @SerializedName("versionCode")
        var versionCode: Int = -1

        @SerializedName("duration")
        var duration: Long = -1

        @SerializedName("durationInForeground")
        var durationInForeground: Long = -1

        @SerializedName("inForeground")
        var inForeground: Boolean = false

        @SerializedName("isLaunching")
        var isLaunching: Boolean = false

        /**
         * Unlike the other strings here, `region` starts with a fixed non-empty value, so an event
         * whose region is never assigned still reports that value.
         */
        @SerializedName("region")
        var region: String = "SG"

    }

    class DeviceInfo() {

        /**
         * Declared as the concrete `ArrayList` type, so Gson reads the JSON array into that class
         * and callers can append to it in place.
         */
        @SerializedName("cpuAbi")
        var cpuAbi: ArrayList<String> = ArrayList()

        @SerializedName("jailbroken")
        var jailbroken: Boolean = false

        @SerializedName("id")
        var id: String = ""

        @SerializedName("locale")
        var locale: String = ""

        @SerializedName("manufacturer")
        var manufacturer: String = ""

        @SerializedName("model")
        var model: String = ""

        @SerializedName("osName")
        var osName: String = ""

        @SerializedName("osVersion")
        var osVersion: String = ""

        /**
         * Always present as a nested object; its own API level defaults to -1 and its build string
         * to empty.
         */
        @SerializedName("runtimeVersions")
        var runtimeVersions: RuntimeVersions = RuntimeVersions()

        @SerializedName("freeDisk")
        var freeDisk: Long = -1

        @SerializedName("totalMemory")
        var totalMemory: Long = -1

        @SerializedName("freeMemory")
        var freeMemory: Long = -1

        @SerializedName("orientation")
        var orientation: String = ""

        /**
         * Time appears twice: `time` as a string and `timestamp` as a `Long` that defaults to -1;
         * nothing here keeps the two in sync.
         */
        @SerializedName("time")
        var time: String = ""

        @SerializedName("timestamp")
        var timestamp: Long = -1

    }

    class RuntimeVersions() {
        @SerializedName("androidApiLevel")
        var androidApiLevel: Int = -1

        @SerializedName("osBuild")
        var osBuild: String = ""

    }

    /**
     * A trail entry recorded before the error; unlike `DeviceInfo.timestamp`, its timestamp is a
     * nullable string.
     */
    class Breadcrumb() {

        @SerializedName("timestamp")
        var timestamp: String? = null

        @SerializedName("name")
        var name: String? = null

        @SerializedName("type")
        var type: String? = null

        @SerializedName("metaData")
        var metaData: BreadcrumbMetaData? = null
    }

    class BreadcrumbMetaData() {

        @SerializedName("previous")
        var previous: String? = null

        @SerializedName("hasBundle")
        var hasBundle: Boolean? = null
    }

    /**
     * Inside `PortalInfo` this nested class shadows `java.lang.Thread`, so `List<Thread>` in
     * `Event2` refers to this type; code here that needs the platform thread class must qualify
     * it.
     */
    class Thread() {
        @SerializedName("id")
        var id: Long? = null

        @SerializedName("name")
        var name: String? = null

        @SerializedName("type")
        var type: String? = null

        @SerializedName("stacktrace")
        var stacktrace: List<StacktraceElement>? = null

        @SerializedName("errorReportingThread")
        var errorReportingThread: Boolean? = null
    }

    /**
     * Identifies the session the event belongs to, with handled and unhandled counters held in
     * `SessionEvents`.
     */
    class Session() {

        @SerializedName("id")
        var id: String? = null

        @SerializedName("startedAt")
        var startedAt: String? = null

        @SerializedName("events")
        var events: SessionEvents? = null
    }

    /**
     * Both counters are nullable `Int`s, so a missing count stays null rather than 0.
     */
    class SessionEvents() {

        @SerializedName("handled")
        var handled: Int? = null

        @SerializedName("unhandled")
        var unhandled: Int? = null
    }
}
