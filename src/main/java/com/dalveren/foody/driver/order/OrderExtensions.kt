/*
 * Turns push protocols and delivery DTOs into ordered lists of (tag, text) label pairs for order
 * cards. Some tags carry localized text read through AppContextHolder.getContext(); flag-style
 * tags (4, 5, 8, 9) carry empty text or a raw amount. Single and multi assignments share
 * addServiceTypeLabel and addPackageInfoLabels, which use formatWeight and formatSize. Multi
 * assignment also inserts a hub tag, merges duplicate tags and can append a collect-money total.
 */
package com.dalveren.foody.driver.order

import appstate.AppContextHolder
import app.delivery.model.CommonDeliveryDto
import com.dalveren.android.base.common.safelyToInt
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.ui.Utils
import com.dalveren.foody.driver.order.assiged.model.SpxUtils
import com.dalveren.foody.driver.order.data.MultiAssignmentPushProtocol
import delivery.DeliveryPackage
import delivery.FoodSingleAssignmentPush
import delivery.SingleAssignPushProtocol
import kotlin.math.roundToInt
import app.logging2.LogManager

/**
 * Labels are built only when express.serviceType is non-null. Each package with a non-null
 * spxPackage is copied into a DeliveryPackage and passed with needCombineSizeWeightTag false, so
 * its weight and size label is kept.
 */
fun SingleAssignPushProtocol.buildServiceLabels() =
    mutableListOf<Pair<Int, String>>().also { labels ->
        express?.serviceType
            ?.let { serviceType ->
                labels.addServiceTypeLabel(serviceType)
                deliveryPackages?.forEach {
                    val spxPackage = it.spxPackage
                    if (spxPackage != null) {
                        val pkg = DeliveryPackage(
                            length = spxPackage.length,
                            width = spxPackage.width,
                            height = spxPackage.height,
                            weight = spxPackage.weight,
                            remark = spxPackage.remark,
                            packageType = spxPackage.packageType
                        )
                        labels.addPackageInfoLabels(false, serviceType, pkg)
                    }
                }
            }
    }

fun MultiAssignmentPushProtocol.buildMultiAssignmentLabels(): MutableList<Pair<Int, String>> {
    val isLargeBatch = isLargeBatch()
    val labels = deliveries?.flatMap { it.buildItemLabels(isLargeBatch) }?.toMutableList() ?: mutableListOf()
    // all() on an empty list is true, so a non-empty but delivery-less list still gets tag 9,
    // while a null list does not.
    val ecommerceFlag = deliveries?.all { it.deliveryOrder?.flag?.isHubDelivery == 1 } == true
    if (ecommerceFlag) {
        if (labels.isNotEmpty() && labels.hasSpecialLabel()) {
            // Tag 9 goes after the first label when a service-type tag is present, e.g. [(0,food)]
            // becomes [(0,food),(9,"")].
            labels.add(1, Pair(9, ""))
        } else {
            labels.add(0, Pair(9, ""))
        }
    }

    var collectMoney: Pair<Int, String>? = null
    deliveries?.let { deliveryDTOS ->
        val sum = deliveryDTOS.sumOf { it.deliveryOrder?.payToMerchant?.safelyToInt() ?: 0 }
        collectMoney = Pair(5, sum.toString())
    }

    if (isLargeBatch) {
        // maxByOrNull keeps the first delivery with the highest value; a missing package scores 0.
        val maxVolumePackage = deliveries?.maxByOrNull { it.deliveryOrder?.deliveryPackages?.calculateVolume() ?: 0 }?.deliveryOrder?.deliveryPackages
        val maxWeightPackage = deliveries?.maxByOrNull { it.deliveryOrder?.deliveryPackages?.weight ?: 0 }?.deliveryOrder?.deliveryPackages

        maxWeightPackage?.run {
            val text = Utils.getResString(R.string.order_label_max_weight) + maxWeightPackage.formatWeight()
            labels.add(Pair(2, text))
        }
        if (deliveries?.firstOrNull()?.serviceType != 3) {
            maxVolumePackage?.run {
                val text = Utils.getResString(R.string.order_label_max_size) + maxVolumePackage.formatSize()
                labels.add(Pair(2, text))
            }
        }
    }

    // package info labels (tag 2) are all kept; any other tag keeps only its first occurrence
    val distinctLabels = labels.let { items ->
        var index = 0
        // Tag-2 keys are Ints from a running index, and other keys are Strings, so they never
        // collide. For example, [(0,a),(2,x),(0,b),(2,y)] gets keys "0",2,"0",4 and keeps
        // (0,a),(2,x),(2,y).
        items.distinctBy {
            index++
            if (it.first == 2) index else it.first.toString()
        }.toMutableList()
    }

    // The total is added after deduplication, so it cannot be merged away.
    if (deliveries?.firstOrNull()?.serviceType == 1) {
        collectMoney?.let { distinctLabels.add(it) }
    }

    return distinctLabels
}

