/*
 * Single-method listener that receives a String through onData.
 */
package app.text2

interface TextCallback {
    fun onData(data: String)
}
