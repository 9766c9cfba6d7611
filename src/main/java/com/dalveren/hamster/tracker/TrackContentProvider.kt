/*
 * Carries tracking requests through a content provider. The companion serializes page and data
 * events to JSON, puts them in ContentValues and inserts them at paths under an authority built
 * from the app ID. The provider's insert matches the URI to a code and calls the handler for it,
 * which parses the payload and passes it to the tracker API. Protobuf bytes, flush and clear are
 * also matched, but the companion only sends user and perf events. The authority and the matcher
 * are built lazily, every failure is logged rather than thrown, and insert always returns null.
 */
package com.dalveren.hamster.tracker

import android.content.ContentValues
import android.content.UriMatcher
import android.net.Uri
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.safelyFromJson
import com.dalveren.apm.base.gson.toJson
import com.dalveren.apm.base.utils.SystemUtil
import app.logging2.LogManager
import app.tracking3.DataEvent
import app.tracking3.PageEvent
import hamster.tracker.HamsterTracker
import tracker.BaseContentProvider

class TrackContentProvider : BaseContentProvider() {


    companion object {
        /**
         * Built on first access from the tracker's context, so the tracker instance must be
         * available before any URI is built or matched. For example, app ID com.example gives
         * com.example.TrackContentProvider.
         */
        private val authority: Lazy<String> = LazyFactory.create {
            SystemUtil.getAppId(HamsterTracker.instance.context) + ".TrackContentProvider"
        }

        /**
         * Codes 2 to 6 must match the branches in insert. Any other URI gives NO_MATCH and is only
         * logged.
         */
        private val uriMatcher: Lazy<UriMatcher> = LazyFactory.create {
            UriMatcher(UriMatcher.NO_MATCH).apply {
                addURI(getAuthority(), "/track/user", 2)
                addURI(getAuthority(), "/track/perf", 3)
                addURI(getAuthority(), "/track/apmpb", 4)
                addURI(getAuthority(), "/flush", 5)
                addURI(getAuthority(), "/clear", 6)
            }
        }


        // track pageevent
        fun trackUserEvent(event: PageEvent) {
            // The event goes through the content resolver to this provider's insert under the user
            // path, not straight to the tracker. Any failure is logged and the event is dropped.
            try {
                val params = ContentValues().apply {
                    put("key.track_event", event.toJson())
                }

                LogManager.logDebug("hamster_track") { "provider request track user event $params" }

                HamsterTracker.instance.context.contentResolver.insert(
                    buildUri("/track/user"),
                    params
                )
            } catch (e: Exception) {
                LogManager.logInfo("hamster_track") { "$e" }
            }


        }


        // track dataevent
        fun trackPerfEvent(event: DataEvent) {
            // Same as the user path but under /track/perf, so insert sends it to handlePerfEvent.
            try {
                val params = ContentValues().apply {
                    put("key.track_event", event.toJson())
                }

                LogManager.logDebug("hamster_track") { "provider request track perf event $params" }

                HamsterTracker.instance.context.contentResolver.insert(
                    buildUri("/track/perf"),
                    params
                )
            } catch (e: Exception) {
                LogManager.logInfo("hamster_track") { "$e" }
            }
        }


        fun getAuthority() = authority.value


        fun buildUri(path: String): Uri {
            return Uri.parse("content://${getAuthority()}$path")
        }


        fun getUriMatcher(): UriMatcher {
            return uriMatcher.value
        }

    }

    override fun onCreate(): Boolean {
        return true
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {

        try {
            // Each code maps to one handler. An exception from any handler is caught below, so
            // insert never throws to its caller.
            when (getUriMatcher().match(uri)) {
                2 -> handleUserEvent(values)
                3 -> handlePerfEvent(values)
                4 -> handlePbEvent(values)
                5 -> handleFlush(values)
                6 -> clearEvents()
                else -> LogManager.logInfo("hamster_track") { "insert Not yet implemented" }
            }
        } catch (e: Exception) {
            LogManager.logInfo("hamster_track") { "$e" }
        }

        // No row URI is produced; the call is made only for the handler's side effect.
        return null
    }


    fun handlePerfEvent(values: ContentValues?) {

        val json = values?.getAsString("key.track_event")

        LogManager.logDebug("hamster_track") { "provider received track perf event request$json" }
        // Null values, a missing key or an empty string all stop here without tracking.
        if (json.isNullOrEmpty()) {
            return
        }


        // The type token gives Gson the target type; a null result is skipped below.
        val event = GsonProvider.def().safelyFromJson<DataEvent>(json, PerfEventTypeToken().type)

        event?.let {

            HamsterTracker.instance.api.trackPerformance(event)
        }
    }


    fun handleUserEvent(values: ContentValues?) {

        val json = values?.getAsString("key.track_event")
        LogManager.logDebug("hamster_track") { "provider received track user event request$json" }
        if (json.isNullOrEmpty()) {

            return
        }

        // Parsed with the PageEvent token; a null result is not tracked.
        val event = GsonProvider.def().safelyFromJson<PageEvent>(json, UserEventTypeToken().type)
        event?.let {

            HamsterTracker.instance.api.trackUserAction(it)
        }


    }


    fun handlePbEvent(values: ContentValues?) {
        // This path reads raw bytes under its own key, not JSON.
        val data = values?.getAsByteArray("key.track_event_bytes")
        LogManager.logDebug("hamster_track") { "provider received apm pb event request" }
        if (data == null) {
            return
        }

        HamsterTracker.instance.api.trackApmsData(data)
    }


    fun handleFlush(values: ContentValues?) {
        LogManager.logWarning("hamster_track") { "begin flush task" }
        // A missing or null flag counts as foreground, so a flush request with no flag reports
        // true.
        val isForeground = values?.getAsBoolean("key.is_foreground") ?: true

        HamsterTracker.instance.api.onForegroundChanged(isForeground)
    }


    fun clearEvents() {
        // The clear path releases the tracker API rather than deleting rows.
        HamsterTracker.instance.api.release()
    }

}
