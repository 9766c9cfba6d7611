package app.tracking5

/** The tracker's realtime channel; it has no calls of its own. */
interface EventPayload
