/*
 * Supplies a Logger2 on demand, and because it is a fun interface a caller can pass a lambda.
 */
package app.lcp.source

import app.logging7.Logger2

fun interface FeatureSourceProvider {
    fun getSource(): Logger2
}
