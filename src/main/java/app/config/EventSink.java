package app.config;

/**
 * Where a player's events are posted: the player's config keeps one (an EventBridge: the handler
 * to post on and the listener that hears them).
 */
public interface EventSink {
}
