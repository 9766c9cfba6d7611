/*
 * Formatter contract: append the object's rendering and return true when it is handled.
 */
package app.log3;

public interface LogFormatter {
    boolean format(StringBuilder stringBuilder, Object object);
}
