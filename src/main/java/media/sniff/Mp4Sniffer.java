package media.sniff;

import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import media.io.MediaSniffer;

import java.io.IOException;

/**
 * Sniffer for mp4 files.
 */
public class Mp4Sniffer implements MediaSniffer {
  /**
   * To avoid performance impact, only search the leading boxes.
   */
  public static boolean sniffBoxes(ExtractorInput i, boolean fragmented) throws IOException {
    // Walks boxes within the first 4096 bytes, or the input length if smaller. The range is
    // extended by a moov's size so its children get scanned. The method returns true only if a
    // compatible ftyp brand is seen and the fragmentation matches the fragmented argument.
    long inputLength = i.getLength();
    int bytesToSearch =
        (int) (inputLength == -1L || inputLength > 4096 ? 4096 : inputLength);
    boolean compatibleBrandSeen = false;
    boolean isFragmented = false;
    ParsableByteArray atomData = new ParsableByteArray(64);
    int bytesSearched = 0;
    while (bytesSearched < bytesToSearch) {
      atomData.reset(8);
      i.peekFully(atomData.getData(), 0, 8);
      long atomSize = atomData.readUnsignedInt();
      int atomType = atomData.readInt();
      int headerSize = 8;
      // A size of 1 means a 64-bit size follows, so the header grows to 16 bytes.
      if (atomSize == 1L) {
        // The extended atom size is in the next eight bytes
        i.peekFully(atomData.getData(), 8, 8);
        headerSize += 8;
        atomData.setLimit(headerSize);
        atomSize = atomData.readUnsignedLongToLong();
      } else if (atomSize == 0) {
        // if the atom size is 0, it reaches the end of the input or the file.
        long endPosition = i.getLength();
        if (endPosition != -1L) {
          // A size of 0 means the box runs to the end of input. The peek position is already past
          // the header, so the header is added back. With an unknown length the size stays 0 and
          // fails the check below.
          atomSize = endPosition - i.getPeekPosition() + headerSize;
        }
      }

      if (inputLength != -1L && bytesSearched + atomSize > inputLength) {
        return false;
      }

      // A size below the header size rejects the input. This also stops a zero-size box of unknown
      // length.
      if (atomSize < headerSize) {
        return false;
      }

      bytesSearched += headerSize;

      if (atomType == 0x6D6F6F76) {  // moov
        // 'moov' atom encountered, extend the searching size
        bytesToSearch += (int) atomSize;
        if (inputLength != -1L && bytesToSearch > inputLength) {
          // stop if the end of file is reached
          bytesToSearch = (int) inputLength;
        }
        // continue with the boxes inside the moov
        continue;
      } else if (atomType == 0x6D6F6F66 || atomType == 0x6D766578) {  // moof, mvex
        // 'moof' or 'mvex' atom encountered, the file is fragmented
        isFragmented = true;
        break;
      } else if (bytesSearched + (atomSize - headerSize) >= bytesToSearch) {
        // the atom reaches beyond the search range
        break;
      }

      // A box of size 32 with an 8-byte header has 24 data bytes.
      int atomDataSize = (int) (atomSize - headerSize);
      bytesSearched += atomDataSize;
      if (atomType == 0x66747970) {  // ftyp
        // ftyp must hold at least a major brand and a minor version.
        if (atomDataSize < 8) {
          // atom data too small
          return false;
        }
        atomData.reset(atomDataSize);
        i.peekFully(atomData.getData(), 0, atomDataSize);
        // check the brands of the atom data
        for (int j = 0; j < atomDataSize / 4; j++) {
          if (j == 1) {
            // skip the minor version
            atomData.skipBytes(4);
          } else if (isCompatibleBrand(atomData.readInt())) {
            compatibleBrandSeen = true;
            break;
          }
        }
        if (!compatibleBrandSeen) {
          // file type not compatible
          return false;
        }
      } else if (atomDataSize != 0) {
        i.advancePeekPosition(atomDataSize);
      }
    }
    return compatibleBrandSeen && fragmented == isFragmented;
  }

  /**
   *
   * @param brand The backwards compatible brand of the file.
   * @return Whether the brand is accepted.
   */
  public static boolean isCompatibleBrand(int brand) {
    // Accept all brands starting with '3gp'.
    if (brand >>> 8 == 0x336770) {
      return true;
    }

    for (int compatibleBrand : compatibleBrands) {
      if (compatibleBrand == brand) {
        return true;
      }
    }
    return false;
  }

  /** Brands accepted in the ftyp atom. */
  public static final int[] compatibleBrands = {
      0x69736F6D, // isom
      0x69736F32, // iso2
      0x69736F33, // iso3
      0x69736F34, // iso4
      0x69736F35, // iso5
      0x69736F36, // iso6
      0x61766331, // avc1
      0x68766331, // hvc1
      0x68657631, // hev1
      0x61763031, // av01
      0x6D703431, // mp41
      0x6D703432, // mp42
      0x33673261, // 3g2a
      0x33673262, // 3g2b
      0x33677236, // 3gr6
      0x33677336, // 3gs6
      0x33676536, // 3ge6
      0x33676736, // 3gg6
      0x4D345620, // M4V<space>
      0x4D344120, // M4A<space>
      0x66347620, // f4v<space>
      0x6B646469, // kddi
      0x4D345650, // M4VP
      0x71742020, // qt<space><space>
      0x4D534E56, // MSNV
      0x64627931, // dby1
      0x69736D6C, // isml
      0x70696666, // piff
  };

  public static boolean sniffMp4(ExtractorInput input) throws IOException {
    return sniffBoxes(input, false);
  }

  @Override
  public boolean sniff(ExtractorInput input) throws IOException {
    return sniffMp4(input);
  }

  @Override
  public int getSniffLength() {
    return 0;
  }
}
