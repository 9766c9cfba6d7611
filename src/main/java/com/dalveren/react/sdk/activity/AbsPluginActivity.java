package com.dalveren.react.sdk.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A page the React Native SDK opens for a bundle's module (ReactInterface.getReactActivity()).
 */
public abstract class AbsPluginActivity extends AppCompatActivity {
    public static final String EXTRA_MODULE_NAME = "moduleName";
    public static final String EXTRA_PROPS_STRING = "propsString";
}
