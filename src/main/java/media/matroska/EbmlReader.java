/*
 * Decides whether an input looks like an EBML stream by peeking at its first bytes without
 * consuming them. sniffEbmlHeader scans up to 1024 bytes for the header element ID and reads the
 * header size with readVarint. It then walks the header's children, peeking each ID and size and
 * advancing the peek position over each payload. The shared position field counts the bytes peeked
 * from the start. readVarint adds to it, and the sniff compares it against the header's end.
 */
package media.matroska;

import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.IOException;

import com.google.android.exoplayer2.extractor.ExtractorInput;

/**
 * Peeks at the start of an input to check whether it begins with an EBML header.
 */
public final class EbmlReader {
    /**
     * Offset from the start of the input of the next byte to peek; sniffEbmlHeader sets it to 4
     * after its first peek.
     */
    public int position;
    public final ParsableByteArray scratch = new ParsableByteArray(8);

    /**
     * Peeks a variable-length integer and returns its value, or {@link Long#MIN_VALUE} if the first byte is zero.
     */
    public final long readVarint(ExtractorInput input) throws IOException {
        // peekFully moves the peek position forward, so the second peek below continues at the
        // varint's second byte.
        input.peekFully(this.scratch.getData(), 0, 1);
        int firstByte = this.scratch.getData()[0] & 255;
        if (firstByte == 0) {
            return Long.MIN_VALUE;
        }
        int lengthMask = 128;
        int extraBytes = 0;
        // Example: first byte 0x42 is 01000010. Mask 128 misses and 64 hits, so extraBytes is 1
        // and the varint is two bytes long.
        while ((firstByte & lengthMask) == 0) {
            lengthMask >>= 1;
            extraBytes++;
        }
        // Clears the length-marker bit, so 0x42 becomes 0x02; the following bytes are then
        // appended big-endian.
        int value = firstByte & (~lengthMask);
        input.peekFully(this.scratch.getData(), 1, extraBytes);
        for (int i = 0; i < extraBytes; i++) {
            value = (this.scratch.getData()[i + 1] & 255) + (value << 8);
        }
        this.position += extraBytes + 1;
        return value;
    }

    public boolean sniffEbmlHeader(ExtractorInput input) throws IOException {
        long inputLength = input.getLength();
        long searchLimit = 1024;
        // An unknown length is -1. A known length of 1024 or less caps the search at the input's
        // end.
        if (inputLength != -1 && inputLength <= 1024) {
            searchLimit = inputLength;
        }
        int bytesToSearch = (int) searchLimit;
        input.peekFully(this.scratch.getData(), 0, 4);
        long tag = this.scratch.readUnsignedInt();
        this.position = 4;
        // Scan byte by byte for the EBML header element ID (0x1A45DFA3).
        while (true) {
            if (tag == 440786851) {
                break;
            }
            int nextPosition = this.position + 1;
            this.position = nextPosition;
            if (nextPosition == bytesToSearch) {
                return false;
            }
            input.peekFully(this.scratch.getData(), 0, 1);
            // Shifts in the next byte and keeps the low 32 bits, so tag always holds the last four
            // bytes peeked.
            tag = ((tag << 8) & 4294967040L) | (this.scratch.getData()[0] & 255);
        }
        long headerSize = readVarint(input);
        // The position now points just past the size field, where the header's children begin.
        long headerStart = this.position;
        if (headerSize != Long.MIN_VALUE) {
            // A header that would reach or pass the end of the input is rejected.
            if (inputLength != -1 && headerStart + headerSize >= inputLength) {
                return false;
            }
            // Walk the header's child elements; each is an ID followed by a size.
            while (true) {
                long currentPosition = this.position;
                if (currentPosition >= headerStart + headerSize) {
                    break;
                }
                if (readVarint(input) == Long.MIN_VALUE) {
                    return false;
                }
                long elementSize = readVarint(input);
                // Rejects a size whose first byte was zero (Long.MIN_VALUE) and any size too large
                // to skip as an int.
                if (elementSize < 0 || elementSize > 2147483647L) {
                    return false;
                }
                if (elementSize != 0) {
                    int skipBytes = (int) elementSize;
                    input.advancePeekPosition(skipBytes);
                    this.position += skipBytes;
                }
            }
            // True only when the children end exactly at the header's end; a child whose payload
            // overshoots it fails.
            return this.position == headerStart + headerSize;
        }
        return false;
    }
}
