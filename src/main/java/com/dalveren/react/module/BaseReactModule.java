package com.dalveren.react.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import javax.annotation.Nonnull;

/**
 * BaseReactModule
 * RN Module 基类，Name属性由注册代码（DriverRNModuleMap）通过setName设置
 */
public abstract class BaseReactModule extends ReactContextBaseJavaModule {

    private String name;

    public BaseReactModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    @Nonnull
    public String getName() {
        return name;
    }
}
