/*
 * Extends FileObserver with a null file behind a protected constructor, and onEvent ignores every
 * event.
 */
package monitor.anr

import android.os.FileObserver
import java.io.File

class DirectoryWatcher protected constructor() : FileObserver(null as File?) {
  fun watchDirectory(curDirPath: String) {
    throw NullPointerException()
  }

  override fun onEvent(event: Int, path: String?) {
  }
}
