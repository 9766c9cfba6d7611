package appstate

import android.annotation.SuppressLint
import android.content.Context

class AppContextHolder {
    companion object {
        /**
         * Stays false until setDebug is called.
         */
        private var debugMode = false

        @SuppressLint("StaticFieldLeak")
        private lateinit var mContext: Context

        /**
         * Throws UninitializedPropertyAccessException if setContext has not run first.
         */
        @JvmStatic
        fun getContext(): Context {
            return mContext
        }

        @JvmStatic
        fun setContext(context: Context) {
            mContext = context
        }

        @JvmStatic
        fun isDebug(): Boolean {
            return debugMode
        }

        @JvmStatic
        fun setDebug(debug: Boolean) {
            this.debugMode = debug
        }
    }
}
