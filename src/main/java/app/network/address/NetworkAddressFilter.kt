/*
 * Resolves host strings with InetAddress.getByName and compares their raw address bytes with the
 * list that DnsManager returns. filterReachable returns a new list of the entries that match.
 * removeDuplicates edits a list in place, dropping later entries that resolve to the same bytes as
 * an earlier one. An entry that fails to resolve is treated as not reachable and is never removed
 * as a duplicate. getInstance returns the object itself for Java callers.
 */
package app.network.address

import android.text.TextUtils
import net.zalrorix.DnsManager
import java.net.InetAddress
import java.util.Arrays

object NetworkAddressFilter {
    @JvmStatic fun getInstance() = this
    fun filterReachable(addresses: ArrayList<String>?): List<String>? {
        // A null or empty input gives null, but a non-empty input with no matches gives an empty
        // list.
        if (addresses == null || addresses.isEmpty()) {
            return null
        }
        val reachableAddresses = ArrayList<String>()
        for (address in addresses) {
            if (!isReachable(address)) continue
            reachableAddresses.add(address)
        }
        return reachableAddresses
    }

    fun removeUnreachable(addresses: ArrayList<String>?) {
        if (addresses == null || addresses.isEmpty()) {
            return
        }
        val unreachableAddressIterator = addresses.iterator()
        while (unreachableAddressIterator.hasNext()) {
            val address = unreachableAddressIterator.next()
            if (!isReachable(address)) continue
            unreachableAddressIterator.remove()
        }
    }

    fun resolveAddress(address: String?): InetAddress? {
        if (TextUtils.isEmpty(address)) {
            return null
        }
        var inetAddress: InetAddress? = null
        // getByName may block on a DNS lookup, and any exception leaves the result null.
        try {
            inetAddress = InetAddress.getByName(address)
        } catch (e: Exception) {
        }
        return inetAddress
    }

    // True when the resolved address matches one of the DNS manager's addresses.
    fun isReachable(address: String?): Boolean {
        if (TextUtils.isEmpty(address)) {
            return false
        }
        val inetAddress = NetworkAddressFilter.resolveAddress(address)
        if (null == inetAddress) {
            return false
        }
        val reachableAddressList = DnsManager.instance.getInetAddresses()
        if (null != reachableAddressList) {
            for (reachableAddress in reachableAddressList) {
                // Byte arrays of different lengths never match, so an IPv4 address never equals an
                // IPv6 one.
                if (!Arrays.equals(reachableAddress.address, inetAddress.address)) continue
                return true
            }
        }
        return false
    }

    fun removeDuplicates(addresses: ArrayList<String>) {
        if (addresses.isEmpty()) {
            return
        }
        var i = 0
        while (i < addresses.size) {
            // i is advanced before listIterator(i), so the inner scan starts just after the
            // current entry. For example, with ["a","b","a"] where a resolves, the scan from index
            // 1 removes index 2 and the list shrinks to two entries.
            val address = addresses[i++]
            val inetAddress = NetworkAddressFilter.resolveAddress(address)
            // A null DNS list makes every entry skip, so nothing is removed.
            if (null == inetAddress || null == DnsManager.instance.getInetAddresses()) continue
            val iterator = addresses.listIterator(i)
            while (iterator.hasNext()) {
                val otherAddress = iterator.next()
                val otherInetAddress = NetworkAddressFilter.resolveAddress(otherAddress)
                if (null == otherInetAddress || !Arrays.equals(
                        otherInetAddress.address,
                        inetAddress.address
                    )
                ) continue
                iterator.remove()
            }
        }
    }
}
