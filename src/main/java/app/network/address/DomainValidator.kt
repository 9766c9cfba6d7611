package app.network.address

/** Checks of the names and addresses the HTTP-DNS SDK handles. */
object DomainValidator {
    private val IPV4 = Regex("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$")
    private val DOMAIN = Regex("^(?=.{1,253}$)([a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,63}$")

    /** A host name worth resolving: a domain name, not an IP literal. */
    @JvmStatic
    fun isValid(host: String?): Boolean = isValidDomain(host)

    @JvmStatic
    fun isValidDomain(host: String?): Boolean = host != null && DOMAIN.matches(host)

    @JvmStatic
    fun isValidIp(ip: String?): Boolean = ip != null && IPV4.matches(ip)

    /** An IPv4 or IPv6 literal. */
    @JvmStatic
    fun isIpAddress(value: String?): Boolean =
        value != null && (isValidIp(value) || (value.contains(':') && value.all { it.isLetterOrDigit() || it == ':' || it == '.' }))
}
