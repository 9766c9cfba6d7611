// Stand-in for Cronet's API (org.chromium.net): upload providers over bytes in memory.
package org.chromium.net;

import java.nio.ByteBuffer;

public final class UploadDataProviders {
    private UploadDataProviders() {}

    public static UploadDataProvider create(byte[] data) {
        return create(data, 0, data.length);
    }

    public static UploadDataProvider create(byte[] data, int offset, int length) {
        final ByteBuffer all = ByteBuffer.wrap(data, offset, length).slice();
        return new UploadDataProvider() {
            @Override
            public long getLength() {
                return all.limit();
            }

            @Override
            public void read(UploadDataSink sink, ByteBuffer buffer) {
                int n = Math.min(buffer.remaining(), all.remaining());
                ByteBuffer part = all.duplicate();
                part.limit(part.position() + n);
                buffer.put(part);
                all.position(all.position() + n);
                sink.onReadSucceeded(false);
            }

            @Override
            public void rewind(UploadDataSink sink) {
                all.position(0);
                sink.onRewindSucceeded();
            }
        };
    }
}
