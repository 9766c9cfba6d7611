package app.logging3

import app.services.SpearServiceLoader
import com.dalveren.android.network.service.INetworkService
import core.RetrofitProvider
import fp0.s_2

class RetrofitClientProvider : RetrofitProvider {

    /**
     * Returns null when no network service is loaded, instead of throwing.
     */
    override fun getRetrofitClient(domain: String): s_2? {
        return SpearServiceLoader.getService(INetworkService::class.java)
            ?.getRetrofitClient(domain)
    }
}
