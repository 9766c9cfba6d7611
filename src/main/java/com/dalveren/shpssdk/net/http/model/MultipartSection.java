/*
 * Base class for request body sections. It holds the parameters, the charset and a
 * DataOutputStream, which must be set with setOutput before writeTo or writeContent. It supplies
 * URL encoding and the closing marker, while subclasses write their body to output and expose a
 * string form through getContent.
 */
package com.dalveren.shpssdk.net.http.model;

import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.net.http.io.ProgressListener;
import com.dalveren.shpssdk.net.request.RequestParams;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class MultipartSection {

  public static final String headerNullValue = null;
  public static final String shortToken = HexXorCodec.decodeXorHex("585B", "uvuwuuwvu");
  public static final String longToken = HexXorCodec.decodeXorHex("161A1858151A181B1A1B5B1D02020558181001", "uuuvvuuvu");
  public DataOutputStream output;
  public RequestParams fields;
  public String charset;

  public MultipartSection(RequestParams fields, String charset) {
    // A null charset is replaced by a default decoded from HexXorCodec.
    this.charset = charset == null ? HexXorCodec.decodeXorHex("2022305B4E", "uvvvvvwuw") : charset;
    this.fields = fields;
  }

  public void setOutput(DataOutputStream output) {
    this.output = output;
  }

  public abstract void writeTo(ProgressListener progressListener) throws IOException;

  public abstract void writeContent() throws IOException;

  /**
   * Flushes and closes output, so nothing more can be written to that stream afterwards.
   */
  public void writeEnd() throws IOException {
    output.writeBytes(HexXorCodec.decodeXorHex("787D5B58161814591A1A1B1A1B591F0303055A1810015A5A7A7D", "uwvuuwwww"));
    output.flush();
    output.close();
  }

  public abstract String getContent();

  public String urlEncode(String raw) {
    try {
      // Encodes with a charset decoded from HexXorCodec rather than the section's own charset, and
      // returns null on UnsupportedEncodingException.
      return URLEncoder.encode(raw, HexXorCodec.decodeXorHex("222231584D", "wvwuuuvwu"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      return null;
    }
  }
}
