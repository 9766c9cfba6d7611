/*
 * Adds no members; passes both the PermissionRequester and the PermissionProvider to
 * PermissionModule2, which supplies all behavior.
 */
package app.provider3

import app.permission.PermissionProvider
import livechat.permission.PermissionModule2
import livechat.permission.PermissionRequester

class ProviderAdapterH(callback: PermissionRequester, listener: PermissionProvider) : PermissionModule2(callback, listener) {

}
