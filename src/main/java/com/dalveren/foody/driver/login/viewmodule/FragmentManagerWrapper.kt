/*
 * Shows and pops fragments in an activity's support FragmentManager, looking each fragment up by
 * its class's simple name as tag. showFragment reuses a fragment found by that tag or creates one,
 * makes sure the container view exists, hides the topmost visible fragment and shows the target in
 * one transaction. Errors while showing or popping are logged and reported, not thrown.
 */
package com.dalveren.foody.driver.login.viewmodule

import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.logging2.LogManager
import com.dalveren.foody.driver.id.R
import reporting.ErrorReporter
import base.BaseActivity

class FragmentManagerWrapper(private val activity: BaseActivity) {
    private val fragmentManager = activity.supportFragmentManager


    companion object

    fun ensureContainerView(containerId: Int) {
        // Nonpositive ids are skipped; otherwise a missing container is added as a full-size
        // FrameLayout over the activity's content.
        if (containerId > 0 && null == activity.findViewById<FrameLayout>(containerId)) {
            activity.addContentView(
                FrameLayout(activity).apply { id = containerId },
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        }
    }

    fun createFragment(clazz: Class<out Fragment>, arguments: Bundle? = null): Fragment {
        // newInstance needs a public no-argument constructor; its exceptions reach the caller.
        return clazz.newInstance().also {
            it.arguments = arguments
        }
    }

    fun getVisibleFragment(): Fragment? {
        // Reversed so the most recently added visible fragment is returned.
        for (fragment in fragmentManager.fragments.asReversed()) {
            if (fragment.isVisible) {
                return fragment
            }
        }
        return null
    }

    fun findFragment(clazz: Class<out Fragment>): Fragment? {
        val tag = getFragmentTag(clazz)
        return fragmentManager.findFragmentByTag(tag)
    }

    fun getFragmentTag(clazz: Class<out Fragment>): String? {
        // Classes with the same simple name in different packages share one tag.
        return clazz.simpleName
    }

    fun getOrCreateFragment(clazz: Class<out Fragment>, arguments: Bundle? = null): Fragment {
        // For a fragment that already exists, arguments are not applied.
        return findFragment(clazz) ?: createFragment(clazz, arguments)
    }

    fun popBackFragment(): Boolean {
        // With an empty back stack nothing is popped and false is returned.
        return if (fragmentManager.backStackEntryCount > 0) {
            try {
                fragmentManager.popBackStackImmediate()
            } catch (e: Exception) {
                LogManager.logInfo("FragmentManagerWrapper") { "pop back fragment error. exception = ${e.message}" }
                ErrorReporter.reportException(e)
                false
            }
        } else false
    }

    fun showFragment(
        clazz: Class<out Fragment>,
        containerId: Int = R.id.fragment_container_view,
        arguments: Bundle? = null,
        addToBackStack: Boolean = false,
        enableAnim: Boolean = true
    ) {
        try {
            val fragment = getOrCreateFragment(clazz, arguments)
            ensureContainerView(containerId)
            val transaction = fragmentManager.beginTransaction()
            if (enableAnim) {
                transaction.setCustomAnimations(
                    R.anim.enter_from_right,
                    R.anim.exit_to_left,
                    R.anim.enter_from_left,
                    R.anim.exit_to_right
                )
            }
            val tag = getFragmentTag(clazz)
            // An already added fragment is only shown again, not added twice.
            if (fragment.isAdded.not()) {
                transaction.add(containerId, fragment, tag)
            }
            // If the target itself is visible, the show that follows the hide leaves it shown.
            getVisibleFragment()?.let {
                transaction.hide(it)
            }

            transaction.show(fragment)
            if (addToBackStack) {
                transaction.addToBackStack(tag)
            }
            // The commit is allowed after the state is saved, though it can then be lost on
            // restore.
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            LogManager.logInfo("FragmentManagerWrapper") { "show fragment error. exception = ${e.message}" }
            ErrorReporter.reportException(e)
        }

    }
}
