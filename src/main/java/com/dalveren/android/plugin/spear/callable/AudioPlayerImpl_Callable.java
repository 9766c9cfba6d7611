package com.dalveren.android.plugin.spear.callable;

import java.util.concurrent.Callable;

/** Creates {@code com.dalveren.android.audioplayer.impl.AudioPlayerImpl} for SpearServiceLoader. */
public final class AudioPlayerImpl_Callable implements Callable<Object> {
    @Override
    public Object call() throws Exception {
        return SpearFactory.create("com.dalveren.android.audioplayer.impl.AudioPlayerImpl");
    }
}
