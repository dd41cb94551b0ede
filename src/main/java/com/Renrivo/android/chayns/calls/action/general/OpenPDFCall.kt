/*
 * Carries a URL read from the request's JSON and hands it to the calling interface's openPDF only
 * when it is neither null nor empty.
 */
package com.Renrivo.android.chayns.calls.action.general

import android.text.TextUtils
import com.Renrivo.android.chayns.calls.BaseCallsInterface
import com.Renrivo.android.chayns.calls.action.base.BaseChaynsCall
import com.Renrivo.android.chayns.calls.action.base.validation.JSONRequired

class OpenPDFCall : BaseChaynsCall() {

    @JSONRequired
    private var url: String? = null

    override fun call(requestHandler: BaseCallsInterface) {
        if (!TextUtils.isEmpty(url)) {
            requestHandler.callInterface.openPDF(url!!)
        }
    }

}
