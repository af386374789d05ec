package com.itextpdf.text;

/**
 * Stand-in for iText 5 (AGPL, not used) com.itextpdf.text.Rectangle: openpdf's Rectangle (borders, background,
 * BOX and the other border constants).
 */
public class Rectangle extends com.lowagie.text.Rectangle {

    public Rectangle(float llx, float lly, float urx, float ury) {
        super(llx, lly, urx, ury);
    }

    public Rectangle(float urx, float ury) {
        super(urx, ury);
    }
}
