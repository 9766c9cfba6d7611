/*
 * Holds one process-wide mutable flag, false at start, exposed to Java as a static.
 */
package app.account2

object DeleteFlagHolder {
    @JvmStatic
    var flag = false

}
