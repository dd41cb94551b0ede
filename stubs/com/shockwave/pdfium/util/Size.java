// Stands in for the pdfium native core (com.github.mhiew:pdfium-android), which can't load on the JVM;
// together with PdfiumCore it reads documents with Apache PDFBox and draws no pages. A page size in pixels.
package com.shockwave.pdfium.util;

public class Size {
    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
