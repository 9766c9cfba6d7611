/*
 * Turns bytes into a C-style escaped string. Double quotes, apostrophes and backslashes get a
 * backslash, the control bytes 7 to 13 get letter escapes, printable ASCII passes through
 * unchanged, and every other byte becomes a backslash plus three octal digits. The ByteSource
 * interface lets escapeBytes read any indexed byte container. escapeByteString adapts a protobuf
 * ByteString to it, and escapeUtf8 first encodes a String to UTF-8 bytes.
 */
package app.log3;

import com.google.protobuf.ByteString;

public class EscapeUtil
{
    /**
     * Java bytes are signed, so values 128 to 255 arrive as negatives; they fail the 32 to 126
     * test and take the octal path.
     */
    public static String escapeBytes(final ByteSource byteSource) {
        // The capacity is only the unescaped length; each escape adds one to three extra
        // characters, and the builder grows as needed.
        final StringBuilder sb = new StringBuilder(byteSource.size());
        for (int i = 0; i < byteSource.size(); ++i) {
            final byte byte1 = byteSource.byteAt(i);
            if (byte1 != 34) {
                if (byte1 != 39) {
                    if (byte1 != 92) {
                        // Only bytes 7 to 13 have letter escapes; every other byte reaches the
                        // default branch, where the printable range is checked.
                        switch (byte1) {
                            default: {
                                if (byte1 >= 32 && byte1 <= 126) {
                                    sb.append((char)byte1);
                                    break;
                                }
                                // non-printable bytes become a three-digit octal escape
                                sb.append('\\');
                                // The masks keep each octal digit correct even though a negative
                                // byte is sign-extended to int. For example, 0xC3 (-61) yields
                                // digits 3, 0 and 3, written as \303, and a zero byte yields \000.
                                sb.append((char)((byte)(byte1 >>> 6 & 0x3) + 48));
                                sb.append((char)((byte)(byte1 >>> 3 & 0x7) + 48));
                                sb.append((char)((byte)(byte1 & 0x7) + 48));
                                break;
                            }
                            case 13: {
                                sb.append("\\r");
                                break;
                            }
                            case 12: {
                                sb.append("\\f");
                                break;
                            }
                            case 11: {
                                sb.append("\\v");
                                break;
                            }
                            case 10: {
                                sb.append("\\n");
                                break;
                            }
                            case 9: {
                                sb.append("\\t");
                                break;
                            }
                            case 8: {
                                sb.append("\\b");
                                break;
                            }
                            case 7: {
                                sb.append("\\a");
                                break;
                            }
                        }
                    }
                    else {
                        sb.append("\\\\");
                    }
                }
                else {
                    sb.append("\\'");
                }
            }
            else {
                sb.append("\\\"");
            }
        }
        return sb.toString();
    }

    /**
     * The anonymous ByteSource reads each index straight from the ByteString, so no byte array is
     * built here.
     */
    public static String escapeByteString(final ByteString byteString) {
        return escapeBytes(new ByteSource() {
            @Override
            public byte byteAt(final int index) {
                return byteString.byteAt(index);
            }

            @Override
            public int size() {
                return byteString.size();
            }
        });
    }

    /**
     * Backslashes are escaped before quotes because the other order would double the backslash
     * just added before each quote, turning a"b into a\\"b instead of a\"b.
     */
    public static String escapeQuotes(final String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Non-ASCII characters come out as octal escapes of their UTF-8 bytes; for example, é (bytes
     * C3 A9) becomes \303\251.
     */
    public static String escapeUtf8(final String s) {
        return escapeByteString(ByteString.copyFromUtf8(s));
    }

    /**
     * escapeBytes calls size on every loop pass and byteAt once for each index from 0 to size
     * minus 1.
     */
    public interface ByteSource
    {
        byte byteAt(final int index);

        int size();
    }
}
