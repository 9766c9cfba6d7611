/*
 * Prefetches host resolution for a configured list of domains off the calling thread. preloadAsync
 * posts one task to the DnsManager executor. That task reads the preload list from settings and,
 * when it is not null, passes it to resolveDomains. resolveDomains keeps only names that pass both
 * DomainValidator and the config provider's host allow check, then prefetches them in one batch.
 */
package network.preload

import app.network.address.DomainValidator
import app.network.address.Logger2
import net.zalrorix.DnsManager

object DomainPreloader {

    fun resolveDomains(domains: List<String>) {
        val start = System.currentTimeMillis()
        val filteredDomains = mutableListOf<String>()

        for (i in domains.indices) {
            val domain = domains[i]
            if (DomainValidator.isValid(domain) && DnsManager.instance.configProvider.isHostAllowed(domain)
            ) {
                filteredDomains.add(domain)
            }
        }
        // When nothing survives the filter, including on empty input, the method returns before
        // prefetching and logs no timing.
        if (filteredDomains.size == 0) {
            return
        }
        DnsManager.instance.hostResolver.prefetchHosts(filteredDomains)
        Logger2.log(
            "PreloadDomains",
            "FuncStub >>> Thread:${Thread.currentThread().id}" + "  resolveDomains stub2 :${(System.currentTimeMillis() - start)}"
        )
    }

    @JvmStatic
    fun preloadAsync() {
        DnsManager.instance.executor.execute(DomainPreloadTask)
    }

    private object DomainPreloadTask : Runnable {
        override fun run() {
            val domains: List<String>? = DnsManager.instance.settings.preloadDomains()
            domains?.let {
                Logger2.log(
                    "PreloadDomains",
                    "preload domains $it in Thread:${Thread.currentThread().id} "
                )
                resolveDomains(it)
            }
        }
    }


}
