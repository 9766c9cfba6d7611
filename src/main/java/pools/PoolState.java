package pools;

/** Whether a pooled object is in its pool (recycled) or handed out; FactoryPools sets it on acquire and release. */
public class PoolState {
    private volatile boolean recycled;

    public void setRecycled(boolean isRecycled) {
        recycled = isRecycled;
    }

}
