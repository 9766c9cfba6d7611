package listener

/** Set on the storage monitor by the host to follow its collections. */
interface StorageListener
