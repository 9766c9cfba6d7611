/*
 * Callback contract through which service load and lookup failures are delivered as Throwables.
 */
package app.services;

import org.jetbrains.annotations.NotNull;

public interface ErrorListener {
    void onError(@NotNull Throwable e);
}