/**
 * Food deliveries get order-flag tags, types 2 to 4 get package tags, and unknown or null types
 * get nothing.
 */
private fun CommonDeliveryDto.buildItemLabels(isLargeBatch: Boolean): MutableList<Pair<Int, String>> {
    val serviceType = serviceType
    return when (serviceType) {
        1 -> {
            buildOrderTagLabels()
        }

        2,
        3,
        4 -> {
            buildPackageLabels(isLargeBatch)
        }

        else -> {
            mutableListOf()
        }
    }
}

/**
 * When isLargeBatch is true, only the service and package-type tags are added here. The caller
 * then appends the combined max-weight and max-size labels.
 */
private fun CommonDeliveryDto.buildPackageLabels(isLargeBatch: Boolean): MutableList<Pair<Int, String>> =
    mutableListOf<Pair<Int, String>>().also { labels ->
        serviceType
            ?.also { serviceType ->
                labels.addServiceTypeLabel(serviceType)
                deliveryOrder?.deliveryPackages?.let { pkg ->
                    labels.addPackageInfoLabels(isLargeBatch, serviceType, pkg)
                }
            }
    }

fun CommonDeliveryDto.buildOrderTagLabels() =
    mutableListOf<Pair<Int, String>>().also { labels ->
        labels.add(
            Pair(
                0,
                AppContextHolder.getContext().resources.getString(R.string.order_label_food)
            )
        )

        // Tag 4 marks instant preparation and tag 8 marks a parking fee that parses to nonzero.
        // Both have empty text.
        val isInstantPreparation = deliveryOrder?.flag?.isInstantPrepare == 1
        if (isInstantPreparation) {
            labels.add(Pair(4, ""))
        }

        if (OrderUtils.parseLongOrZero(deliveryOrder?.parkingFee) != 0L) {
            labels.add(Pair(8, ""))
        }
    }

fun FoodSingleAssignmentPush.buildOrderLabels() =
    mutableListOf<Pair<Int, String>>().also { labels ->
        labels.add(
            Pair(
                0, AppContextHolder.getContext().resources
                    .getString(R.string.order_label_food)
            )
        )

        // getSummary() is read once per check, so each flag is tested independently.
        if (getSummary()?.flag?.isHubDelivery == 1) {
            labels.add(Pair(9, ""))
        }

        if (getSummary()?.flag?.isInstantPrepare == 1) {
            labels.add(Pair(4, ""))
        }

        if (OrderUtils.parseLongOrZero(getSummary()?.parkingFee) != 0L) {
            labels.add(Pair(8, ""))
        }

        // Tag 5 holds the raw payToMerchant string. It is skipped when null or empty.
        getSummary()?.payToMerchant?.takeIf { it.isNotEmpty() }?.let {
            labels.add(Pair(5, it))
        }
    }

/**
 * Tags 0, 6 and 7 are the food, e-commerce and C2C tags from addServiceTypeLabel. Same-day (10)
 * does not count.
 */
fun List<Pair<Int, String>>.hasSpecialLabel() =
    map {
        it.first
    }.run {
        contains(0) ||
            contains(6) ||
            contains(7)
    }

