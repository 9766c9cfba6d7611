/*
 * Adds no members; DataModuleFactory receives the DataHandler and supplies all behavior.
 */
package app.provider3

import app.module.factory.DataHandler
import app.module.factory.DataModuleFactory

class ProviderAdapterO(callback: DataHandler) : DataModuleFactory(callback) {

}
