/*
 * Route destination: the intent that opens it and its login flag.
 */
package app.login.router

import android.content.Intent

interface RouteTarget {
    val intent: Intent
    val isLoggedIn: Boolean
}
