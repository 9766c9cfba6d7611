/*
 * Callback that receives one DnsConfigData per onEvent call.
 */
package listener;

import dns.config.DnsConfigData;

public interface EventListener2 {

  void onEvent(DnsConfigData dnsConfigData);
}
