package chatservice;

import com.dalveren.sz.chatbot.entity.ChatCheckEntity;
import com.dalveren.sz.chatbot.entity.NullEntity;
import com.dalveren.sz.chatbot.entity.ResponseMessage;
import com.dalveren.sz.chatbot.network.executor.NetworkData;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/** The chat bot server's session API; the session key and chat access token travel as headers. */
public interface ChatApiService {

    @GET("api/v1/chat/check")
    Call<NetworkData<ChatCheckEntity>> checkChat(@HeaderMap Map<String, String> headers);

    @POST("api/v1/chat/close")
    Call<NetworkData<NullEntity>> closeChat(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    @GET("api/v1/chat/message")
    Call<NetworkData<ResponseMessage>> fetchMessage(@HeaderMap Map<String, String> headers);
}
