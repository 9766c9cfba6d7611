package app.eventbus2

/** What EventDispatcher2 keeps and tells: a listener of its registry. */
interface EventListener2
