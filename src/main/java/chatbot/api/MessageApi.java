/*
 * Builds the message-fetch request. MessageParams collects the Session-Key, chat-access-token and
 * token-suffix headers, and sendRequest refreshes the token from TokenManager before handing the
 * headers to ChatApiService.fetchMessage.
 */
package chatbot.api;

import com.dalveren.sz.chatbot.entity.ResponseMessage;
import com.dalveren.sz.chatbot.network.executor.NetworkData;
import com.dalveren.sz.chatbot.token.TokenManager;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import chatservice.ChatApiService;
import requestexecutor.RequestExecutor;
import requestexecutor.RequestExecutorCallback;

public class MessageApi extends RequestExecutor<MessageApi.MessageParams, ResponseMessage> {

  public final ChatApiService api;

  public MessageApi(ChatApiService api) {
    this.api = api;
  }

  @Override
  public Call<NetworkData<ResponseMessage>> sendRequest(
      MessageParams params,
      RequestExecutorCallback<ResponseMessage> requestExecutorCallback
  ) {
    // With no service object the caller receives null instead of a Call.
    if (null == api) {
      return null;
    }
    // The token captured at construction may have changed, so it is read again and replaces the
    // header; the returned Call is not run here.
    params.setAccessToken(TokenManager.instance.getToken());
    return api.fetchMessage(params.headers);
  }

  public static class MessageParams {

    public String sessionKey;

    /**
     * Passed unchanged to the service; put replaces existing keys, so setAccessToken swaps the one
     * token value.
     */
    public Map<String, String> headers = new HashMap<>();

    public MessageParams(String sessionKey, String tokenSuffix) {
      this.sessionKey = sessionKey;
      headers.put("Session-Key", sessionKey);
      headers.put("chat-access-token", TokenManager.instance.getToken());
      headers.put("token-suffix", tokenSuffix);
    }

    public void setAccessToken(String accessToken) {
      headers.put("chat-access-token", accessToken);
    }
  }
}
