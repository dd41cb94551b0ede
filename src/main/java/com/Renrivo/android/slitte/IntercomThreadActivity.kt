/*
 * Hosts one IntercomThreadFragment and keeps a static handle to the live activity.
 * setFragmentsColorMode stores the dark flag and asks each hosted thread fragment to reload its
 * colours.
 */
package com.Renrivo.android.slitte

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.Renrivo.android.slitte.fragments.IntercomThreadFragment

/** Shows one intercom thread in an IntercomThreadFragment. */
class IntercomThreadActivity : AppCompatActivity() {
    companion object {
        @JvmStatic
        var instance: IntercomThreadActivity? = null
    }

    var darkMode = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = this
        // On recreation the fragment manager restores the earlier fragment, so adding one again
        // would stack a second.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, IntercomThreadFragment()).commit()
        }
    }

    override fun onDestroy() {
        // Cleared only while it still points here, so a newer instance created before this one is
        // destroyed stays reachable.
        if (instance === this) instance = null
        super.onDestroy()
    }

    fun setFragmentsColorMode(dark: Boolean) {
        darkMode = dark
        // The as? cast skips fragments of other types.
        for (f in supportFragmentManager.fragments) (f as? IntercomThreadFragment)?.reloadColorMode()
    }
}
