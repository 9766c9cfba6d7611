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
        // This is a substring match, so any host containing a listed name counts.
        return partnerHosts.any { host.contains(it) }
    }

}
