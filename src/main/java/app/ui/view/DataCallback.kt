/*
 * Callback that receives one non-null result of type T.
 */
package app.ui.view

interface DataCallback<T: Any> {
    fun onDataReceived(data: T)
}
