package com.itextpdf.text;

/**
 * Stand-in for iText 5 (AGPL, not used) com.itextpdf.text.Phrase: openpdf's Phrase.
 */
public class Phrase extends com.lowagie.text.Phrase {

    public Phrase(String text) {
        super(text);
    }

    public Phrase(String text, com.lowagie.text.Font font) {
        super(text, font);
    }
}
