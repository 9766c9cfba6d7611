/*
 * Adapts the service-loaded INetworkService to RetrofitProvider, and returns null when that
 * service cannot be loaded or has no client for the domain.
 */
package app.logging3

import app.services.SpearServiceLoader
import com.dalveren.android.network.service.INetworkService
import core.RetrofitProvider
import retrofit2.Retrofit

class RetrofitClientProvider : RetrofitProvider {

    override fun getRetrofitClient(domain: String): Retrofit? {
        return SpearServiceLoader.getService(INetworkService::class.java)
            ?.getRetrofitClient(domain)
    }
}
