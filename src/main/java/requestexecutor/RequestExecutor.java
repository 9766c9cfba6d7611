package requestexecutor;

import androidx.annotation.NonNull;

import com.dalveren.sz.chatbot.network.executor.NetworkData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One chat bot API: the subclass builds its call from the params ({@link #sendRequest}); {@link #execute}
 * sends it and tells the callback the answer's data, or the failure (HTTP status, or the answer's code).
 */
public abstract class RequestExecutor<P, T> {

    /** Failure code when the executor has no API to send through. */
    public static final int ERROR_NO_API = -1;
    /** Failure code when the request did not reach the server or the answer could not be read. */
    public static final int ERROR_NETWORK = -2;

    public abstract Call<NetworkData<T>> sendRequest(P params, RequestExecutorCallback<T> requestExecutorCallback);

    public void execute(P params, RequestExecutorCallback<T> callback) {
        Call<NetworkData<T>> call = sendRequest(params, callback);
        if (call == null) {
            callback.onFailure(ERROR_NO_API, "no api");
            return;
        }
        call.enqueue(new Callback<NetworkData<T>>() {
            @Override
            public void onResponse(@NonNull Call<NetworkData<T>> call, @NonNull Response<NetworkData<T>> response) {
                NetworkData<T> body = response.body();
                if (!response.isSuccessful() || body == null) {
                    callback.onFailure(response.code(), response.message());
                } else if (!body.isSuccess()) {
                    callback.onFailure(body.getCode(), body.getMsg());
                } else {
                    callback.onSuccess(body.getData());
                }
            }

            @Override
            public void onFailure(@NonNull Call<NetworkData<T>> call, @NonNull Throwable t) {
                callback.onFailure(ERROR_NETWORK, String.valueOf(t.getMessage()));
            }
        });
    }
}
