/*
 * Logger2 that forwards each call to android.util.Log with "demo" prefixed to the tag.
 */
package sdkapi

import android.util.Log

class DemoLogger : Logger2 {

    override fun e(tag: String, msg: String) {
        // The prefix is joined directly, so tag "Net" logs under "demoNet".
        Log.e("demo$tag", msg)
    }

    override fun e(tag: String, msg: String, t: Throwable) {
        Log.e("demo$tag", msg, t)
    }

    override fun d(tag: String, msg: String) {
        Log.d("demo$tag", msg)
    }

    override fun i(tag: String, msg: String) {
        Log.i("demo$tag", msg)
    }

    override fun v(tag: String, msg: String) {
        Log.v("demo$tag", msg)
    }
}
