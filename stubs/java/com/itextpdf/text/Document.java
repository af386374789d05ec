package com.itextpdf.text;

/**
 * Stand-in for iText 5 (AGPL, not used) com.itextpdf.text.Document: openpdf's Document, which does the work
 * (open, add, metadata, close).
 */
public class Document extends com.lowagie.text.Document {

    public Document(Rectangle pageSize) {
        super(pageSize);
    }

    public Document(Rectangle pageSize, float marginLeft, float marginRight, float marginTop, float marginBottom) {
        super(pageSize, marginLeft, marginRight, marginTop, marginBottom);
    }
}
