/*
 * Single-method check for whether something is ready for use.
 */
package app.json.holder;

public interface ReadyCheck {
    boolean isReady();
}
