/*
 * Produces an identifier string derived from a given Context.
 */
package sdkapi

import android.content.Context

interface IdentifierProvider {
    fun getIdentifier(context: Context): String
}
