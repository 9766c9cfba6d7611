package com.dalveren.sdk.modules.ui.navigator.interfaces;

/** An activity the SDK's navigator opens by class name (NavigationUtil's intents), with its data as JSON. */
public interface NavigationNameActivity {
}
