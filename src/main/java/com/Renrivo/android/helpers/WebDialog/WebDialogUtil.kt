/*
 * Builds a two-button confirm dialog, shows it through the shared WebDialog instance and turns the
 * JSON result back into a button-type code for the caller. The OK button is sent as positive and
 * the cancel button as negative. The result is written out as a string and read back as
 * ConfirmDialog.Result, so a missing buttonType comes back as cancel.
 */
package com.Renrivo.android.helpers.WebDialog

import android.app.Activity
import com.Renrivo.android.chayns.calls.data.Callback
import com.Renrivo.android.helpers.WebDialog.Confirm.ConfirmButton
import com.Renrivo.android.helpers.WebDialog.Confirm.ConfirmDialog
import com.Renrivo.android.helpers.WebDialog.Confirm.OnConfirmDialogResultCallback
import com.Renrivo.android.slitte.web.WebDialog
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.renrivo.utilities.logger.Log

class WebDialogUtil{

	companion object {

		internal val TAG = WebDialogUtil::class.java.simpleName
		internal val gson = Gson()

		fun createConfirmWebDialog(activity: Activity, title: String, message: String, btnOkText: String, btnCancelText: String, callback: OnConfirmDialogResultCallback) {
			val confirmDialog = ConfirmDialog(title, message, arrayOf(ConfirmButton(btnOkText, ConfirmButton.positive), ConfirmButton(btnCancelText, ConfirmButton.negative)))

			WebDialog.getInstance().createWebDialog(activity, Callback<JsonObject> { result ->
				if (result == null) return@Callback
				// A parse failure is only logged, so the caller gets no result in that case.
				try {
					val jsonString = gson.toJson(result)
					val r = gson.fromJson(jsonString, ConfirmDialog.Result::class.java)
					callback.onResult(r.buttonType)
				} catch (e: Exception) {
					Log.w(TAG, e, "web dialog confirm result execption")
				}
			}, false, false, false, null, confirmDialog, null)
		}
	}




}
