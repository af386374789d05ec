package com.itextpdf.text;

import com.lowagie.text.Font;

/**
 * Stand-in for iText 5 (AGPL, not used) com.itextpdf.text.FontFactory: hands on to openpdf's FontFactory, whose
 * fonts the Phrase stand-in takes.
 */
public class FontFactory {

    public static final String COURIER = com.lowagie.text.FontFactory.COURIER;

    public static Font getFont(String fontName, float size) {
        return com.lowagie.text.FontFactory.getFont(fontName, size);
    }
}
