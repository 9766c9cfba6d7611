/*
 * Creates an RpcClient and starts binding it to the given service class; a null context or class
 * gives null.
 */
package rpc;

import android.content.Context;

public class RpcClientFactory {

  public static <S> RpcClient create(Context context, Class<S> tClass) {
    if (context == null || tClass == null) return null;
    RpcClient client = new RpcClient<>();
    client.connect(context, tClass);
    return client;
  }
}
