package requestexecutor;

/** What a chat bot request ends with: the answer's data, or the failure's code and message. */
public interface RequestExecutorCallback<T> {

    void onSuccess(T data);

    void onFailure(int code, String message);
}
