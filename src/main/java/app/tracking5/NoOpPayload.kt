/*
 * Declares an EventPayload that adds no fields or methods.
 */
package app.tracking5

class NoOpPayload : EventPayload
