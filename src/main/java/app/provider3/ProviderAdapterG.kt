/*
 * Adds no members; ModuleFactory receives the RequestHandler and supplies all behavior.
 */
package app.provider3

import app.module.base.ModuleFactory
import app.module.base.RequestHandler

class ProviderAdapterG(creator: RequestHandler) : ModuleFactory(creator) {

}
