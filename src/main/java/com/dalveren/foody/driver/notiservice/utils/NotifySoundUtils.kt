/*
 * Stops a playing notification sound and its vibration while leaving other audio alone; the audio
 * player service is looked up lazily and may be null.
 */
package com.dalveren.foody.driver.notiservice.utils

import androidx.annotation.MainThread
import com.dalveren.android.audioplayer.service.IAudioPlayerService
import com.dalveren.android.foody.kit.common.LazyFactory
import app.logging2.LogManager
import app.services.SpearServiceLoader

object NotifySoundUtils {

    val audioService: IAudioPlayerService? by LazyFactory.create {
        SpearServiceLoader.getService(IAudioPlayerService::class.java)
    }

    @MainThread
    fun cancelPlayingNotifySound() {
        val audioConfig = audioService?.getPlayingAudioConfig()
        LogManager.w("NotifySoundUtils") { "current audioConfig tag: ${audioConfig?.tag}" }
        // The literal is on the left because a null service or config gives a null tag, and then
        // nothing is stopped.
        if ("notify_sound" == audioConfig?.tag) {
            audioService?.stop()
            VibrateUtils.cancelVibrateIfExist()
        }
    }
}
