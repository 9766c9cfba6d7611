/*
 * Reads one EBML variable-length integer from an input, where the first set bit of the first byte
 * gives the total length. read works in two states: in state 0 no byte of the current varint has
 * been read, and in state 1 its first byte and length are held in buffer. Because state becomes 1
 * before the remaining bytes are read, a call interrupted by an IOException resumes on the next
 * call without rereading the first byte.
 */
package media.matroska;

import java.io.IOException;

import com.google.android.exoplayer2.extractor.ExtractorInput;

public final class VarintReader {
    public static final long[] lengthMasks = {128L, 64L, 32L, 16L, 8L, 4L, 2L, 1L};
    public final byte[] buffer = new byte[8];
    public int length;
    public int state;

    /**
     * Example: bytes {0x81} with length 1 and removeLengthMask true give 0x81 & ~0x80 = 1; with
     * removeLengthMask false the marker bit stays and the result is 0x81.
     */
    public static long assembleValue(byte[] bytes, int length, boolean removeLengthMask) {
        long value = bytes[0] & 0xFFL;
        if (removeLengthMask) {
            value &= ~lengthMasks[length - 1];
        }
        for (int i = 1; i < length; i++) {
            value = (value << 8) | (bytes[i] & 0xFFL);
        }
        return value;
    }

    /**
     * Returns the total varint length encoded by the first byte, or -1 if no length bit is set.
     */
    public static int findLengthMask(int firstByte) {
        // Example: 0x1A is 00011010. Masks 128, 64 and 32 miss and 16 hits at index 3, so the
        // length is 4. A zero byte returns -1.
        int i = 0;
        while (true) {
            long[] masks = lengthMasks;
            if (i < masks.length) {
                if ((masks[i] & firstByte) != 0) {
                    return i + 1;
                }
                i++;
            } else {
                return -1;
            }
        }
    }

    /**
     * Length in bytes, first byte included, of the varint last started by read.
     */
    public int getLength() {
        return this.length;
    }

    /**
     * Reads a varint. Returns -1 at the end of input and -2 if the varint is longer than
     * {@code maximumAllowedLength}.
     */
    public long read(ExtractorInput input, boolean allowEndOfInput, boolean removeLengthMask, int maximumAllowedLength)
            throws IOException {
        if (this.state == 0) {
            if (!input.readFully(this.buffer, 0, 1, allowEndOfInput)) {
                return -1L;
            }
            int parsedLength = findLengthMask(this.buffer[0] & 0xFF);
            this.length = parsedLength;
            if (parsedLength != -1) {
                this.state = 1;
            } else {
                throw new IllegalStateException("No valid varint length mask found");
            }
        }
        int currentLength = this.length;
        // An over-long varint resets state but leaves its remaining bytes unread in the input.
        if (currentLength > maximumAllowedLength) {
            this.state = 0;
            return -2L;
        }
        if (currentLength != 1) {
            input.readFully(this.buffer, 1, currentLength - 1);
        }
        this.state = 0;
        return assembleValue(this.buffer, this.length, removeLengthMask);
    }

    public void reset() {
        this.state = 0;
        this.length = 0;
    }
}
