package com.Renrivo.android.chayns.calls

import android.app.Activity
import android.content.Intent
import com.Renrivo.android.slitte.PdfActivity

/**
 * Carries out the pages' calls in the activity that shows them; it is its own call interface.
 */
class BaseCallsInterface(private val activity: Activity) {
    /**
     * Always this object; the handler is its own call interface.
     */
    val callInterface: BaseCallsInterface
        get() = this

    fun openPDF(url: String) {
        activity.startActivity(Intent(activity, PdfActivity::class.java).putExtra(PdfActivity.INTENT_FILE_URL, url))
    }
}
