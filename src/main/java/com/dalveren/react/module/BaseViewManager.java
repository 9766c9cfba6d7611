/*
 * Gives SimpleViewManager subclasses a name set at runtime through setName; getName returns that
 * field, which stays null until setName is called.
 */
package com.dalveren.react.module;

import android.view.View;

import com.facebook.react.uimanager.SimpleViewManager;

import javax.annotation.Nonnull;

/**
 * BaseViewManager
 * 抽象出来的RN ViewManager 基类，Name属性由注解处理器生成的代码通过setName设置
 */
public abstract class BaseViewManager<T extends View> extends SimpleViewManager<T> {

    private String name;

    public void setName(String name) {
        this.name = name;
    }

    @Override
    @Nonnull
    public String getName() {
        return name;
    }
}
