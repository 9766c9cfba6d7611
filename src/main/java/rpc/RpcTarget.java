/*
 * Pairs a loaded class with the instance RpcService invokes methods on.
 */
package rpc;

public final class RpcTarget {
    public Class type;
    public Object  target;

    public RpcTarget(Class type, Object target) {
        this.type = type;
        this.target = target;
    }
}
