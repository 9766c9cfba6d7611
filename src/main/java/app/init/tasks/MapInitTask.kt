/*
 * Initializes the Google Places SDK with the application context and the Maps API key supplied by
 * LocationExtentions.
 */
package app.init.tasks

import appstate.AppContextHolder
import com.google.android.libraries.places.api.Places
import com.dalveren.foody.driver.location.LocationExtentions
import app.startup.graph.SimpleInitTask

object MapInitTask : SimpleInitTask("MapInitTask") {

    override fun run() {
        Places.initialize(
            AppContextHolder.context,
            LocationExtentions.instance.getGoogleMapsApiKey()
        )
    }
}
