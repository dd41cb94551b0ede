// Stands in for the pdfium native core (com.github.mhiew:pdfium-android), which can't load on the JVM;
// together with PdfiumCore it reads documents with Apache PDFBox and draws no pages. A scaled page size.
package com.shockwave.pdfium.util;

public class SizeF {
    private final float width;
    private final float height;

    public SizeF(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
