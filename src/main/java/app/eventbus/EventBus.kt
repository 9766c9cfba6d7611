/*
 * Keeps a synchronized registry of request callbacks grouped by business ID; callers register or
 * unregister callbacks and fetch a copied list to notify.
 */
package app.eventbus

object EventBus {

    private val listeners = HashMap<String, ArrayList<RequestCallback<Any, Any>>>()

    @Synchronized
    fun register(bizID: String, callback: RequestCallback<Any, Any>) {
        var list = listeners[bizID]
        if (list == null) {
            list = ArrayList()
            listeners[bizID] = list
        }
        // Registering the same callback twice leaves one entry for that ID.
        if (!list.contains(callback)) {
            list.add(callback)
        }
    }

    @Synchronized
    fun unregister(bizID: String, callback: RequestCallback<Any, Any>) {
        listeners[bizID]?.remove(callback)
    }

    @Synchronized
    fun getListeners(bizID: String): ArrayList<RequestCallback<Any, Any>>? {
        // The copy lets callers iterate while others change the registry; an ID never registered
        // yields null.
        return listeners[bizID]?.let { ArrayList(it) }
    }
}
