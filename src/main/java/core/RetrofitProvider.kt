/*
 * Supplies a Retrofit client per domain; callers must check the nullable result.
 */
package core

import retrofit2.Retrofit

interface RetrofitProvider {
    fun getRetrofitClient(domain: String): Retrofit?
}
