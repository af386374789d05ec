package com.itextpdf.text.pdf;

/**
 * Stand-in for iText 5 (AGPL, not used) com.itextpdf.text.pdf.PdfPTable: openpdf's PdfPTable (cells, width).
 */
public class PdfPTable extends com.lowagie.text.pdf.PdfPTable {

    public PdfPTable(int numColumns) {
        super(numColumns);
    }

    public float writeSelectedRows(int rowStart, int rowEnd, float xPos, float yPos, PdfContentByte canvas) {
        return super.writeSelectedRows(rowStart, rowEnd, xPos, yPos, canvas.content);
    }
}
