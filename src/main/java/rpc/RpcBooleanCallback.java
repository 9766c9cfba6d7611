/*
 * A callback for several replies: the client drops it only once isFinished returns true.
 */
package rpc;

public abstract class RpcBooleanCallback implements RpcCallback {
  @Override public final void onResult(RpcMessage rpcMessage) {

  }
  public abstract boolean isFinished(RpcMessage message);
}
