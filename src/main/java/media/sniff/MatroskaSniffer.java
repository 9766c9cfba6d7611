package media.sniff;

import com.google.android.exoplayer2.extractor.ExtractorInput;
import media.io.MediaSniffer;

import java.io.IOException;

/**
 * Sniffer for Matroska files, checks the leading EBML header.
 */
public class MatroskaSniffer implements MediaSniffer {
  @Override
  public final boolean sniff(ExtractorInput input) throws IOException {
    // A fresh reader per call keeps position from carrying over between sniffs.
    return new EbmlReader().probeEbml(input);
  }

  @Override
  public int getSniffLength() {
    return 2;
  }
}
