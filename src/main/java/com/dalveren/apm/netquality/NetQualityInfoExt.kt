/*
 * Turns a NetQualityInfo into a weighted average of up to five 0–100 sub-scores, drops each
 * missing one and maps the result to a NetQuality level.
 */
package com.dalveren.apm.netquality

import android.annotation.SuppressLint
import com.facebook.network.connectionclass.ConnectionQuality
import com.dalveren.apm.netquality.status.NetType

/**
 * Example: netSpeed 500 → 80×5, WIFI → 100×1, signalLevel 3 → 75×3, the rest null; (400+100+225)/9
 * ≈ 80.6, so EXCELLENT.
 */
@SuppressLint("NewApi")
fun NetQualityInfo.calculateScore(): NetScore {
    var weightSum = 0
    var total = 0
    val logBuffer = StringBuilder("(")
    val start = logBuffer.length
    sequenceOf(
        weight(score(netSpeed), 5),
        weight(score(netType), 1),
        weight(levelToScore(signalLevel), 3),
        weight(wifiInfo?.let { levelToScore(it.level) }, 3),
        weight(capabilities?.let { bandwidthScore(it.linkDownstreamBandwidthKbps) }, 1)
    ).forEach { pair ->
        if (pair != null) {
            val (s, w) = pair
            total += s * w
            weightSum += w
            logBuffer.append(s).append(" * ").append(w).append(" + ")
        }
    }
    val end = logBuffer.length
    if (end != start) {
        // Strips the trailing " + "; with no sub-scores the log reads "() / 0".
        logBuffer.delete(end - 3, end)
    }
    logBuffer.append(") / ").append(weightSum)
    // coerceAtLeast(1) prevents division by zero, so with no sub-scores the score is 0.0 (POOR).
    val score = total.toDouble() / weightSum.coerceAtLeast(1)
    return NetScore(score, logBuffer.toString(), scoreToLevel(score))
}

private fun score(quality: ConnectionQuality) = when (quality) {
    ConnectionQuality.UNKNOWN -> null
    ConnectionQuality.EXCELLENT -> 100
    ConnectionQuality.GOOD -> 80
    ConnectionQuality.MODERATE -> 60
    ConnectionQuality.POOR -> 20
}

/**
 * Ranges are checked top-down and the first match wins, so 300 gives 60; negative or NaN speeds
 * give null.
 */
private fun score(scoreValue: Double) = when (scoreValue) {
    in 750.0..Double.MAX_VALUE -> 100
    in 450.0..Double.MAX_VALUE -> 80
    in 200.0..Double.MAX_VALUE -> 60
    in 100.0..Double.MAX_VALUE -> 40
    in 0.0..Double.MAX_VALUE -> 20
    else -> null
}

private fun score(type: NetType) = when (type) {
    NetType.WIFI -> 100
    NetType.M_2G -> 40
    NetType.M_3G -> 60
    NetType.M_4G -> 100
    NetType.M_5G -> 100
    else -> 20
}

/**
 * The estimated first hop link bandwidth in Kbps.
 */
private fun bandwidthScore(bandwidth: Int) = when (bandwidth) {
    // 8192 falls in the 40 band, so 20 covers 0–8191 and 60 covers 27430–1048575.
    !in 1048576..Int.MAX_VALUE -> when (bandwidth) {
        !in 8192..27429 -> when (bandwidth) {
            !in 0..8192 -> 60
            else -> 20
        }
        else -> 40
    }
    else -> 100
}

/**
 * A null or negative value yields null, so it adds neither to the total nor to the weight sum.
 */
private fun weight(value: Int?, factor: Int) = when {
    value == null || value < 0 -> null
    else -> value to factor
}

/**
 * Level 4 gives 100.
 */
private fun levelToScore(level: Int) = when {
    level < 0 -> null
    else -> level * 25
}

/**
 * Lower bounds win at the edges: 80.0 is EXCELLENT and 60.0 is GOOD.
 */
private fun scoreToLevel(score: Double) = when (score) {
    in 80.0..Double.MAX_VALUE -> NetQuality.EXCELLENT
    in 60.0..80.0 -> NetQuality.GOOD
    in 40.0..60.0 -> NetQuality.MODERATE
    else -> NetQuality.POOR
}
