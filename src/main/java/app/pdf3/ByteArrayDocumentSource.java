/*
 * Opens a PDF from bytes already held in memory by handing them, with the password, to the Pdfium
 * core.
 */
package app.pdf3;

import android.content.Context;

import com.shockwave.pdfium.PdfiumCore;

import java.io.IOException;

public class ByteArrayDocumentSource implements DocumentSource {
    /**
     * Holds the caller's array itself, not a copy, so changes made to it before opening affect the
     * document.
     */
    public byte[] data;

    public ByteArrayDocumentSource(byte[] data) {
        this.data = data;
    }

    @Override
    public com.shockwave.pdfium.PdfDocument openDocument(Context context, PdfiumCore core, String password) throws IOException {
        return core.newDocument(data, password);
    }
}
