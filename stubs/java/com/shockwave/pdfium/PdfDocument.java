// Stand-in for the Pdfium document handle (the native PDF renderer can't load on the JVM): holds the
// document bytes and the page count read from them.
package com.shockwave.pdfium;

public class PdfDocument {
    public final byte[] data;
    public final int pageCount;

    PdfDocument(byte[] data, int pageCount) {
        this.data = data;
        this.pageCount = pageCount;
    }
}
