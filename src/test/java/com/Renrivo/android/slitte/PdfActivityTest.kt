/*
 * Robolectric tests of the PDF activity: downloading a PDF from a URL into the files directory
 * under a name taken from the URL, showing it, logging its outline, and sharing and printing it. A
 * loopback socket server, set as the JVM's HTTP proxy, answers every request with a generated
 * three-page PDF, and a PrintManager shadow captures the print adapter. waitFor polls the main
 * looper and is shared with other test classes.
 */
package com.Renrivo.android.slitte

import android.content.Intent
import android.net.Uri
import android.os.CancellationSignal
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintJob
import android.print.PrintManager
import com.github.barteksc.pdfviewer.PDFView
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLog
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PdfActivityTest.PrintShadow::class])
class PdfActivityTest {
    /** Keeps the adapter handed to the print manager, as there is no print service here. */
    @Implements(PrintManager::class)
    class PrintShadow {
        @Implementation
        fun print(name: String, adapter: PrintDocumentAdapter, attributes: PrintAttributes?): PrintJob? {
            // Stored in the companion so the test can call onWrite on it after the print menu item
            // is clicked.
            printed = adapter
            return null
        }

        companion object {
            var printed: PrintDocumentAdapter? = null
        }
    }

    private val pdf = makePdf()
    private lateinit var server: ServerSocket

    /** A loopback server answering every request with the PDF is the app's HTTP proxy, so any host can be used. */
    @Before
    fun setUp() {
        val loopback = InetAddress.getLoopbackAddress()
        // Port 0 picks a free port, and binding to loopback keeps the server local to this
        // machine.
        server = ServerSocket(0, 50, loopback)
        thread(isDaemon = true) {
            // When tearDown closes the socket, accept throws and runCatching ends the loop
            // quietly.
            runCatching {
                while (true) server.accept().use { s ->
                    val request = s.getInputStream().bufferedReader()
                    // Skips the request line and headers up to the blank line, then answers with
                    // the same PDF whatever was asked.
                    while (request.readLine().isNotEmpty()) continue
                    s.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: ${pdf.size}\r\n\r\n".toByteArray() + pdf)
                }
            }
        }
        System.setProperty("http.proxyHost", loopback.hostAddress)
        System.setProperty("http.proxyPort", server.localPort.toString())
    }

    @After
    fun tearDown() {
        // Cleared so later tests do not send HTTP through the closed socket.
        System.clearProperty("http.proxyHost")
        System.clearProperty("http.proxyPort")
        server.close()
    }

    /** Three Letter pages; outline Chapter 1 (p 0) > Section 1.1 (p 1), Chapter 2 (p 2). */
    private fun makePdf(): ByteArray = PDDocument().use { doc ->
        val pages = List(3) { PDPage().also(doc::addPage) }
        val outline = PDDocumentOutline()
        fun item(title: String, page: Int) = PDOutlineItem().apply { this.title = title; setDestination(pages[page]) }
        // Section 1.1 nests under Chapter 1; the expected log lines mark depth with one dash per
        // level.
        outline.addLast(item("Chapter 1", 0).apply { addLast(item("Section 1.1", 1)) })
        outline.addLast(item("Chapter 2", 2))
        doc.documentCatalog.documentOutline = outline
        ByteArrayOutputStream().also { doc.save(it) }.toByteArray()
    }

    private fun open(url: String): PdfActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), PdfActivity::class.java)
            .putExtra(PdfActivity.INTENT_FILE_URL, url)
        return Robolectric.buildActivity(PdfActivity::class.java, intent).setup().get()
    }

    /** Starts the activity on the URL and waits until the downloaded PDF is shown. */
    private fun start(url: String): PdfActivity {
        val a = open(url)
        // A page count above zero means the downloaded file is loaded into the view.
        waitFor { a.findViewById<PDFView>(R.id.pdfView).pageCount > 0 }
        return a
    }

    @Test
    fun downloadsShowsSharesAndPrints() {
        // Query and fragment are dropped when naming the file, giving report.pdf.
        val a = start("http://example.com/docs/report.pdf?x=1#top")
        assertArrayEquals(pdf, File(a.filesDir, "report.pdf").readBytes())
        val view = a.findViewById<PDFView>(R.id.pdfView)
        assertEquals(3, view.pageCount)
        // 612 by 792 points is Letter size, so the first page's aspect ratio should be about
        // 0.773.
        assertEquals(612f / 792f, view.getPageSize(0).run { width / height }, 0.01f) // PDPage's default: Letter
        assertEquals(listOf("- Chapter 1, p 0", "-- Section 1.1, p 1", "- Chapter 2, p 2"),
            ShadowLog.getLogsForTag(PdfActivity::class.java.name).map { it.msg })

        shadowOf(a).clickMenuItem(R.id.shareFile)
        // The started activity is a chooser wrapping the send intent in EXTRA_INTENT.
        val send = shadowOf(a).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("application/pdf", send.type)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content://com.Renrivo.android.slitte.fileprovider/files/report.pdf", uri.toString())

        shadowOf(a).clickMenuItem(R.id.printFile)
        val out = File(a.cacheDir, "printed.pdf")
        val fd = ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_CREATE or ParcelFileDescriptor.MODE_WRITE_ONLY)
        // Writing all pages through the captured adapter should copy the downloaded bytes
        // unchanged.
        PrintShadow.printed!!.onWrite(arrayOf(PageRange.ALL_PAGES), fd, CancellationSignal(),
            object : PrintDocumentAdapter.WriteResultCallback() {})
        assertArrayEquals(pdf, out.readBytes())
    }

    @Test
    fun fileNameComesFromUrl() {
        // No path or a trailing slash gives the default name; the fragment and query are cut even
        // when they contain a slash or question mark.
        for ((url, name) in listOf(
            "http://example.com" to "pdf_file.pdf", "http://example.com/docs/" to "pdf_file.pdf",
            "http://example.com/a/b.pdf#p?q" to "b.pdf", "http://example.com/c.pdf?v=2" to "c.pdf",
            "http://example.com/d.pdf?u=a/b" to "d.pdf"
        )) {
            // delete returns true only for an existing file, so it both checks and cleans up; the
            // URL is the failure message.
            assertTrue(url, File(start(url).filesDir, name).delete())
        }
    }

    @Test
    fun shareBeforeDownloadDoesNothing() {
        // A value that is not a URL downloads nothing, so sharing has no file and starts no
        // activity.
        val a = open("no url")
        shadowOf(a).clickMenuItem(R.id.shareFile)
        assertNull(shadowOf(a).nextStartedActivity)
    }

    companion object {
        fun waitFor(done: () -> Boolean) {
            // Up to 500 rounds with 10 ms sleeps, about five seconds; on timeout it returns
            // silently and the caller's assertions report the failure.
            for (i in 0 until 500) {
                shadowOf(Looper.getMainLooper()).idle()
                if (done()) return
                Thread.sleep(10)
            }
        }
    }
}
