/*
 * Builds an activity around a NavHostFragment in its binding. initContent drives setupNavigation,
 * which inflates the subclass's graph, lets onNavGraphReady adjust it, installs a listener that
 * copies each destination label into the view model's title, and only then sets the graph. Back
 * presses try navigateUp first, then the subclass's handleBackPress, and fall back to the default
 * behaviour only when both return false.
 */
package com.dalveren.dalnezo.common.ui

import android.os.Bundle
import android.view.LayoutInflater
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import databinding.SppBaseFragmentActivityBinding
import app.viewmodel.SimpleViewModel

abstract class SppBaseFragmentActivity : SppBaseActivity<SppBaseFragmentActivityBinding, SimpleViewModel>() {

    companion object {
        private fun resolveNavController(activity: SppBaseFragmentActivity): NavController {
            return activity.findNavController()
        }
    }

    /**
     * Lazy so the fragment lookup happens on first use, once the binding and fragment manager hold
     * the host.
     */
    private val navControllerLazy = lazy { resolveNavController(this) }
    val navController get() = navControllerLazy.value

    lateinit var navGraph: NavGraph

    override fun getViewModelClass() = SimpleViewModel::class.java
    abstract fun getNavGraphId(): Int

    override fun createBinding(inflater: LayoutInflater) = SppBaseFragmentActivityBinding.inflate(inflater)

    open fun handleBackPress() = false
    open fun onNavGraphReady(navGraph: NavGraph, args: Bundle) {}

    open fun navigateUpIfPossible(): Boolean {
        return navController.navigateUp()
    }

    override fun initContent(args: Bundle) {
        setupNavigation(args)
    }

    fun findNavController(): NavController {
        // The cast throws if no fragment sits in that container or it is not a NavHostFragment.
        val frag = supportFragmentManager.findFragmentById(contentBinding.navHostFragmentContainer.id)
        return (frag as NavHostFragment).navController
    }

    fun setupNavigation(args: Bundle) {
        navGraph = navController.navInflater.inflate(getNavGraphId())
        // Runs before setGraph so changes to the graph take effect when it is installed.
        onNavGraphReady(navGraph, args)
        navController.addOnDestinationChangedListener { _, dest, _ ->
            viewModel.setTitle(dest.label.toString())
        }
        navController.setGraph(navGraph, args)
    }

    override fun onBackPressed() {
        if(!navigateUpIfPossible()) {
            if(!handleBackPress()) {
                super.onBackPressed()
            }
        }
    }
}