fun MutableList<Pair<Int, String>>.addServiceTypeLabel(serviceType: Int) {
    val resources = AppContextHolder.getContext().resources
    // Service types outside 1 to 4 add no label.
    when (serviceType) {
        1 -> add(Pair(0, resources.getString(R.string.order_label_food)))
        2 -> add(Pair(6, resources.getString(R.string.order_label_ecommerce)))
        3 -> add(Pair(7, resources.getString(R.string.order_label_c2c)))
        4 -> add(Pair(10, resources.getString(R.string.order_label_same_day)))
    }
}

fun MutableList<Pair<Int, String>>.addPackageInfoLabels(needCombineSizeWeightTag: Boolean, serviceType: Int, deliveryPackage: DeliveryPackage) {
    val resources = AppContextHolder.getContext().resources
    // Only C2C (type 3) adds a package-type tag 1, and only for package types 1 and 6.
    if (serviceType == 3) {
        deliveryPackage.packageType?.run {
            when (this) {
                1 -> add(Pair(1, resources.getString(R.string.order_label_document)))
                6 -> add(Pair(1, resources.getString(R.string.order_label_others)))
                else -> Unit
            }
        }
    }
    // In the combined mode, weight and size are left to the caller.
    if (needCombineSizeWeightTag) {
        return
    }
    var text = deliveryPackage.formatWeight()
    // Size is joined to weight only for non-C2C packages with all three dimensions, e.g. "1.5 kg,
    // 30x20x10 cm". Without a weight, it is just the size.
    if (serviceType != 3 && deliveryPackage.length != null && deliveryPackage.width != null && deliveryPackage.height != null) {
        text = if (text.isNotBlank()) {
            "$text, "
        } else {
            text
        }
        text += deliveryPackage.formatSize()
    }

    // This check runs after the text is built and drops it entirely for service types that
    // SpxUtils marks.
    if (SpxUtils.isNeedToHideWeightAndDimension(serviceType)) {
        LogManager.logDebug("SPXSingleAssignPushProtocol") { "skip weight in my" }
        return
    }
    if (text.isNotBlank()) {
        add(Pair(2, text))
    }
}

/**
 * Any packageType other than 1, including null, yields the "others" text.
 */
fun DeliveryPackage.getPackageTypeLabel() =
    if (packageType == 1) {
        AppContextHolder.getContext().resources.getString(R.string.order_label_document)
    } else {
        AppContextHolder.getContext().resources.getString(R.string.order_label_others)
    }

/**
 * A missing dimension gives 0, which ranks lowest in maxByOrNull.
 */
fun DeliveryPackage.calculateVolume() =
    if (width != null && height != null && length != null) {
        width!! * height!! * length!!
    } else {
        0
    }

fun DeliveryPackage.formatSize(): String {
    // The order is length x width x height, followed by the centimetre unit.
    return if (width != null && height != null && length != null) {
        "${length}x$width" + "x$height" + " " + AppContextHolder.getContext().resources.getString(R.string.order_label_cm)
    } else {
        ""
    }
}

fun DeliveryPackage.formatWeight(): String {
    val weight = weight
    // A null, zero or negative weight yields an empty string, which callers treat as no label.
    return if (weight != null && weight > 0) {
        AppContextHolder.getContext().resources.run {
            if (weight >= 1000) {
                // Grams at or above 1000 become kilograms with one decimal: 1549 / 100.0 = 15.49,
                // which rounds to 15, then / 10.0 gives 1.5 kg.
                val kg = (weight / 100.0).roundToInt() / 10.0
                "$kg " + getString(R.string.order_label_kg)
            } else {
                "$weight " + getString(R.string.order_label_g)
            }
        }
    } else {
        ""
    }
}

fun MultiAssignmentPushProtocol.isLargeBatch(): Boolean {
    val deliveries = deliveries ?: return false
    val delivery = deliveries.firstOrNull() ?: return false
    // A batch is large only when the first delivery is same-day (type 4) and there are at least
    // three deliveries.
    return delivery.serviceType == 4 && deliveries.size > 2
}
