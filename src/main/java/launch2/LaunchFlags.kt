/*
 * Single process-wide mutable switch, false until a caller sets it.
 */
package launch2

object LaunchFlags {

    var enabled = false
}
