package scheduler;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/** The scheduler that background loading (files, assets) subscribes on: RxJava's I/O pool. */
public final class SchedulerProvider {
    public static Scheduler getScheduler() {
        return Schedulers.io();
    }
}
