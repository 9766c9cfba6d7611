package com.dalveren.react.sdk.activity.lifecycle;

/**
 * A page whose lifecycle events go to JS under its root view's tag.
 */
public interface IReactLifecycleManager {
    int getReactTag();
}
