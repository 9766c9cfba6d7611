/*
 * Declares how hosts are added, prefetched in bulk and looked up for IPs.
 */
package app.hostresolver

interface HostResolver {

    fun addHost(host: String)

    fun prefetchHosts(hostList: List<String>)

    fun getHostIps(host: String): ArrayList<String>?
}
