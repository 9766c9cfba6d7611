/*
 * Declares a fetch step plus age-limited cache load, save and clear hooks.
 */
package network2

abstract class CacheableCall<RESP> {

    abstract suspend fun fetch(): Result<RESP>

    abstract suspend fun loadIfFresh(maxAge: Long): RESP?

    abstract suspend fun save(result: RESP)

    abstract suspend fun clear()
}
