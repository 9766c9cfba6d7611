package com.dalveren.sdk.modules.ui.navigator.interfaces;

import com.google.gson.JsonObject;

/** A screen told what a screen it navigated to answered: the request code, its data and result. */
public interface NavigationResultListener {
    void onNavigationResult(int reqCode, String data, JsonObject result);
}
