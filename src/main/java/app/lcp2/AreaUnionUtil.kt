package app.lcp2

/**
 * The area covered by a set of rectangles ([left, top, right, bottom] each), overlaps counted
 * once.
 */
object AreaUnionUtil {

    fun unionArea(rects: ArrayList<IntArray>): Int {
        val xs = rects.flatMap { listOf(it[0], it[2]) }.distinct().sorted()
        var area = 0L
        for (i in 0 until xs.size - 1) {
            val x0 = xs[i]
            val x1 = xs[i + 1]
            // The y-ranges of the rectangles spanning this x-strip, merged.
            val spans = rects.filter { it[0] <= x0 && it[2] >= x1 && it[3] > it[1] }
                .map { it[1] to it[3] }
                .sortedBy { it.first }
            var covered = 0L
            var top = Int.MIN_VALUE
            var bottom = Int.MIN_VALUE
            for ((t, b) in spans) {
                if (t > bottom) {
                    covered += bottom - top
                    top = t
                    bottom = b
                } else if (b > bottom) {
                    bottom = b
                }
            }
            covered += bottom - top
            area += covered * (x1 - x0)
        }
        return area.coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
    }
}
