/*
 * Accepts input whose first four peeked bytes equal the ".RMF" magic, as long as the reported
 * length is above four.
 */
package media.sniff;

import com.google.android.exoplayer2.extractor.ExtractorInput;
import media.io.MediaSniffer;

import java.io.IOException;
import java.util.Arrays;

/**
 * Sniffer for RealMedia files.
 */
public class RmfSniffer implements MediaSniffer {
  public final byte[] rmfMagic;

  public RmfSniffer() {
    this.rmfMagic = new byte[] {0x2E, 0x52, 0x4D, 0x46};  // ".RMF" in ASCII
  }

  @Override
  public boolean sniff(ExtractorInput i) throws IOException {
    // check the file size
    if (i.getLength() <= 4) {
      // Reached for lengths of four or less, including an unknown length of -1, so unsized streams
      // are never matched.
      return false;
    }

    // check the magic
    byte[] firstFourBytes = new byte[4];
    i.peekFully(firstFourBytes, 0, 4);
    return Arrays.equals(firstFourBytes, rmfMagic);
  }

  @Override
  public int getSniffLength() {
    return 4;
  }
}
