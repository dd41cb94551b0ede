/*
 * Receives the button-type code chosen in a confirm dialog.
 */
package com.Renrivo.android.helpers.WebDialog.Confirm

interface OnConfirmDialogResultCallback {
	fun onResult(confirmButtonType: Int)
}
