package netstate;

/**
 * Told by NetWorkUtils each time the device's connectivity changes.
 */
public interface NetworkChangeListener {
    void onNetworkChanged();
}
