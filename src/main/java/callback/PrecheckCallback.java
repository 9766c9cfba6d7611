package callback;

/**
 * Outcome of a verify pre-check: onSuccess with the checked data, or onPrecheckResult with the
 * auth error code that stopped the flow and the data (its error message) the check gave.
 */
public interface PrecheckCallback<T> {
    void onPrecheckResult(int errorCode, T extraData);

    void onSuccess(T data);
}
