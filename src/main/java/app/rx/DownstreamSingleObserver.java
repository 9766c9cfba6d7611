package app.rx;

import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

import app.reactive.ResultObserver;

import app.disposable.ConditionalSink;

public final class DownstreamSingleObserver<T> implements ResultObserver<T> {
    public final AtomicReference<ConditionalSink> upstream;

    public final ResultObserver<? super T> downstream;

    public DownstreamSingleObserver(AtomicReference<ConditionalSink> ref, ResultObserver<? super T> downstream) {
        this.upstream = ref;
        this.downstream = downstream;
    }

    @Override
    public void onError(Throwable e) {
        // Terminal signals are forwarded unchanged. This observer only manages the shared upstream
        // slot.
        downstream.onError(e);
    }

    @Override
    public void onSubscribe(ConditionalSink d) {
        // replace stores d without disposing the previous value. If the shared reference is
        // already disposed, d is disposed at once.
        DisposableHelper.replace(upstream, d);
    }

    @Override
    public void onSuccess(T value) {
        downstream.onSuccess(value);
    }
}
