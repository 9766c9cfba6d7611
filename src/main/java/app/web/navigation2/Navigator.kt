/*
 * Contract for handling a navigation request in a given context; the request may be null.
 */
package app.web.navigation2

import android.content.Context
import com.dalveren.web.sdk.bridge.protocol.navigation.NavigateRequest

interface Navigator {

    fun navigate(context: Context, data: NavigateRequest?)
}
