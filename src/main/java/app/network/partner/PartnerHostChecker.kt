package app.network.partner

import okhttp3.Request

object PartnerHostChecker {

    var partnerHosts = listOf(
            "gqapartner.test.driverapp.example",
            "gpartner.test.driverapp.example",
            "gpartner.stage.driverapp.example",
            "gpartner.driverapp.example"
    )

    fun isPartnerHost(request: Request): Boolean {
        val host = request.url.host
        // A host counts if it is a listed name or a subdomain of one.
        return partnerHosts.any { host == it || host.endsWith(".$it") }
    }

}
