/*
 * Relays a Single's success or error straight to the downstream observer and parks the upstream
 * Disposable in a shared AtomicReference, where its owner can dispose it. Downstream's onSubscribe
 * is never called here.
 */
package app.rx;

import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.SingleObserver;

import io.reactivex.disposables.Disposable;

public final class DownstreamSingleObserver<T> implements SingleObserver<T> {
    public final AtomicReference<Disposable> upstream;

    public final SingleObserver<? super T> downstream;

    public DownstreamSingleObserver(AtomicReference<Disposable> ref, SingleObserver<? super T> downstream) {
        this.upstream = ref;
        this.downstream = downstream;
    }

    @Override
    public void onError(Throwable e) {
        downstream.onError(e);
    }

    @Override
    public void onSubscribe(Disposable d) {
        // replace does not dispose the previous Disposable, but it disposes d if the reference
        // already holds the disposed marker.
        DisposableHelper.replace(upstream, d);
    }

    @Override
    public void onSuccess(T value) {
        downstream.onSuccess(value);
    }
}
