package com.itextpdf.text;

/**
 * Stand-in for iText 5 (AGPL, not used) com.itextpdf.text.Element: openpdf's Element constants (ALIGN_LEFT,
 * ALIGN_CENTER, ALIGN_TOP, ALIGN_MIDDLE, ...).
 */
public interface Element extends com.lowagie.text.Element {
}
