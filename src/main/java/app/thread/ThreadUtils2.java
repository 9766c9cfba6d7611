/*
 * Runs code on an Android Handler's thread and blocks until it finishes, waits without giving up
 * on interrupts, and checks which thread is current. callOnHandler is the core: it posts a
 * Callable, waits on a CountDownLatch through awaitLatch and runUninterruptibly, and rethrows any
 * failure as a RuntimeException whose stack joins the worker's and the caller's frames;
 * runOnHandler adapts a Runnable to it.
 */
package app.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/**
 * 线程工具类
 */
@SuppressWarnings("unused")
public class ThreadUtils2 {

    /**
     * 断言当前在主线程
     *
     * @throws IllegalStateException 不在主线程时
     */
    public static void assertMainThread() {
        if(Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("Not on main thread!");
        }
    }

    /**
     * 合并堆栈信息
     */
    public static StackTraceElement[] concatStackTraces(
            StackTraceElement[] innerStackTrace, StackTraceElement[] outerStackTrace) {
        // Inner frames come first, so the trace reads from where the callable failed down to where
        // the caller waited.
        StackTraceElement[] combined = new StackTraceElement[
                innerStackTrace.length + outerStackTrace.length];
        System.arraycopy(
                innerStackTrace, 0, combined, 0, innerStackTrace.length);
        System.arraycopy(
                outerStackTrace, 0, combined, innerStackTrace.length, outerStackTrace.length);
        return combined;
    }

    public interface Interruptible {
        void run() throws InterruptedException;
    }

    /**
     * 重试直到不被中断，之后恢复中断标记
     */
    public static void runUninterruptibly(Interruptible interruptible) {
        boolean interrupted = false;
        // The action is re-run from the start after each interrupt, so it must tolerate being
        // repeated.
        while (true) {
            try {
                interruptible.run();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if(interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * 在 handler 的线程上执行并等待结果
     *
     * @throws RuntimeException
     */
    public static <T> T callOnHandler(Handler handler, final Callable<T> callable) {
        // 在同一个线程
        if(handler.getLooper().getThread() == Thread.currentThread()) {
            // On the handler's own thread, posting and then waiting would block forever, so the
            // callable runs inline; any Exception, checked or not, is wrapped.
            try {
                return callable.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        // Holder objects let the anonymous Runnable hand back results, since captured locals must
        // be effectively final; countDown and await order these writes before the reads below.
        final ResultHolder<T> result = new ResultHolder<T>();
        final ExceptionHolder exception = new ExceptionHolder();

        CountDownLatch latch = new CountDownLatch(1);
        boolean posted = handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            result.value = callable.call();
                        } catch (Exception e) {
                            exception.value = e;
                        }
                        latch.countDown();
                    }
                });
        // post returns false when the looper is exiting; without this check the latch would never
        // count down and the caller would wait forever.
        if(!posted) {
            throw new RuntimeException("Handler looper is not running");
        }
        awaitLatch(latch);
        if(exception.value != null) {
            RuntimeException toThrow = new RuntimeException(exception.value);
            toThrow.setStackTrace(
                    concatStackTraces(exception.value.getStackTrace(), toThrow.getStackTrace()));
            throw toThrow;
        }
        return result.value;
    }

    private static class ResultHolder<T> {
        public T value;
    }

    private static class ExceptionHolder {
        public Exception value;
    }

    public static void awaitLatch(final CountDownLatch countDownLatch) {
        runUninterruptibly(new Interruptible() {
            @Override
            public void run() throws InterruptedException {
                countDownLatch.await();
            }
        });
    }

    public static void runOnHandler(Handler handler, final Runnable runnable) {
        callOnHandler(handler, new Callable<Void>() {
            @Override
            public Void call() {
                runnable.run();
                return null;
            }
        });
    }

    public static void waitOn(final Object lock) {
        runUninterruptibly(new Interruptible() {
            @Override
            public void run() throws InterruptedException {
                // The caller must already hold lock's monitor or wait throws
                // IllegalMonitorStateException; an interrupt makes it wait again instead of
                // returning.
                lock.wait();
            }
        });
    }
}
