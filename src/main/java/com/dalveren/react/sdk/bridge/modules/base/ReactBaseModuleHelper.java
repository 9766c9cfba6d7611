package com.dalveren.react.sdk.bridge.modules.base;

/**
 * Per-page state of a module, kept by the page (IReactHost) under the module's name.
 */
public abstract class ReactBaseModuleHelper {
}
