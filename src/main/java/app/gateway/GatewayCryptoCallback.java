package app.gateway;

import android.util.Base64;

import org.json.JSONObject;

import java.util.Collections;

import app.crypto.ByteEncoder;
import app.gateway2.GatewayRequest;
import app.gateway2.GatewayResponse;
import com.ixbevo.basesdk.network.HttpUtil;

public class GatewayCryptoCallback implements ByteEncoder {

    /** The key exchange's request goes to the gateway's exchange path; the uuid the gateway answers is the exchange's reply. */
    @Override
    public String encode(byte[] bytes) {
        GatewayRequest<JSONObject> request = new GatewayRequest.GatewayRequestBuilder<JSONObject>().setPath("/base/v1/exchange_data")
                .setMethod("POST").setBody(Collections.singletonMap("data", Base64.encodeToString(bytes, Base64.NO_WRAP)))
                .setResponseType(JSONObject.class).build();
        GatewayResponse<JSONObject> response = HttpUtil.getSharedInstance().execute(request);
        return response.code == 0 && response.data != null ? response.data.optString("uuid") : "";
    }
}
