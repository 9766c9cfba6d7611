package app.web.bridge

/**
 * Returning null from modules makes WebBridge.Builder.addPackage throw.
 */
abstract class BridgePackage {
    abstract val modules: List<BridgeModule<*,*>>?
}
