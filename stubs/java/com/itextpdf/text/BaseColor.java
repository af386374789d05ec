package com.itextpdf.text;

/**
 * Stand-in for iText 5 (AGPL, not used) com.itextpdf.text.BaseColor: a colour as openpdf takes it (java.awt.Color).
 */
public class BaseColor extends java.awt.Color {

    public static final BaseColor BLUE = new BaseColor(0xFF0000FF);

    /**
     * An ARGB colour, as Android's colour ints are.
     */
    public BaseColor(int argb) {
        super(argb, true);
    }
}
