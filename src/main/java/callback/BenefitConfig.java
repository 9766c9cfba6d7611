package callback;

/** Outcome of an asynchronous call: its result, or the exception that ended it. */
public interface BenefitConfig<T> {
    void onComplete(T result);

    void onException(Exception e);
}
