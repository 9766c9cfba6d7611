/*
 * Groups one sequence's moments with its LCP start time and an index that defaults to -1.
 */
package app.lcp.sequence

class MomentSequence(var moments: List<LcpMoment>, var lcpStartTime: Long, var lcpTimeIndex: Int = -1)
