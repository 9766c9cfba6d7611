package media.sniff;

import media.io.MediaInput;
import media.io.MediaSniffer;

import java.io.IOException;

/**
 * Sniffer for Matroska files, checks the leading EBML header.
 */
public class MatroskaSniffer implements MediaSniffer {
  @Override
  public final boolean sniff(MediaInput input) throws IOException {
    // A fresh reader per call keeps position from carrying over between sniffs.
    return new EbmlReader().probeEbml(input);
  }

  @Override
  public int getSniffLength() {
    return 2;
  }
}
