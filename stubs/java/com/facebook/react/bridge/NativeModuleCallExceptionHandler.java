// Stand-in for React Native's NativeModuleCallExceptionHandler (named by the code, no longer in the served
// react-android 0.71, where JSExceptionHandler took its place): the same single call.
package com.facebook.react.bridge;

public interface NativeModuleCallExceptionHandler extends JSExceptionHandler {
    @Override
    void handleException(Exception e);
}
