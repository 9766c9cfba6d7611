package com.dalveren.android.plugin.spear.callable;

import java.util.concurrent.Callable;

/** Creates {@code com.dalveren.foody.driver.driverdebugonly.service.DriverDebugOnlyNoop} for SpearServiceLoader. */
public final class DriverDebugOnlyNoop_Callable implements Callable<Object> {
    @Override
    public Object call() throws Exception {
        return SpearFactory.create("com.dalveren.foody.driver.driverdebugonly.service.DriverDebugOnlyNoop");
    }
}
