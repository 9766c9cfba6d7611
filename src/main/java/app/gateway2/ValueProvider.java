/*
 * Supplies one string value on demand through getValue.
 */
package app.gateway2;

public interface ValueProvider {
    String getValue();
}
