// Stands in for the pdfium native core (com.github.mhiew:pdfium-android), which can't load on the JVM:
// an open document is a PDFBox PDDocument; no pages are drawn.
package com.shockwave.pdfium;

import android.graphics.RectF;

import org.apache.pdfbox.pdmodel.PDDocument;

import java.util.ArrayList;
import java.util.List;

public class PdfDocument {
    final PDDocument pd;

    PdfDocument(PDDocument pd) {
        this.pd = pd;
    }

    /** An outline entry; pageIdx is zero-based, -1 when it points to no page of the document. */
    public static class Bookmark {
        final List<Bookmark> children = new ArrayList<>();
        String title;
        long pageIdx;

        public List<Bookmark> getChildren() {
            return children;
        }

        public boolean hasChildren() {
            return !children.isEmpty();
        }

        public String getTitle() {
            return title;
        }

        public long getPageIdx() {
            return pageIdx;
        }
    }

    /** Document information; only the title is read. */
    public static class Meta {
        /**
         * Pdfium's Meta also has author, subject, keywords, creator, producer and dates; this has
         * only the title.
         */
        String title;

        public String getTitle() {
            return title;
        }
    }

    /** A link on a page (PdfiumCore.getPageLinks returns none). */
    public static class Link {
        private final RectF bounds;
        private final Integer destPageIdx;
        private final String uri;

        public Link(RectF bounds, Integer destPageIdx, String uri) {
            this.bounds = bounds;
            this.destPageIdx = destPageIdx;
            this.uri = uri;
        }

        public Integer getDestPageIdx() {
            return destPageIdx;
        }

        public String getUri() {
            return uri;
        }

        public RectF getBounds() {
            return bounds;
        }
    }
}
