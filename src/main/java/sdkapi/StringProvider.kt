/*
 * Exposes a single string value through a read-only property.
 */
package sdkapi

interface StringProvider {
    val value: String
}
