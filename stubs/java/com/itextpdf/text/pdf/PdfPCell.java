package com.itextpdf.text.pdf;

import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;

/**
 * Stand-in for iText 5 (AGPL, not used) com.itextpdf.text.pdf.PdfPCell: openpdf's PdfPCell (phrase, borders,
 * background, alignment, fixed height).
 */
public class PdfPCell extends com.lowagie.text.pdf.PdfPCell {

    public PdfPCell(Phrase phrase) {
        super(phrase);
    }

    public PdfPCell(Image image, boolean fit) {
        super(image.getImage(), fit);
    }
}
