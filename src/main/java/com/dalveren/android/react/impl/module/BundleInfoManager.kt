/*
 * Keeps the list of page module names that the JS side registered and checks requested page names
 * against it. The list is written by setModuleNames and read by isModuleNameValid. The check has
 * three outcomes: an allowed name with a warning when nothing is registered, true for a listed
 * name, and false with an error log and report for any other name.
 */
package com.dalveren.android.react.impl.module

import reporting.ErrorReporter
import app.logging2.LogManager

object BundleInfoManager {
    /**
     * Stays null until setModuleNames is called. Each call replaces the whole list rather than
     * merging into it.
     */
    private var moduleNames: List<String>? = null

    fun setModuleNames(list: List<String>?) {
        moduleNames = list
    }

    // Every name passes until the JS side has registered its module names.
    fun isModuleNameValid(name: String): Boolean {
        // Copying to a local lets the null check and contains act on the same list, and allows a
        // smart cast that a mutable property does not.
        val registeredModuleNames = moduleNames
        return when {
            // An empty list counts the same as null, so the name still passes, but every such call
            // logs a warning and reports an exception.
            registeredModuleNames.isNullOrEmpty() -> {
                LogManager.logWarning("BundleInfoManager") {
                    "open a rn page before getting all module names. moduleName = $name."
                }
                ErrorReporter.report(Exception("open a rn page before getting all module names. moduleName = $name."))
                true
            }
            registeredModuleNames.contains(name) -> {
                true
            }
            else -> {
                LogManager.logError("BundleInfoManager") {
                    "try to open an unregistered rn page. moduleName = $name."
                }
                ErrorReporter.report(Exception("try to open an unregistered rn page. moduleName = $name."))
                false
            }
        }
    }
}
