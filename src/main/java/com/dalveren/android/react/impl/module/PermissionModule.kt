/*
 * Answers React Native calls that check or request Android runtime permissions, which JS names
 * with short keys in JSON params. Each key is looked up in mPermissionMap and turned into a group
 * of manifest permissions. Unknown keys are dropped, and a group counts as granted only when every
 * permission in it is held. Both bridge methods parse params with Gson and finish through
 * onSuccess or onError; neither rejects the promise. Requests go through the current
 * PermissionAwareActivity, and the answer is read again from granted state once the system
 * callback fires.
 */
package com.dalveren.android.react.impl.module

import android.Manifest
import android.app.Activity
import appstate.AppContextHolder
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.modules.core.PermissionAwareActivity
import com.google.gson.JsonSyntaxException
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.react.module.BaseReactModule
import com.dalveren.react.sdk.bridge.protocol.DataResponse
import com.dalveren.react.sdk.bridge.protocol.ReactPermissionResponse
import com.dalveren.web.sdk.bridge.protocol.permissions.CheckPermissionRequest
import com.dalveren.web.sdk.bridge.protocol.permissions.RequestPermissionRequest
import app.logging2.logDebug
import permission.PermissionUtils
import com.google.gson.reflect.TypeToken
import app.util3.isActivityGone

@Deprecated(message = "NoUse")
class PermissionModule(reactContext: ReactApplicationContext) :
    BaseReactModule(reactContext) {

    /**
     * Keys are the names JS sends; one value may hold several permissions, as location does, and
     * storage and gallery map to the same permission.
     */
    private val mPermissionMap = hashMapOf<String, List<String>>(
        "contact" to listOf(Manifest.permission.READ_CONTACTS),
        "calendar" to listOf(Manifest.permission.WRITE_CALENDAR),
        "camera" to listOf(Manifest.permission.CAMERA),
        "location" to listOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ),
        "record_audio" to listOf(Manifest.permission.RECORD_AUDIO),
        "storage" to listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
        "gallery" to listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    )

    /**
     * Returns true for an empty list and stops at the first permission not held.
     */
    private fun checkPermission(permissions: List<String>): Boolean {
        for (permission in permissions) {
            if (!PermissionUtils.hasPermission(AppContextHolder.getContext(), permission)) {
                return false
            }
        }
        return true
    }

    /**
     * Keeps order with one Boolean per group, so [[CAMERA], [FINE, COARSE]] gives [true, false]
     * when only the camera is granted.
     */
    private fun getAppPermission(permissionsList: List<List<String>>): List<Boolean> {
        val permissionResult = ArrayList<Boolean>(permissionsList.size)
        for (permissions in permissionsList) {
            permissionResult.add(checkPermission(permissions))
        }
        return permissionResult
    }

    /**
     * Names missing from mPermissionMap are skipped, so ["camera", "foo"] maps to one group and
     * the result has fewer entries than were asked for.
     */
    private fun getPermissionMappingList(permissionList: List<String>): List<List<String>> {
        val rst = ArrayList<List<String>>()
        for (permission in permissionList) {
            mPermissionMap[permission]?.let { rst.add(it) }
        }
        return rst
    }

    /**
     * These subclasses capture the generic type so Gson can build the request classes from a
     * TypeToken.
     */
    class CheckPermissionRequestTypeToken : TypeToken<CheckPermissionRequest>()

    class RequestPermissionRequestTypeToken : TypeToken<RequestPermissionRequest>()

    @ReactMethod
    fun checkAppPermission(rootTag: Int, params: String, promise: Promise) {
        logDebug(TAG) { "checkAppPermission:$params" }
        try {
            val permissionList = Gsons.instance.default
                .fromJson<CheckPermissionRequest>(params, CheckPermissionRequestTypeToken().type)
                .permissionList

            // A missing or empty list gets the error response, not an empty success.
            if (permissionList.isNullOrEmpty()) {
                onError(promise)
                return
            }

            onSuccess(getAppPermission(getPermissionMappingList(permissionList)), promise)

        } catch (e: JsonSyntaxException) {
            // Malformed JSON is logged and reported as an error response instead of escaping to
            // the bridge.
            logDebug(TAG) { e.message.toString() }
            onError(promise)
        }
    }

    /**
     * True when every mapped group is granted, which includes an empty mapping where no name was
     * recognised.
     */
    private fun haveAllRequestPermissions(permissionMappingList: List<List<String>>): Boolean {
        val permissionResult = getAppPermission(permissionMappingList)
        for (permission in permissionResult) {
            if (!permission) {
                return false
            }
        }
        return true
    }

    @ReactMethod
    fun requestAppPermission(rootTag: Int, params: String, promise: Promise) {
        logDebug(TAG) { "requestAppPermission:$params" }
        try {
            val permissionList = Gsons.instance.default
                .fromJson<RequestPermissionRequest>(params, RequestPermissionRequestTypeToken().type)
                .permissionList

            // The activity is checked before parsing goes further, since the request runs through
            // it.
            if (!isActivityValid() || permissionList.isNullOrEmpty()) {
                onError(promise)
                return
            }

            requestNativePermissions(permissionList, promise)

        } catch (e: JsonSyntaxException) {
            logDebug(TAG) { e.message.toString() }
            onError(promise)
        }
    }

    /**
     * Name under which JS finds this module.
     */
    override fun getName(): String {
        return "GAAppPermission"
    }

    private fun isActivityValid(): Boolean {
        return !currentActivity.isActivityGone()
    }

    private fun requestNativePermissions(permissionList: List<String>, promise: Promise) {
        val activity: Activity? = currentActivity
        // Both the request and its callback go through React Native's PermissionAwareActivity, so
        // any other activity gets the error response.
        if (activity !is PermissionAwareActivity) {
            onError(promise)
            return
        }

        val permissionMappingList = getPermissionMappingList(permissionList)
        // When everything is already held, the answer is all true, one per group, and no prompt is
        // shown.
        if (haveAllRequestPermissions(permissionMappingList)) {
            val permissionResult = ArrayList<Boolean>(permissionMappingList.size)
            for (i in permissionMappingList.indices) {
                permissionResult.add(true)
            }
            onSuccess(permissionResult, promise)
            return
        }

        // Flattening lets location add both of its permissions to a single system request.
        val array = permissionMappingList.flatten().toTypedArray()

        activity.requestPermissions(
            array, REQUEST_PERMISSIONS_CODE
        ) { requestCode, _, _ ->
            if (requestCode == REQUEST_PERMISSIONS_CODE) {
                // Grant results are ignored; each group is checked again, so it is true only if
                // all of its permissions ended up held.
                onSuccess(getAppPermission(permissionMappingList), promise)
            }
            // Returning true lets the activity drop this listener after it has been called.
            true
        }
    }

    /**
     * Failures resolve the promise with a serialised error DataResponse, so JS tells outcomes
     * apart by the payload and not by rejection.
     */
    private fun onError(promise: Promise) {
        promise.resolve(Gsons.instance.default.toJson(DataResponse.error<Any>()))
    }

    /**
     * Wraps the Boolean list in ReactPermissionResponse inside a success DataResponse, serialised
     * to a JSON string.
     */
    private fun onSuccess(permissionResult: List<Boolean>, promise: Promise) {
        promise.resolve(
            Gsons.instance.default.toJson(
                DataResponse.success(
                    ReactPermissionResponse(
                        permissionResult
                    )
                )
            )
        )
    }

    companion object {
        private const val TAG = "PermissionModule"
        /**
         * Checked in the permission callback to pick out this module's request.
         */
        private const val REQUEST_PERMISSIONS_CODE = 1000
    }
}
