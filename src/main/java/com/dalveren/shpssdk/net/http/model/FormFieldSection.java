/*
 * Writes the request's text fields as one URL-encoded key-value string in the section's charset,
 * and getContent returns the same string. Nothing is written for null or empty fields. No closing
 * marker is written, and the output is not closed.
 */
package com.dalveren.shpssdk.net.http.model;

import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.net.http.io.ProgressListener;
import com.dalveren.shpssdk.net.request.RequestParams;

import java.io.IOException;
import java.util.IdentityHashMap;
import java.util.Set;

public class FormFieldSection extends MultipartSection {

  public FormFieldSection(RequestParams fields, String charset) {
    super(fields, charset);
  }

  private void appendFields(StringBuffer sb) {
    Set<RequestParams.ParamKey> keys = fields.getFields().keySet();
    IdentityHashMap<RequestParams.ParamKey, String> fieldMap = fields.getFields();
    for (RequestParams.ParamKey pk : keys) {
      String key = urlEncode(pk.getName());
      String value = urlEncode(fieldMap.get(pk));
      sb.append(key);
      sb.append(HexXorCodec.decodeXorHex("48", "uvuuuuvuw"));
      sb.append(value);
      sb.append(HexXorCodec.decodeXorHex("53", "uvuuwuvvu"));
    }
  }

  @Override
  public void writeTo(ProgressListener progressListener) throws IOException {
    // The progress listener is ignored because no files are sent.
    writeContent();
  }

  @Override
  public void writeContent() throws IOException {
    if (fields == null) {
      return;
    }

    // Returning here also keeps the trailing-character trim below from running on an empty buffer.
    if (fields.getFields() == null || fields.getFields().size() <= 0) {
      return;
    }
    StringBuffer sb = new StringBuffer();
    appendFields(sb);
    // Drops the separator appended after the last pair.
    String key = sb.substring(0, sb.length() - 1);
    output.write(key.getBytes(charset));
  }

  @Override
  public String getContent() {
    if (fields.getFields() == null || fields.getFields().size() <= 0) {
      return "";
    }
    StringBuffer sb = new StringBuffer();
    appendFields(sb);
    return sb.substring(0, sb.length() - 1);
  }

}
