package com.itextpdf.text;

import java.io.IOException;

/**
 * Stand-in for iText 5 (AGPL, not used) com.itextpdf.text.Image: holds the image openpdf reads from a file or
 * bytes; the PdfPCell stand-in hands it on to openpdf.
 */
public class Image {

    private final com.lowagie.text.Image image;

    private Image(com.lowagie.text.Image image) {
        this.image = image;
    }

    public static Image getInstance(String filename) throws DocumentException, IOException {
        try {
            return new Image(com.lowagie.text.Image.getInstance(filename));
        } catch (com.lowagie.text.BadElementException e) {
            throw new DocumentException(e);
        }
    }

    public static Image getInstance(byte[] imgb) throws DocumentException, IOException {
        try {
            return new Image(com.lowagie.text.Image.getInstance(imgb));
        } catch (com.lowagie.text.BadElementException e) {
            throw new DocumentException(e);
        }
    }

    public com.lowagie.text.Image getImage() {
        return image;
    }
}
