/*
 * Adds no members; AuthTaskFactory receives the LoginAuthenticator callback and supplies all
 * behavior.
 */
package app.provider3

import app.auth3.AuthTaskFactory
import app.auth3.LoginAuthenticator

class ProviderAdapterA(callback: LoginAuthenticator) : AuthTaskFactory(callback) {

}
