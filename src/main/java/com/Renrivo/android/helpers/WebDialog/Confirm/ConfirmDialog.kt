/*
 * Models a confirm dialog and the button type it reports back.
 */
package com.Renrivo.android.helpers.WebDialog.Confirm

import com.Renrivo.android.helpers.WebDialog.DialogType

class ConfirmDialog(val title: String, val message: String, val buttons: Array<ConfirmButton>){
	val callType = DialogType.AlertConfirm
	class Result{
		/**
		 * Stays cancel when the parsed result lacks buttonType.
		 */
		var buttonType = ConfirmButton.cancel
	}
}
