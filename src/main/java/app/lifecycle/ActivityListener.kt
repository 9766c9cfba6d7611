/*
 * Declares callbacks for an activity starting and stopping, each receiving its name.
 */
package app.lifecycle

interface ActivityListener {
  fun onActivityStarted2(activityName: String)

  fun onActivityStopped2(activityName: String)
}
