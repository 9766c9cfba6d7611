/*
 * Predicate over strings: accept returns true for each string that passes.
 */
package app.gateway2;

public interface StringFilter {
    boolean accept(String s);
}
