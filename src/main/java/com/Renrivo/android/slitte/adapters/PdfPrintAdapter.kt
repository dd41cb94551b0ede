/*
 * Feeds an existing PDF file to the Android print framework. Layout reports one document named
 * after the file without measuring pages, and write copies the file's bytes unchanged into the
 * print destination.
 */
package com.Renrivo.android.slitte.adapters

import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import java.io.File
import java.io.FileOutputStream

/**
 * Prints a PDF file as it is: its bytes are written to the print job. The path may be a plain file
 * path or a file: URI string.
 */
class PdfPrintAdapter(path: String) : PrintDocumentAdapter() {
    /**
     * Uri.parse of a plain path gives that path back, and a file: URI gives its path part; the
     * path string itself is used when parsing yields no path.
     */
    private val file = File(Uri.parse(path).path ?: path)

    override fun onLayout(
        oldAttributes: PrintAttributes?, newAttributes: PrintAttributes?,
        cancellationSignal: CancellationSignal?, callback: LayoutResultCallback, extras: Bundle?
    ) {
        if (cancellationSignal?.isCanceled == true) {
            callback.onLayoutCancelled()
            return
        }
        // The true flag reports the layout as changed, so the framework goes on to request a
        // write.
        callback.onLayoutFinished(
            PrintDocumentInfo.Builder(file.name)
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build(), true
        )
    }

    override fun onWrite(
        pages: Array<out PageRange>?, destination: ParcelFileDescriptor,
        cancellationSignal: CancellationSignal?, callback: WriteResultCallback
    ) {
        try {
            file.inputStream().use { input ->
                FileOutputStream(destination.fileDescriptor).use { input.copyTo(it) }
            }
            // All pages are reported as written, because the whole file is copied whatever ranges
            // were requested.
            callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
        } catch (e: Exception) {
            // Any read or write failure, such as a missing file, ends the job with the exception's
            // message.
            callback.onWriteFailed(e.message)
        }
    }
}
