/*
 * Static accessors that take a TokenHelpers; each throws NullPointerException whenever it is
 * called.
 */
package app.token

class TokenHelpers {
    companion object {
        @JvmStatic
        fun tokenStore(helpers: TokenHelpers): TokenStorage = throw NullPointerException()

        @JvmStatic
        fun tokenExpiry(helpers: TokenHelpers): Long = throw NullPointerException()
    }
}
