// Stands in for the pdfium native core (com.github.mhiew:pdfium-android), which can't load on the JVM:
// the android-pdf-viewer gets page count, page sizes, outline and title from Apache PDFBox. It draws no
// pages (renderPageBitmap leaves the bitmap as it is) and reports no links.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PdfiumCore {
    /** Page sizes are given in pixels at the screen's density, from the page's points (1/72 inch). */
    private final int dpi;

    public PdfiumCore(Context ctx) {
        dpi = ctx.getResources().getDisplayMetrics().densityDpi;
    }

    /** Reads the whole document from the descriptor, which is closed afterwards. */
    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        // Pdfium keeps the descriptor open until closeDocument; this stub closes it as soon as the
        // document is read.
        try {
            return new PdfDocument(PDDocument.load(new FileInputStream(fd.getFileDescriptor()), orEmpty(password)));
        } finally {
            fd.close();
        }
    }

    public PdfDocument newDocument(byte[] data, String password) throws IOException {
        return new PdfDocument(PDDocument.load(data, orEmpty(password)));
    }

    private static String orEmpty(String password) {
        return password == null ? "" : password;
    }

    public int getPageCount(PdfDocument doc) {
        return doc.pd.getNumberOfPages();
    }

    /** Nothing to open: the page's index stands for it. */
    public long openPage(PdfDocument doc, int pageIndex) {
        return pageIndex;
    }

    public Size getPageSize(PdfDocument doc, int index) {
        PDPage page = doc.pd.getPage(index);
        PDRectangle box = page.getCropBox();
        float w = box.getWidth(), h = box.getHeight();
        if (page.getRotation() % 180 != 0) {
            float t = w;
            w = h;
            h = t;
        }
        return new Size((int) (w * dpi / 72), (int) (h * dpi / 72));
    }

    /** Draws nothing. */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY, boolean renderAnnot) {
    }

    public void closeDocument(PdfDocument doc) {
        try {
            doc.pd.close();
        } catch (IOException ignored) {
            // nothing is left to release
        }
    }

    public PdfDocument.Meta getDocumentMeta(PdfDocument doc) {
        PdfDocument.Meta meta = new PdfDocument.Meta();
        meta.title = doc.pd.getDocumentInformation().getTitle();
        return meta;
    }

    /** The outline as a tree; an entry whose destination can't be read ends the walk. */
    public List<PdfDocument.Bookmark> getTableOfContents(PdfDocument doc) {
        List<PdfDocument.Bookmark> list = new ArrayList<>();
        PDDocumentOutline outline = doc.pd.getDocumentCatalog().getDocumentOutline();
        try {
            if (outline != null) addBookmarks(list, outline, doc.pd);
        } catch (IOException ignored) {
            // the entries read so far are returned
        }
        return list;
    }

    private void addBookmarks(List<PdfDocument.Bookmark> list, PDOutlineNode node, PDDocument pd) throws IOException {
        for (PDOutlineItem item : node.children()) {
            PdfDocument.Bookmark b = new PdfDocument.Bookmark();
            b.title = item.getTitle();
            PDPage page = item.findDestinationPage(pd);
            b.pageIdx = page == null ? -1 : pd.getPages().indexOf(page);
            list.add(b);
            addBookmarks(b.children, item, pd);
        }
    }

    public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
        return new ArrayList<>();
    }

    /** Maps a rectangle in page points (origin bottom left) into the drawn page's pixels, unrotated. */
    public RectF mapRectToDevice(PdfDocument doc, int pageIndex, int startX, int startY, int sizeX, int sizeY,
                                 int rotate, RectF coords) {
        // The rotate argument is ignored here, unlike pdfium, which turns the mapped rectangle by
        // the given rotation.
        PDRectangle box = doc.pd.getPage(pageIndex).getCropBox();
        float sx = sizeX / box.getWidth(), sy = sizeY / box.getHeight();
        return new RectF(startX + (coords.left - box.getLowerLeftX()) * sx,
                startY + (box.getUpperRightY() - coords.top) * sy,
                startX + (coords.right - box.getLowerLeftX()) * sx,
                startY + (box.getUpperRightY() - coords.bottom) * sy);
    }
}
