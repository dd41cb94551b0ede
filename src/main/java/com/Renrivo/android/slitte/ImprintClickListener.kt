/*
 * On click, posts a tapp selection event on the event bus, using the imprint tapp id and parameter
 * read from settings.
 */
package com.Renrivo.android.slitte

import android.view.View
import com.Renrivo.android.slitte.events.OnSelectTapEvent
import com.Renrivo.android.slitte.manager.SettingsManager
import com.Renrivo.android.slitte.utils.events.EventBus

object ImprintClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        val imprint = SettingsManager.getINSTANCE().imprint
        EventBus.getInstance().post(OnSelectTapEvent(true, imprint.imprintTappId, imprint.imprintParam, OnSelectTapEvent.TapEventType.TAPPID, false))
    }
}
