/*
 * Contract for controls bound to a PDFView, covering layout lifecycle, visibility, current page
 * and scroll progress.
 */
package app.pdf2;

import com.github.barteksc.pdfviewer.PDFView;

public interface PdfControls {
    void attachLayout();
    void destroyLayout();
    void setupLayout(PDFView pdfView);
    boolean isShown();
    void show();
    void hide();
    void setPageNum(int currentPage);
    void setPosition(float progress);
}
