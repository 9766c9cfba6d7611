/*
 * Handles toast data for a context; the data may be null.
 */
package app.module.factory

import android.content.Context
import app.toast.ToastBase

interface DataHandler {
    fun handleData(context: Context, data: ToastBase?)
}
