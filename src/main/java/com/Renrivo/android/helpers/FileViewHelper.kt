package com.Renrivo.android.helpers

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.Renrivo.android.chayns.calls.data.Callback
import com.renrivo.utilities.logger.Log
import java.io.File
import java.net.URL

/**
 * Downloads files into the app's files directory and shares them. The second constructor argument is
 * taken for the callers' form (PdfActivity passes null) and not used.
 */
class FileViewHelper(private val activity: Activity, @Suppress("UNUSED_PARAMETER") owner: Any?) {

    /**
     * Downloads url into filesDir/name on a thread of its own, then calls back on the main thread with
     * the file's file: URI string. A failed download is logged and not called back. The last argument
     * is taken for the callers' form and not used.
     */
    fun downloadFile(
        url: String?, name: String, mime: String, callback: Callback<String>,
        @Suppress("UNUSED_PARAMETER") b: Boolean
    ) {
        // Uses a thread of its own because Android refuses network I/O on the main thread.
        Thread {
            try {
                // An existing file of this name is overwritten.
                val file = File(activity.filesDir, name)
                val connection = URL(url).openConnection()
                connection.setRequestProperty("Accept", mime)
                // use closes both streams, even when the copy fails partway.
                connection.inputStream.use { input -> file.outputStream().use { input.copyTo(it) } }
                val uri = Uri.fromFile(file).toString()
                // The callback runs on the main thread, so it may touch views.
                activity.runOnUiThread { callback.callback(uri) }
            } catch (e: Exception) {
                Log.e(TAG, e, "download of $url failed")
            }
        }.start()
    }

    /** Offers the file (under filesDir) to other apps through an ACTION_SEND chooser. */
    fun shareFile(file: File, mime: String) {
        // The authority must match a FileProvider the app declares, and the file must lie under
        // its paths. Otherwise getUriForFile throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(activity, "com.Renrivo.android.slitte.fileprovider", file)
        val send = Intent(Intent.ACTION_SEND)
            .setType(mime)
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(send, null))
    }

    companion object {
        private val TAG = FileViewHelper::class.java.simpleName
    }
}
