/*
 * Builds the chat-check request. ChatCheckParams collects the Session-Key, chat-access-token and
 * token-suffix headers, and sendRequest re-reads the token from TokenManager just before passing
 * the headers to ChatApiService.checkChat.
 */
package chatbot.api;

import com.dalveren.sz.chatbot.entity.ChatCheckEntity;
import com.dalveren.sz.chatbot.network.executor.NetworkData;
import com.dalveren.sz.chatbot.token.TokenManager;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import chatservice.ChatApiService;
import requestexecutor.RequestExecutor;
import requestexecutor.RequestExecutorCallback;

public class ChatCheckApi extends RequestExecutor<ChatCheckApi.ChatCheckParams, ChatCheckEntity> {

  public final ChatApiService api;

  public ChatCheckApi(ChatApiService api) {
    this.api = api;
  }

  @Override
  public Call<NetworkData<ChatCheckEntity>> sendRequest(
      ChatCheckParams params,
      RequestExecutorCallback<ChatCheckEntity> requestExecutorCallback
  ) {
    // With no service object the caller receives null instead of a Call.
    if (null == api) {
      return null;
    }
    // The token stored when the params were built may be stale, so it is read again and replaces
    // the header value; the Call is only returned, nothing here runs it.
    params.setAccessToken(TokenManager.instance.getToken());
    return api.checkChat(params.headers);
  }

  public static class ChatCheckParams {

    public String sessionKey;

    /**
     * Handed to the service as-is; since put replaces, setAccessToken changes the single token
     * entry instead of adding another.
     */
    public Map<String, String> headers = new HashMap<>();

    public ChatCheckParams(String sessionKey, String tokenSuffix) {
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
