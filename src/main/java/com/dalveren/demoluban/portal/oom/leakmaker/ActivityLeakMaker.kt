/*
 * Keeps finished activities reachable: the holder's items list becomes the static holder, and each
 * LeakedActivity adds itself to it and finishes at once.
 */
package com.dalveren.demoluban.portal.oom.leakmaker

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.model.base.BaseHolder

class ActivityLeakMaker : BaseHolder() {

    class LeakedActivity : AppCompatActivity() {
        companion object {
            /**
             * Keeps the given list in a static field, so every activity added to it stays reachable.
             * @param activities
             */
            fun retainActivities(activities: MutableList<Any>) {
                LeakedActivity.leakHolder = activities
            }
            /**
             * Companion state outlives every instance; retainActivities replaces it with the
             * caller's list.
             */
            var leakHolder: MutableList<Any> = arrayListOf()
        }
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            leakHolder.add(this)
            finish()
        }
    }

    override fun startLeakedActivity(context: Context?) {
        LeakedActivity.retainActivities(items)
        context?.startActivity(Intent(context, LeakedActivity::class.java).apply {
            // Required because the given context need not be an activity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        })
    }
}
