package observer;

/**
 * Told by EndpointServiceManager each time a fetch from the network brought new endpoint data.
 */
public interface EndpointDataListener {
    void onEndpointDataUpdated();
}
