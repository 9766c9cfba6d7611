/*
 * Predicate contract: matches returns true when a given EventPayload passes the filter.
 */
package app.events

import app.tracking.event.EventPayload

interface ModelFilter {
    fun matches(model: EventPayload): Boolean
}
