/*
 * Contract for a panel hosted in a DrawerLayout. It builds its view with a lifecycle owner, is
 * told when it is shown or hidden, handles clicks, and also acts as the drawer's listener.
 */
package app.drawer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.LifecycleOwner

interface DrawerPanel : DrawerLayout.DrawerListener {

    fun onShown()
    fun onHidden()
    fun createView(
            lifecycleOwner: LifecycleOwner,
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View

    fun onClick(v: View?)
    /**
     * All four DrawerListener callbacks are empty defaults, so an implementer overrides only the
     * drawer events it cares about.
     */
    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
    }

    override fun onDrawerOpened(drawerView: View) {
    }

    override fun onDrawerClosed(drawerView: View) {
    }

    override fun onDrawerStateChanged(newState: Int) {
    }
}
