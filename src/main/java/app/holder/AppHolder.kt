package app.holder

import android.app.Application

/**
 * The host Application the live-chat SDK runs in; set when the SDK is initialised.
 */
object AppHolder {
    lateinit var app: Application
}
