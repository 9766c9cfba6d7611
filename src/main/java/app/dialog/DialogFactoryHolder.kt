/*
 * Process-wide slot for one DialogFactory. getFactory returns null until setFactory is called, and
 * passing null clears it.
 */
package app.dialog

object DialogFactoryHolder {
    private var factory: DialogFactory? = null

    fun getFactory(): DialogFactory? = factory

    fun setFactory(factory: DialogFactory?) {
        this.factory = factory
    }

}
