/*
 * Builds the chat-close request: ChatCloseParams holds the Session-Key, chat-access-token and
 * token-suffix headers plus a JSON body stating the close reason, and sendRequest refreshes the
 * token header from TokenManager before passing headers and body to ChatApiService.closeChat.
 */
package chatbot.api;

import com.dalveren.sz.chatbot.entity.NullEntity;
import com.dalveren.sz.chatbot.network.executor.NetworkData;
import com.dalveren.sz.chatbot.token.TokenManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import chatservice.ChatApiService;
import requestexecutor.RequestExecutor;
import requestexecutor.RequestExecutorCallback;

public class ChatCloseApi extends RequestExecutor<ChatCloseApi.ChatCloseParams, NullEntity> {

  public final ChatApiService api;

  public ChatCloseApi(ChatApiService api) {
    this.api = api;
  }

  @Override
  public Call<NetworkData<NullEntity>> sendRequest(
      ChatCloseParams params,
      RequestExecutorCallback<NullEntity> requestExecutorCallback
  ) {
    // With no service object the caller receives null instead of a Call.
    if (null == api) {
      return null;
    }
    // The token captured in the constructor may be stale, so it is re-read and overwrites the
    // header just before the Call is built.
    params.setAccessToken(TokenManager.instance.getToken());
    return api.closeChat(params.headers, params.body);
  }

  public static class ChatCloseParams {

    public String sessionKey;

    /**
     * Built once in the constructor as the JSON object {"reason":"client"}, typed application/json
     * with a UTF-8 charset.
     */
    public RequestBody body;

    public Map<String, String> headers = new HashMap<>();

    public ChatCloseParams(String sessionKey, String tokenSuffix) {
      this.sessionKey = sessionKey;
      headers.put("Session-Key", sessionKey);
      headers.put("chat-access-token", TokenManager.instance.getToken());
      headers.put("token-suffix", tokenSuffix);

      JSONObject jo = new JSONObject();
      // If put fails, the stack trace is printed and construction goes on, so the body is
      // serialized from whatever the object then holds.
      try {
        jo.put("reason", "client");
      } catch (JSONException e) {
        e.printStackTrace();
      }
      body = RequestBody
          .create(MediaType.parse("application/json;charset=UTF-8"), jo.toString());
    }

    public void setAccessToken(String accessToken) {
      headers.put("chat-access-token", accessToken);
    }
  }
}
