/*
 * A marker object whose text says a lazy value is still unset.
 */
package app.util3

object UninitializedValue {
  override fun toString(): String = "Lazy value not initialized yet."
}
