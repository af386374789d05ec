package com.itextpdf.text;

/**
 * Stand-in for iText 5 (AGPL, not used) com.itextpdf.text.PageSize: the page sizes the code uses.
 */
public class PageSize {

    public static final Rectangle A4 = new Rectangle(595, 842);
}
