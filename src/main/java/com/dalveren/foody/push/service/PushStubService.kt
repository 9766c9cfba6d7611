/*
 * An Android Service whose onBind returns null, so no client receives a binder from it.
 */
package com.dalveren.foody.push.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

class PushStubService : Service() {
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
