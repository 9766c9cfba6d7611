package app.gateway;

import android.util.Base64;

import java.util.Collections;

import app.crypto.ByteEncoder;
import app.gateway2.GatewayRequest;
import app.gateway2.GatewayResponse;
import com.ixbevo.basesdk.network.HttpUtil;

public class GatewayCryptoCallback implements ByteEncoder {

    /** The key exchange's request goes to the gateway's exchange path; what the gateway answers is the exchange's reply. */
    @Override
    public String encode(byte[] bytes) {
        GatewayRequest<String> request = new GatewayRequest.GatewayRequestBuilder<String>().setPath("/base/v1/exchange_data")
                .setMethod("POST").setBody(Collections.singletonMap("data", Base64.encodeToString(bytes, Base64.NO_WRAP)))
                .setResponseType(String.class).build();
        GatewayResponse<String> response = HttpUtil.getSharedInstance().execute(request);
        return response.code == 0 && response.data != null ? response.data : "";
    }
}
