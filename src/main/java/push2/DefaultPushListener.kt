/*
 * A PushListener that overrides nothing, so each callback is a no-op or returns an empty map.
 */
package push2

object DefaultPushListener: PushListener
