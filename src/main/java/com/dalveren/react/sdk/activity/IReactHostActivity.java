package com.dalveren.react.sdk.activity;

/** An activity that shows a React page through a plugin activity it hosts. */
public interface IReactHostActivity {
    AbsPluginActivity getPluginActivity();
}
