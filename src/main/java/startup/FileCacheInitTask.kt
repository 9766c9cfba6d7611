/*
 * Startup task that initializes FileCacheService with the application; it throws
 * ClassCastException if the held context is not an Application.
 */
package startup

import android.app.Application
import appstate.AppContextHolder
import com.dalveren.apm.filecache.service.FileCacheService
import app.startup.graph.BaseTask

class FileCacheInitTask : BaseTask("FileCacheInitTask") {
	override fun run() {
		val application = AppContextHolder.getContext() as Application
		FileCacheService.init(application)
	}
}
