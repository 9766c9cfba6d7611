// Stand-in backend (see Backend): the HTTP-DNS service under "httpdns/": its server config (the
// resolver IPs and the root domains it serves) and the resolve requests, answered from real state:
// every host under a served root domain lives on this machine, each answer is kept and counted.
package stubs.backend;

import com.google.gson.JsonElement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class HttpDnsEndpoints implements Backend.Part {

    /** The root domains the app's hosts stand under (GlobalConfig's "marketplace." + country domain). */
    public static final List<String> ROOT_DOMAINS = List.of("marketplace.co.id");

    /** host -> how many times it was resolved, per running backend. */
    private static final Map<Backend, Map<String, AtomicInteger>> LOOKUPS = new ConcurrentHashMap<>();

    public static Map<String, AtomicInteger> lookups(Backend backend) {
        return LOOKUPS.get(backend);
    }

    @Override
    public void register(Backend backend) {
        Map<String, AtomicInteger> lookups = new ConcurrentHashMap<>();
        LOOKUPS.put(backend, lookups);
        backend.route("GET", "httpdns/v2/config", req -> {
            Map<String, Object> dns = new LinkedHashMap<>();
            dns.put("config_query_interval_second", 300);
            dns.put("degrade_period_second", 60);
            dns.put("freq_limit", 10);
            dns.put("not_support_domains", List.of());
            dns.put("server_ips", List.of("127.0.0.1"));
            dns.put("support_root_domains", ROOT_DOMAINS);
            dns.put("last_update_time", 0);
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("version", "1");
            body.put("success", true);
            body.put("result", Map.of("dns_httpdns", dns));
            return Response.json(body);
        });
        backend.route("POST", "httpdns/v2/resolve", req -> {
            List<Map<String, Object>> answers = new ArrayList<>();
            for (JsonElement item : req.json().getAsJsonArray()) {
                String host = item.getAsJsonObject().get("host").getAsString();
                if (ROOT_DOMAINS.stream().noneMatch(host::endsWith)) {
                    continue;
                }
                lookups.computeIfAbsent(host, h -> new AtomicInteger()).incrementAndGet();
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("version", 1);
                answer.put("host", host);
                answer.put("client_ip", "127.0.0.1");
                answer.put("ips", List.of("127.0.0.1"));
                answer.put("ttl", 60);
                answer.put("ttl_max", 300);
                answer.put("domain_resolve_time", 0);
                answers.add(answer);
            }
            return Response.json(answers);
        });
    }
}
