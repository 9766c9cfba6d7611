/*
 * Exposes sound playback to React Native JavaScript under the module name given by the annotation.
 * play turns a sound name into an asset or ringtone URI and passes it to a lazily loaded audio
 * service, while stop and delayStop end playback. All service calls run in GlobalScope coroutines
 * on the immediate main dispatcher. The shared job field holds at most one pending delayed stop:
 * each delayStop call replaces it, and stop cancels and clears it.
 */
package com.dalveren.foody.driver.react.module

import android.net.Uri
import app.audio.player.AudioPlayerConfig
import app.logging2.LogManager
import notificationsettings.RingtoneSettings
import app.services.SpearServiceLoader
import app.threading.HandlerDispatchers
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.android.audioplayer.service.IAudioPlayerService
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@XReactModule("AudioPlayer")
class AudioPlayerModule(reactContext: ReactApplicationContext) :
    BaseReactModule(reactContext) {

    companion object {
        private const val TAG = "AudioPlayerModule"
    }

    /**
     * Names sent from JavaScript must match these constant names exactly, because play resolves
     * them with valueOf. The file names are looked up in the app's assets folder, and
     * SelectedSystemSound has no file and is handled separately.
     */
    enum class AudioSelection(val fileName: String) {
        ChatSound("sound_chat.mp3"),
        AssignedOrderSound("sound_detected_new_order.mp3"),
        OrderInchargeSound("sound_incharge_order.mp3"),
        OrderPreparedSound("sound_order_is_prepared.mp3"),
        OrderAutoAcceptSound("sound_auto_accept.mp3"),
        ShipperStyleFullSound("sound_shipper_style_full.mp3"),
        SelectedSystemSound("")
    }

    /**
     * Pending delayStop timer, or null when none is scheduled or after stop has run.
     */
    private var job: Job? = null

    /**
     * Resolved on first use; calls below go through ?., so a null service turns play and stop into
     * no-ops.
     */
    private val audioService by LazyFactory.create {
        SpearServiceLoader.getService(IAudioPlayerService::class.java)
    }

    @ReactMethod
    fun play(
        name: String,
        volume: Int = 75,
        playTimes: Int = 1,
        enableInterrupted: Boolean = true
    ) {
        val uri = if (AudioSelection.SelectedSystemSound.name == name) {
            if (RingtoneSettings.ringtoneUri.isBlank()) {
                Uri.parse("file:///android_asset/" + AudioSelection.ChatSound.fileName)
            } else {
                Uri.parse(RingtoneSettings.ringtoneUri)
            }
        } else {
            // valueOf throws for an unknown name such as "chat_sound"; the error is logged and
            // nothing plays.
            try {
                Uri.parse("file:///android_asset/" +
                    AudioSelection.valueOf(name)
                        .fileName
                )
            } catch (e: Exception) {
                LogManager.logInfo(TAG) { "${e.message}" }
                return
            }
        }
        GlobalScope.launch(HandlerDispatchers.mainDispatcher.immediate) {
            LogManager.logWarning(TAG) {
                "method play() invoke >>> name = $name; volume = $volume; playTimes = $playTimes; enableInterrupted = $enableInterrupted; uri = $uri"
            }
            // Playback volume is fixed at 75; the volume argument is only logged.
            audioService?.play(
                uri,
                audioPlayerConfig = AudioPlayerConfig(
                    volume = 75,
                    playTimes = playTimes,
                    enableInterrupted = enableInterrupted,
                )
            )
        }
    }

    @ReactMethod
    fun delayStop(delayTime: Int) {
        // Cancelling first means only the latest delay counts: delayStop(10) followed by
        // delayStop(3) stops 3 seconds after the second call.
        job?.cancel()
        job = GlobalScope.launch(HandlerDispatchers.mainDispatcher.immediate) {
            LogManager.logWarning(TAG) { "audio delayStop timer start, delayTime: $delayTime s" }
            withContext(HandlerDispatchers.defaultDispatcher) {
                // delayTime is in seconds, so 5 becomes 5000 ms; zero or a negative value returns
                // at once and stops immediately.
                delay(delayTime * 1000L)
            }
            // stop also cancels job, which is this same coroutine, and then sets the field to
            // null.
            stop()
        }
    }

    @ReactMethod
    fun stop() {
        GlobalScope.launch(HandlerDispatchers.mainDispatcher.immediate) {
            LogManager.logWarning(TAG) { "stop()" }
            audioService?.stop()
            // Clearing the pending timer here keeps an old delayStop from cutting off a sound
            // started after this stop.
            job?.let {
                it.cancel()
                LogManager.logWarning(TAG) { "audio player delayStop job canceled" }
            }
            job = null
        }
    }
}
