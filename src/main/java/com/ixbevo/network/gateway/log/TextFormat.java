package com.ixbevo.network.gateway.log;

import com.google.protobuf.MessageLiteOrBuilder;

import java.io.IOException;

/**
 * Text form of a protobuf message for the gateway's network log. Lite messages carry no
 * descriptors, so the text is the message's own field dump.
 */
public final class TextFormat {
    private TextFormat() {
    }

    public static void print(MessageLiteOrBuilder message, Appendable output) throws IOException {
        output.append('\n').append(message.toString());
    }
}
