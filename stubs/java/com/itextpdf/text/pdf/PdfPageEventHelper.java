package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;

/**
 * Stand-in for iText 5 (AGPL, not used) com.itextpdf.text.pdf.PdfPageEventHelper: page events that do nothing
 * unless a subclass overrides them.
 */
public class PdfPageEventHelper {

    public void onEndPage(PdfWriter writer, Document document) {
    }
}
