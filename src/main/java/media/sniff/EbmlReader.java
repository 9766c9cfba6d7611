package media.sniff;

import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.extractor.ExtractorInput;

import java.io.IOException;

/**
 * Reads and verifies the EBML header of Matroska files.
 */
public final class EbmlReader {

  public final ParsableByteArray scratch;
  public int position;

  public EbmlReader() {
    scratch = new ParsableByteArray(8);
  }

  /**
   * read a EBML "var int" containing the element length
   */
  public final long readVarInt(ExtractorInput i) throws IOException {
    i.peekFully(scratch.getData(), 0, 1);
    int firstByte = scratch.getData()[0] & 0xFF;
    if (firstByte == 0) {
      return Long.MIN_VALUE;
    }
    int mask = 0x80;
    int length = 0;
    while ((firstByte & mask) == 0) {
      mask >>= 1;
      length++;
    }
    firstByte &= ~mask;

    i.peekFully(scratch.getData(), 1, length);
    for (int j = 0; j < length; j++) {
      firstByte = (firstByte << 8) + (scratch.getData()[j + 1] & 0xFF);
    }
    position += 1 + length;
    return firstByte;
  }

  /**
   * verify if the leading EBML is valid
   */
  public boolean probeEbml(ExtractorInput i) throws IOException {

    long inputLength = i.getLength();
    // The ID search is capped at 1024 bytes, or at the input length when that is known and
    // smaller.
    int bytesToSearch = (int) (inputLength == -1L || inputLength > 1024 ? 1024
            : inputLength);

    // read the first four bytes and search for the EBML header ID
    byte[] head = scratch.getData();
    i.peekFully(head, 0, 4);
    long tag = scratch.readUnsignedInt();

    position = 4;
    // Slides a four-byte window one byte at a time looking for the EBML ID, giving up at
    // bytesToSearch.
    while (tag != 0x1A45DFA3) {
      if (++position == bytesToSearch) {
        return false;
      }
      i.peekFully(scratch.getData(), 0, 1);
      tag = (tag << 8) & 0xFFFFFF00L | (scratch.getData()[0] & 0xFF);
    }

    long headerSize = readVarInt(i);
    long headerStart = position;
    // When the length is known, the header must end before the end of input.
    if (headerSize == Long.MIN_VALUE ||
        (inputLength != -1L && headerStart + headerSize >= inputLength)) {
      return false;
    }
    // skip the child elements
    while (position < headerStart + headerSize) {
      // read the EBML element Id
      if (readVarInt(i) == Long.MIN_VALUE) {
        return false;
      }
      // read EBML element length
      long elementLength = readVarInt(i);
      // Element lengths must fit in an int because advancePeekPosition takes one.
      if (elementLength < 0 || elementLength > Integer.MAX_VALUE) {
        return false;
      }
      if (elementLength != 0) {
        i.advancePeekPosition((int) elementLength);
        position += elementLength;
      }
    }

    // Children must end exactly at the header end. Overshooting rejects the input.
    return position == headerStart + headerSize;
  }
}
