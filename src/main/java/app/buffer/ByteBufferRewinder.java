package app.buffer;

import androidx.annotation.NonNull;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import n1.e_2;

/**
 * Rewinder whose b() hands back the same buffer rewound to its start; a() has no resources to
 * release.
 */
public class ByteBufferRewinder implements e_2<ByteBuffer> {
    public final ByteBuffer buffer;

    public ByteBufferRewinder(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @NonNull
    @Override
    public ByteBuffer b() {
        ((Buffer) buffer).position(0);
        return buffer;
    }

    @Override
    public void a() {
        // Nothing to do.
    }

    public static class Factory implements e_2.a_2<ByteBuffer> {

        @NonNull
        @Override
        public e_2<ByteBuffer> a(final ByteBuffer data) {
            return new ByteBufferRewinder(data);
        }

        @NonNull
        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }
    }
}
