package com.dalveren.android.plugin.spear.callable;

import java.util.concurrent.Callable;

/** Creates {@code com.dalveren.foody.push.service.PushMessageService} for SpearServiceLoader. */
public final class PushMessageService_Callable implements Callable<Object> {
    @Override
    public Object call() throws Exception {
        return SpearFactory.create("com.dalveren.foody.push.service.PushMessageService");
    }
}
