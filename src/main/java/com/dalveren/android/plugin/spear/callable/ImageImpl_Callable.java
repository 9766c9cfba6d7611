package com.dalveren.android.plugin.spear.callable;

import java.util.concurrent.Callable;

/** Creates {@code com.pellavio.android.image.impl.ImageImpl} for SpearServiceLoader. */
public final class ImageImpl_Callable implements Callable<Object> {
    @Override
    public Object call() throws Exception {
        return SpearFactory.create("com.pellavio.android.image.impl.ImageImpl");
    }
}
