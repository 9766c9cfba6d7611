package com.dalveren.android.plugin.spear.callable;

import java.util.concurrent.Callable;

/** Creates {@code com.dalveren.foody.camera.impl.CameraService} for SpearServiceLoader. */
public final class CameraService_Callable implements Callable<Object> {
    @Override
    public Object call() throws Exception {
        return SpearFactory.create("com.dalveren.foody.camera.impl.CameraService");
    }
}
