/*
 * Gives an empty frame whose background is set to the dark or light fragment colour when its view
 * is made and again whenever reloadColorMode is called.
 */
package com.Renrivo.android.slitte.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.Renrivo.android.slitte.IntercomThreadActivity
import com.Renrivo.android.slitte.R
import com.Renrivo.android.slitte.SlitteApp

/** An intercom thread's page; its background follows the colour mode. */
class IntercomThreadFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        reloadColorMode()
    }

    fun reloadColorMode() {
        // Returns without effect before the view exists or after it is destroyed.
        val v = view ?: return
        // The host activity's darkMode wins; any other host falls back to the app-wide setting.
        val dark = (activity as? IntercomThreadActivity)?.darkMode ?: SlitteApp.isDarkModeOn(context)
        v.setBackgroundColor(ContextCompat.getColor(v.context,
            if (dark) R.color.fragment_background_dark_mode else R.color.fragment_background_light_mode))
    }
}
