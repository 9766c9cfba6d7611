/*
 * Peeks at the input to recognise a RIFF AVI header: the four magic bytes, then a positive
 * little-endian chunk size, then three format bytes compared with "AVI". Each peekFully continues
 * from where the previous peek ended, so the three checks read bytes 0-3, 4-7 and 8-10 in turn.
 */
package media.sniff;

import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import media.io.MediaSniffer;

import java.io.IOException;
import java.util.Arrays;

/**
 * Sniffing utils for RIFF AVI files.
 */
public class RiffSniffer implements MediaSniffer {
  public final ParsableByteArray scratch;
  public final byte[] riffMagic;

  public RiffSniffer() {
    riffMagic = new byte[] {0x52, 0x49, 0x46, 0x46};  // "RIFF" in ASCII
    scratch = new ParsableByteArray(4);
  }

  @Override
  public boolean sniff(ExtractorInput i) throws IOException {
    // An unknown length of -1 also fails this test, so streams without a reported size are never
    // matched.
    if (i.getLength() <= 12) {
      return false;
    }

    byte[] firstFourBytes = new byte[4];
    i.peekFully(firstFourBytes, 0, 4);
    if (!Arrays.equals(firstFourBytes, riffMagic)) {
      return false;
    }

    i.peekFully(scratch.getData(), 0, 4);
    scratch.setPosition(0);
    int chunkSize = scratch.readLittleEndianInt();
    if (chunkSize <= 0) {
      return false;
    }
    scratch.reset(4);

    i.peekFully(scratch.getData(), 0, 3);
    int format = scratch.readUnsignedInt24();

    return format == 0x415649;  // "AVI" in ASCII
  }

  @Override
  public int getSniffLength() {
    return 3;
  }
}
