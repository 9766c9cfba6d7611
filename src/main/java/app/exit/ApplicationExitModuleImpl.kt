/*
 * Declares an application exit module implementation whose class body adds no members of its own.
 */
package app.exit

import com.dalveren.luban.api.applicationexit.ApplicationExitModuleApi

class ApplicationExitModuleImpl: ApplicationExitModuleApi {
}
