/*
 * A single-method contract that returns a string for a key, with the persist flag left to
 * implementations.
 */
package storage

interface PersistentValueProvider {
  fun provide(key: String, persist: Boolean): String
}
