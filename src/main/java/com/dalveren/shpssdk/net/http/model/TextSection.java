/*
 * Writes a single caller-supplied string to the output in the section's charset and returns it
 * unchanged from getContent. It has no parameters.
 */
package com.dalveren.shpssdk.net.http.model;

import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.net.http.io.ProgressListener;

import java.io.IOException;

public class TextSection extends MultipartSection {

  @Override
  public void writeTo(ProgressListener progressListener) throws IOException {
    writeContent();
  }

  @Override
  public void writeContent() throws IOException {

    // A null text writes nothing. Unlike FileSection, no closing marker is written and output
    // stays open.
    if (text != null) {
      output.write(text.getBytes(charset));
    }
  }

  @Override
  public String getContent() {
    return text;
  }

  private String text;

  public TextSection(String text) {
    super(null, HexXorCodec.decodeXorHex("2022315A4D", "uvwwuuvvu"));
    this.text = text;
  }

  public TextSection(String text, String charset) {
    super(null, charset);
    this.text = text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }
}
