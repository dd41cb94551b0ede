/*
 * A Boolean value callback that ignores every value it receives.
 */
package com.Renrivo.android.slitte

import com.Renrivo.android.slitte.utils.callbacks.IValueCallback

internal object EmptyBooleanCallback : IValueCallback<Boolean?> {
    override fun callback(data: Boolean?) {
    }
}
