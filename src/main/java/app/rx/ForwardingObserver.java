/*
 * Passes each upstream event to its ObserverArbiter together with the Disposable of the source
 * that produced it, so the arbiter knows which source each event came from.
 */
package app.rx;

import io.reactivex.internal.disposables.DisposableHelper;

import io.reactivex.Observer;

import app.arbiter.ObserverArbiter;

import io.reactivex.disposables.Disposable;

public final class ForwardingObserver<T> implements Observer<T> {

    public final ObserverArbiter<T> parent;

    public Disposable upstream;

    public ForwardingObserver(ObserverArbiter<T> parent) {
        this.parent = parent;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // validate rejects a second subscription: it disposes d and reports the error, leaving the
        // first upstream and the arbiter unchanged.
        if (DisposableHelper.validate(upstream, d)) {
            this.upstream = d;

            parent.setResource(d);
        }
    }

    @Override
    public void onComplete() {
        parent.onCompleteFrom(upstream);
    }

    @Override
    public void onError(Throwable t) {
        parent.onErrorFrom(t, upstream);
    }

    @Override
    public void onNext(T t) {
        parent.onNextFrom(t, upstream);
    }
}
