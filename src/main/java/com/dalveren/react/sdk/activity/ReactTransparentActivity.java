package com.dalveren.react.sdk.activity;

/**
 * A React page shown over another without hiding it: the page below stays partly visible.
 */
public interface ReactTransparentActivity {
}
