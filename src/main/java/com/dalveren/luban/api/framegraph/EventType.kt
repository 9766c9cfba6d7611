/*
 * Kinds of event a frame-graph dump can be made for, each carrying its name as a string.
 */
package com.dalveren.luban.api.framegraph

enum class EventType(val nameString: String) {
    ANR("ANR"),
    BLOCK("BLOCK"),
    LAUNCH("LAUNCH"),
    OTHER("OTHER"),
}
