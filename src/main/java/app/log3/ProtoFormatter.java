/*
 * Renders protobuf messages for the formatter chain. A Wire message is written through its
 * toString. A protobuf-lite message is written as its simple class name, followed by
 * TextFormat.print output inside braces. Null and all other objects return false so the next
 * formatter can try.
 */
package app.log3;

import com.squareup.wire.Message;
import com.google.protobuf.MessageLiteOrBuilder;
import com.ixbevo.network.gateway.log.TextFormat;

import java.io.IOException;

import logging.Logger2;
import http.headers.LogUtils2;

import com.google.protobuf.MessageLite;

public class ProtoFormatter implements LogFormatter
{
    @Override
    public boolean format(final StringBuilder sb, final Object o) {
        if (o == null) {
            return false;
        }
        if (Message.class.isAssignableFrom(o.getClass())) {
            LogUtils2.appendFormatted(sb, o.toString());
            sb.append("\n");
            return true;
        }
        if (!MessageLite.class.isAssignableFrom(o.getClass())) {
            return false;
        }
        sb.append(o.getClass().getSimpleName());
        sb.append(" {");
        try {
            TextFormat.print((MessageLiteOrBuilder)o, sb);
        }
        catch (IOException ex) {
            Logger2.error("PBLogFormatter", ex);
            sb.append("exception: ");
            sb.append(ex);
            sb.append("\n");
            sb.append(o);
        }
        sb.append("}\n");
        return true;
    }
}
