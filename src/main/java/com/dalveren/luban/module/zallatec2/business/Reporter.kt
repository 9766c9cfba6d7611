package com.dalveren.luban.module.zallatec2.business

/**
 * What the second React Native crash monitor records for this session, set by ZallaTec2Task from
 * its sampling and config.
 */
object Reporter {
    /** Crashes are collected only when this session is sampled. */
    @Volatile
    var collectEnabled: Boolean = false

    /** The native threads are recorded with a crash. */
    @Volatile
    var captureThread: Boolean = false

    /** The attributes are attached to a report. */
    @Volatile
    var attributeEnabled: Boolean = false
}
