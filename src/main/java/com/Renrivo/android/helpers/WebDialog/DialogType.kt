/*
 * Integer codes for each kind of web dialog; ConfirmDialog carries AlertConfirm as its callType.
 */
package com.Renrivo.android.helpers.WebDialog

object DialogType {
	const val Input = 173
	const val Select = 174
	const val Date = 175
	const val AdvancedDate = 176
	const val DropUpAlert = 177
	const val AlertConfirm = 178
	const val MediaSelect = 179
	const val FileSelect = 180
	const val IFrame = 191
}
