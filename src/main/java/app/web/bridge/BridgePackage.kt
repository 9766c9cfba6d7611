package app.web.bridge

/**
 * Returning null from getModules makes WebBridge.Builder.addPackage throw.
 */
interface BridgePackage {
    fun getModules(): List<BridgeModule<*,*>>?
}
