package media.io;

import com.google.android.exoplayer2.extractor.ExtractorInput;

import java.io.IOException;

/**
 * Tells whether an input holds one container format by peeking at its first bytes.
 */
public interface MediaSniffer {
  /** True when the input's start looks like this sniffer's format. */
  boolean sniff(ExtractorInput input) throws IOException;

  /** How many bytes the sniffer needs at least. */
  int getSniffLength();
}
