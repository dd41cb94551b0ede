/*
 * Pairs a button label with one of the three button-type codes below.
 */
package com.Renrivo.android.helpers.WebDialog.Confirm

class ConfirmButton(val text: String, val buttonType: Int){

	companion object ButtonType {
		const val positive = 1
		const val negative = 0
		const val cancel = -1
	}

}
