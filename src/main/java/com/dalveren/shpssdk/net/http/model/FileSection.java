/*
 * Writes a multipart body to the inherited output stream in order: all text fields in one block,
 * then a header part plus raw bytes for each file, then the closing marker from writeEnd, which
 * also closes the stream. Files are copied in 10240-byte chunks, and an optional listener receives
 * progress keyed by file index. getContent returns only the text fields as a URL-encoded string,
 * without the files.
 */
package com.dalveren.shpssdk.net.http.model;

import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.network.MimeTypes;
import com.dalveren.shpssdk.net.http.io.ProgressListener;
import com.dalveren.shpssdk.net.request.RequestParams;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.IdentityHashMap;
import java.util.Set;

public class FileSection extends MultipartSection {

  private ProgressListener progressListener = null;

  public FileSection(RequestParams fields) {
    super(fields, HexXorCodec.decodeXorHex("2021335B4D", "uuuvuuvwv"));
  }

  public FileSection(RequestParams fields, String charset) {
    super(fields, charset);
  }

  public FileSection(RequestParams fields, String charset, ProgressListener progressListener) {
    super(fields, charset);
    this.progressListener = progressListener;
  }

  private void writeFiles() throws IOException {
    // Keys come from an IdentityHashMap, so two ParamKey objects with the same name still become
    // separate parts.
    Set<RequestParams.ParamKey> fileKeys = fields.getFiles().keySet();
    IdentityHashMap<RequestParams.ParamKey, File> fileMap = fields.getFiles();
    int idx = 0;
    for (RequestParams.ParamKey pk : fileKeys) {
      StringBuilder sb = new StringBuilder();

      String fileKey = urlEncode(pk.getName());
      File file = fileMap.get(pk);
      // A key mapped to null is skipped without consuming an index, so the indexes passed to the
      // listener count only files that were actually written.
      if (file == null) {
        continue;
      }
      String filename = file.getName();
      // The header joins the encoded boundary and disposition text, the URL-encoded key, the file
      // name, and a MIME type looked up from that name. writeBytes keeps only the low byte of each
      // char.
      sb.append(HexXorCodec.decodeXorHex("787C5B5816191B59141A1B1B1A1B581E0303055B1810017B7C", "uvvuuvvww")).append(HexXorCodec.decodeXorHex("351819021318015A321F040719051F011E19184D57101904185A121703164D5618141A134B55", "vwwvvvuwv")).append(fileKey).append(HexXorCodec.decodeXorHex("544C56101F191318141B124B54", "vwvvvuvvu"))
          .append(filename).append(HexXorCodec.decodeXorHex("57", "uvvvuwuvw")).append("\r\n").append(HexXorCodec.decodeXorHex("351A1901101B035A230F05124F55", "vuwuuuwww"))
          .append(MimeTypes.getInstance().getMimeType(filename)).append("\r\n\r\n");
      output.writeBytes(sb.toString());
      writeFile(file, idx);
      idx++;
    }
  }

  /**
   * Reports 0 before the first read, then the running total after each chunk. For a 25000-byte
   * file whose reads fill the buffer, the listener sees 0, 10240, 20480 and 25000.
   */
  private void writeFile(File file, int fileIndex) throws IOException {
    DataInputStream dataStream = new DataInputStream(new FileInputStream(file));
    long totalSize = file.length();
    long transferred = 0;
    notifyProgress(fileIndex, progressListener, transferred, totalSize);

    byte[] buffer = new byte[10240];
    int len = 0;
    try {
      while ((len = dataStream.read(buffer)) != -1) {
        output.write(buffer, 0, len);
        transferred += len;
        notifyProgress(fileIndex, progressListener, transferred, totalSize);
      }
    } finally {
      // The input stream is closed even when a write to output throws.
      dataStream.close();
    }
  }

  private void writeForm() throws IOException {
    StringBuilder sb = new StringBuilder();
    Set<RequestParams.ParamKey> fieldKeys = fields.getFields().keySet();
    IdentityHashMap<RequestParams.ParamKey, String> fieldMap = fields.getFields();
    for (RequestParams.ParamKey pk : fieldKeys) {
      String fieldKey = urlEncode(pk.getName());
      String fieldValue = fieldMap.get(pk);
      sb.append(HexXorCodec.decodeXorHex("7A7C5A5B1518185814181B1A1918591D0203075B1913027A7F", "wvwvvwuvw")).append(HexXorCodec.decodeXorHex("34191802101B015B311E050619061C011F1A194C56101A07185B111602174D551B141B104A54", "wvvvuuuvu")).append(fieldKey).append(HexXorCodec.decodeXorHex("54", "vuuuuwvuv")).append("\r\n\r\n")
          .append(fieldValue);
    }
    // All fields are collected in one builder and encoded with this section's charset in a single
    // write, unlike the file headers.
    output.write(sb.toString().getBytes(this.charset));
  }

  private void appendFormFields(StringBuffer sb) {
    Set<RequestParams.ParamKey> keys = fields.getFields().keySet();
    IdentityHashMap<RequestParams.ParamKey, String> fieldMap = fields.getFields();
    for (RequestParams.ParamKey pk : keys) {
      String key = urlEncode(pk.getName());
      String value = urlEncode(fieldMap.get(pk));
      sb.append(key);
      // Each pair is the key, one separator character, the URL-encoded value, and a trailing
      // single-character separator that getContent removes later.
      sb.append(HexXorCodec.decodeXorHex("4B", "vvwvuwwvv"));
      sb.append(value);
      sb.append(HexXorCodec.decodeXorHex("51", "wuuuuuuvu"));
    }
  }

  private void notifyProgress(int fileIndex, ProgressListener progressListener, long transferred, long totalSize) {
    if (progressListener != null) {
      progressListener.onProgress(fileIndex, transferred, totalSize);
    }
  }

  @Override
  public void writeTo(ProgressListener progressListener) throws IOException {
    // The listener given here replaces any listener set through the constructor.
    this.progressListener = progressListener;
    writeContent();
  }

  @Override
  public void writeContent() throws IOException {
    // Null or empty field and file maps are skipped, but writeEnd always runs, so output is closed
    // after a single call.
    if (fields.getFields() != null && fields.getFields().size() > 0) {
      writeForm();
    }
    if (fields.getFiles() != null && fields.getFiles().size() > 0) {
      writeFiles();
    }
    writeEnd();
  }

  @Override
  public String getContent() {
    StringBuffer sb = new StringBuffer();
    appendFormFields(sb);
    // With no fields the buffer is empty and substring would fail on an end of -1, hence the early
    // return.
    if (sb.length() == 0) {
      return "";
    }
    return sb.substring(0, sb.length() - 1);
  }
}
