package com.dalveren.react.sdk.config;

import transition.TransitionHandler;

public interface NavigateConfig {
    /** Whether pages are opened by the SDK's own navigator rather than the host's. */
    boolean enableSDKNavigate();

    TransitionHandler getNavigationAnimator();
}
