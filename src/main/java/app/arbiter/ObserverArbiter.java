package app.arbiter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Lets one downstream observer follow a source that can be switched: each signal comes with the
 * upstream that sent it, and only the current upstream's signals reach the observer. Setting a new
 * upstream disposes the old one; after a terminal signal or dispose, new upstreams are disposed.
 */
public final class ObserverArbiter<T> implements Disposable {
    private final Observer<? super T> actual;
    private Disposable resource;
    private boolean done;

    public ObserverArbiter(Observer<? super T> actual) {
        this.actual = actual;
    }

    public boolean setResource(Disposable d) {
        Disposable old;
        synchronized (this) {
            if (done) {
                d.dispose();
                return false;
            }
            old = resource;
            resource = d;
        }
        if (old != null && old != d) {
            old.dispose();
        }
        return true;
    }

    public void onNextFrom(T value, Disposable from) {
        synchronized (this) {
            if (done || from != resource) {
                return;
            }
        }
        actual.onNext(value);
    }

    public void onErrorFrom(Throwable error, Disposable from) {
        synchronized (this) {
            if (done || from != resource) {
                RxJavaPlugins.onError(error);
                return;
            }
            done = true;
            resource = null;
        }
        actual.onError(error);
    }

    public void onCompleteFrom(Disposable from) {
        synchronized (this) {
            if (done || from != resource) {
                return;
            }
            done = true;
            resource = null;
        }
        actual.onComplete();
    }

    @Override
    public void dispose() {
        Disposable d;
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
            d = resource;
            resource = null;
        }
        if (d != null) {
            d.dispose();
        }
    }

    @Override
    public synchronized boolean isDisposed() {
        return done;
    }
}
