package com.dalveren.monitor.network.model

/**
 * One performance record sent through the tracker's performance channel; type says which kind of
 * record it is (ping metrics, TCP data, exceptions...), its fields are the record's payload.
 */
abstract class PerformanceData {
    abstract val type: Int
}
