/*
 * Contract for string storage addressed by a module name and a data key.
 */
package dns.storage

interface DataStore {
    fun read(module: String, dataKey: String): String?
    fun write(module: String, dataKey: String, value: String?)
}
