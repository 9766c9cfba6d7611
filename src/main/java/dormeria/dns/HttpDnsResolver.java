/*
 * Resolves host names for OkHttp by asking the HttpDNS singleton for address strings and turning
 * each into InetAddress objects, using OkHttp's system resolver when the singleton returns null or
 * an empty list.
 */
package dormeria.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import com.dalveren.httpdns.HttpDNS;

import okhttp3.Dns;

public class HttpDnsResolver implements Dns {

    // Falls back to the system resolver when no addresses are known for the host.
    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        List<String> resolveHosts = HttpDNS.getInstance().getIPByDomain(host);
        if (resolveHosts == null || resolveHosts.size() == 0) {
            return Dns.SYSTEM.lookup(host);
        }
        ArrayList<InetAddress> arrayList = new ArrayList<>();
        Iterator<String> iterator = resolveHosts.iterator();
        while (iterator.hasNext()) {
            // Every address found for every string is added in order. An UnknownHostException from
            // any string ends the lookup with no partial list.
            arrayList.addAll(Arrays.asList(InetAddress.getAllByName(iterator.next())));
        }
        return arrayList;
    }
}
