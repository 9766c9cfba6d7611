/*
 * Gson model holding the nullable list of server certificate entries read from
 * server_cert_info_list.
 */
package netconfig

import com.google.gson.annotations.SerializedName

data class ServerCertConfig (
    @SerializedName("server_cert_info_list") val serverCertInfoList: List<ServerCertInfo>?
)
