package com.itextpdf.text;

/**
 * Stand-in for iText 5 (AGPL, not used) com.itextpdf.text.Paragraph: openpdf's Paragraph.
 */
public class Paragraph extends com.lowagie.text.Paragraph {

    public Paragraph(String text) {
        super(text);
    }
}
