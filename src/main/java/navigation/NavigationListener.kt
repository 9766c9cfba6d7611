package navigation

import app.json4.Destination

/**
 * Navigation listener interface for handling navigation events.
 */
interface NavigationListener {
    /**
     * Called with the navigation data to process.
     *
     * @param navData The navigation data containing path and parameters
     */
    fun onNavigate(navData: NavigationHandler.NavigationData)

    /**
     * Determines if navigation to a destination can be handled by this listener.
     *
     * @param navigationPath The destination to check
     * @return true if this listener can handle the navigation, false otherwise
     */
    fun canNavigate(navigationPath: Destination): Boolean
}
