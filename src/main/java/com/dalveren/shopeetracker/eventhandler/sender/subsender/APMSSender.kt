/*
 * Packs cached APMS entries into one binary protobuf upload. buildPostData Base64-decodes each
 * entry's data into a Monitor.Info payload, and generateRequestBody posts the serialized bytes,
 * uncompressed, as an octet stream to the APMS tracking URL.
 */
package com.dalveren.shopeetracker.eventhandler.sender.subsender

import android.util.Base64
import com.google.protobuf.ByteString
import com.dalveren.apms.model.Monitor
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.eventhandler.cache.CacheModel
import com.dalveren.shopeetracker.eventhandler.sender.EventSenderInterface
import com.dalveren.shopeetracker.utils.Logger
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

class APMSSender : EventSenderInterface<ByteArray> {
    /**
     * Falls back to an empty string when the tracker has no APMS tracking URL.
     */
    override val endPoint: String
        get() = ShopeeTracker.getInstance().apmsTrackingUrl ?: ""

    override fun buildPostData(cacheModels: List<CacheModel>): ByteArray {
        val builderInfo = Monitor.Info.newBuilder()
        val byteStrings = arrayListOf<ByteString>()
        cacheModels.forEach {
            // An entry that fails to decode is logged and left out so the rest of the batch still
            // goes, which means the payload count can be lower than cacheModels.size.
            try {
                byteStrings.add(ByteString.copyFrom(Base64.decode(it.data, Base64.NO_WRAP)))
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
        builderInfo.addAllPayloads(byteStrings)
        return builderInfo.build().toByteArray()
    }

    override fun generateRequestBody(data: ByteArray): RequestBody {
        return RequestBody.create("application/octet-stream".toMediaTypeOrNull(), data)
    }

    override val eventType: Int = 5

    /**
     * Use Java Hash Set as local cache
     */
    override val shouldDeleteSet: HashSet<Long> = hashSetOf()

    override val needGzip: Boolean
        get() = false
}
