/*
 * Receives the RpcMessage a service sends back for one call.
 */
package rpc;

public interface RpcCallback {

  void onResult(RpcMessage rpcMessage);
}
