package media.sniff;

import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import media.io.MediaSniffer;

import java.io.IOException;

/**
 * Sniffing utils for FLV.
 */
public class AdtsSniffer implements MediaSniffer {

  public final ParsableByteArray scratch;

  public AdtsSniffer() {
    scratch = new ParsableByteArray(4);
  }

  @Override
  public boolean sniff(ExtractorInput i) throws IOException {
    // check byte (0-2)
    i.peekFully(scratch.getData(), 0, 3);
    scratch.setPosition(0);
    // The first three bytes must spell "FLV".
    if (scratch.readUnsignedInt24() != 0x464C56) {  // "FLV" as an integer
      return false;
    }

    // check the version and flags bytes (3-4)
    i.peekFully(scratch.getData(), 0, 2);
    scratch.setPosition(0);
    // Every bit of 0xfa in the two bytes, read as a big-endian short, must be clear: 0x0105
    // passes, 0x0108 fails.
    if ((scratch.readUnsignedShort() & 0xfa) != 0) {
      return false;
    }

    // skip to the offset and check that the following size is zero
    i.peekFully(scratch.getData(), 0, 4);
    scratch.setPosition(0);
    // This field gives an offset from the start of input. The four bytes found there must be zero.
    int streamSize = scratch.readInt();
    // The peek restarts at the input start, so the advance is measured from byte 0.
    i.resetPeekPosition();
    i.advancePeekPosition(streamSize);
    i.peekFully(scratch.getData(), 0, 4);
    scratch.setPosition(0);
    return scratch.readInt() == 0;
  }

  @Override
  public int getSniffLength() {
    return 1;
  }
}
