/*
 * Lets inner queued observers pass values, errors and completion to a parent, which emits them
 * when drain runs.
 */
package app.rx;

import io.reactivex.internal.observers.InnerQueuedObserver;

public interface InnerDrainer<T> {

    void innerNext(InnerQueuedObserver<T> inner, T value);

    void innerError(InnerQueuedObserver<T> inner, Throwable e);

    void innerComplete(InnerQueuedObserver<T> inner);

    void drain();
}
