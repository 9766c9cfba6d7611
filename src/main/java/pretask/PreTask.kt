package pretask

import android.content.Intent
import prefs.Result2

/**
 * A step that runs before the check-in (selfie, consent...). CheckInViewModel runs the tasks in
 * turn: a task whose needDo() is false is skipped; markSelfieDone() starts the task and returns
 * true when it finishes later, through onActivityResult (1: done, go on; 2: stop; else ignored).
 */
abstract class PreTask {

    abstract fun getTag(): String

    abstract suspend fun needDo(): Result2<Boolean>

    open suspend fun markSelfieDone(): Boolean = false

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Int = 0
}
