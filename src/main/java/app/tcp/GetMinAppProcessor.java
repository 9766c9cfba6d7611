/*
 * Handles responses to the minimum app version command. It decodes a ResponseCommon, marks its
 * request as answered, and logs the error code when it is not OK. parse decodes the same message
 * for callers that need its request id paired with it.
 */
package app.tcp;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.logging2.LogManager;
import com.dalveren.app.network.CoreServer;
import com.dalveren.protocol.action.Command;
import com.dalveren.protocol.action.Errcode;
import com.dalveren.protocol.action.ResponseCommon;
import proto.wire.MessageParser;

import java.io.IOException;

public class GetMinAppProcessor extends BaseTcpProcessor implements MessageParser<ResponseCommon> {
    @NonNull
    @Override
    public Pair<String, ResponseCommon> parse(@Nullable byte[] bytes) throws IOException {
        // Null input is reported as an IOException instead of being passed to the decoder.
        if (bytes == null) {
            throw new IOException("GetMinAppProcessor parse: no data");
        }
        ResponseCommon responseCommon = CoreServer.instance.getWire().parseFrom(bytes, 0, bytes.length, ResponseCommon.class);
        return new Pair<>(responseCommon.requestid, responseCommon);
    }

    @Override
    public void onProcess(byte[] data, int length) throws IOException {
        // Only the first length bytes of data are decoded.
        ResponseCommon responseCommon = CoreServer.instance.getWire().parseFrom(data, 0, length, ResponseCommon.class);
        // The request is marked answered before the result is checked, so failures are tracked as
        // responses too.
        logRequestId(responseCommon.requestid);
        if (!isSuccess(responseCommon)) {
            LogManager.logInfo("GetMinAppProcessor", () -> getLogMessage(responseCommon));
        }
    }

    public static String getLogMessage(ResponseCommon commonResult) {
        return "GetMinAppProcessor onProcess response.errcode " + commonResult.errcode;
    }

    @Override
    public int getCommandId() {
        return Command.CMD_GET_MIN_APPVERSION.getValue();
    }


    public final boolean isSuccess(ResponseCommon result) {
        // Success means errcode's int value equals Errcode.OK's value; any other code is treated
        // as failure.
        return result.errcode.intValue() == Errcode.OK.getValue();
    }
}
