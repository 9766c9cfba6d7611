/*
 * Adds no members; TextProvider receives the TextCallback and supplies all behavior.
 */
package app.provider3

import app.text2.TextCallback
import app.text2.TextProvider

class ProviderAdapterB(callback: TextCallback) : TextProvider(callback) {

}
