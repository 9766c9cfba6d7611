package com.dalveren.android.plugin.spear.callable;

import java.util.concurrent.Callable;

/** Creates {@code com.dalveren.android.react.impl.ReactImpl} for SpearServiceLoader. */
public final class ReactImpl_Callable implements Callable<Object> {
    @Override
    public Object call() throws Exception {
        return SpearFactory.create("com.dalveren.android.react.impl.ReactImpl");
    }
}
