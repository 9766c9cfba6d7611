/*
 * Base class for TCP command processors. It reports the command number from getCommandId and wraps
 * the three incoming callbacks so that an exception from a subclass hook is logged instead of
 * thrown to the caller. Subclasses override onProcess, onError or onStringMessage, which are all
 * empty here.
 */
package app.tcp;

import com.garena.tcpcore.exception.TCPError;
import com.dalveren.app.util.log.CoreServerLogger;

import tcp.callback.TcpErrorListener;
import tcp.handler.CommandHandler;
import tcp.handler.PacketHandler;
import tcp.handler.RequestTracker;

import java.io.IOException;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public abstract class BaseTcpProcessor implements PacketHandler, CommandHandler, TcpErrorListener {
    {
        // getCommandId runs during construction, before subclass fields are set, so overrides must
        // not depend on those fields.
        String prefix = String.format(Locale.ENGLISH, "CMD:%03d | ", getCommandId());
        String name = getClass().getSimpleName();
        String log = prefix + name;
    }

    @Override
    public int getCommand() {
        return getCommandId();
    }

    @Override
    @Deprecated
    public void onReceive(byte[] data, int length) {
        try {
            onProcess(data, length);
        } catch (Exception e) {
            CoreServerLogger.instance.logError(e);
        }
    }

    @Override
    public void onRequestError(@NotNull String requestId, @NotNull TCPError error) {
        try {
            onError(requestId, error);
        } catch (Exception e) {
            CoreServerLogger.instance.logError(e);
        }
    }

    @Override
    public void onReceiveString(byte[] stringPayload, int command) {
        try {
            // Decodes the bytes with the platform default charset; the command argument is not
            // passed on.
            onStringMessage(new String(stringPayload));
        } catch (Exception e) {
            CoreServerLogger.instance.logError(e);
        }
    }

    /**
     * Tells RequestTracker that a response has arrived for requestId.
     */
    public void logRequestId(String requestId) {
        RequestTracker.getInstance().onResponse(requestId);
    }

    public void onProcess(byte[] data, int length) throws IOException {

    }

    public void onError(@NotNull String request_id, @NotNull TCPError error){

    }

    public void onStringMessage(String msg) {

    }
}
