package com.itextpdf.text.pdf;

import com.itextpdf.text.Rectangle;

/**
 * Stand-in for iText 5 (AGPL, not used) com.itextpdf.text.pdf.PdfContentByte: holds openpdf's direct content of
 * the page and hands drawing on to it.
 */
public class PdfContentByte {

    final com.lowagie.text.pdf.PdfContentByte content;

    PdfContentByte(com.lowagie.text.pdf.PdfContentByte content) {
        this.content = content;
    }

    public void rectangle(Rectangle rectangle) {
        content.rectangle(rectangle);
    }
}
