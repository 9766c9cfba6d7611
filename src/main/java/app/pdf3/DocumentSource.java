/*
 * Describes where a PDF comes from: each source opens its document through the given Pdfium core
 * with a password.
 */
package app.pdf3;

import android.content.Context;

import com.shockwave.pdfium.PdfiumCore;

import java.io.IOException;

public interface DocumentSource {

    com.shockwave.pdfium.PdfDocument openDocument(Context context, PdfiumCore core, String password) throws IOException;

}
