package com.dalveren.android.plugin.spear.callable;

import java.util.concurrent.Callable;

/** Creates {@code com.dalveren.foody.fcm.OfflinePushManagerNoop} for SpearServiceLoader. */
public final class OfflinePushManagerNoop_Callable implements Callable<Object> {
    @Override
    public Object call() throws Exception {
        return SpearFactory.create("com.dalveren.foody.fcm.OfflinePushManagerNoop");
    }
}
