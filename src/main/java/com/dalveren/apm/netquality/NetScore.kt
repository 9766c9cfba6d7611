/*
 * Overall network score with its formula text and quality level.
 */
package com.dalveren.apm.netquality

data class NetScore(
        /**
         * 综合评分
         *
         */
        var score: Double,

        var scoreFormula: String,
        var level: NetQuality
)
