/*
 * Declares the navigation contract that subclasses fill in: keeping tapp and location fragments,
 * showing, hiding, detaching and removing them, and rebuilding from tab groups. Its own logic is
 * in two members. currentFragment is derived from allFragments. openChaynsLocation forces a
 * location's transaction through at once.
 */
package com.Renrivo.android.slitte.navigation

import android.os.Bundle
import android.util.SparseArray
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.Renrivo.android.slitte.data.model.TabGroup
import com.Renrivo.android.slitte.fragments.ChaynsLocationFragment
import com.Renrivo.android.slitte.web.ChaynsCodesWebView

/**
 * Shows the tapps' and locations' fragments in the activity's fragment container.
 */
abstract class BaseNavigationManager {
    /**
     * Empty marker type for the listener handed to init; nothing here calls it.
     */
    interface OnPageChanged

    var onPageChanged: OnPageChanged? = null
    /**
     * Starts at 0 before any tapp is chosen, and nothing in this class updates it.
     */
    var lastSelectedTappId = 0

    /** The visible fragment; of several, the one added last, which lies on top. */
    val currentFragment: Fragment?
        get() = allFragments.lastOrNull { it.isVisible }

    /**
     * Values may be null, so readers must check each entry.
     */
    abstract val fragmentsList: SparseArray<Fragment?>
    abstract var isShowLocation: Boolean
    abstract val isChaynsLocationFragmentCreated: Boolean
    abstract val chaynsCodesWebView: ChaynsCodesWebView?
    abstract val allFragments: List<Fragment>
    abstract val infoCenterTappId: Int
    abstract val chaynsLocationFragment: ChaynsLocationFragment?
    abstract val rootView: View
    abstract val openChaynsLocationFragment: ChaynsLocationFragment?

    abstract fun init(_activity: AppCompatActivity, _container: Int, _onPageChangeListener: OnPageChanged?)
    abstract fun setFragmentNew(tappId: Int, show: Boolean): Fragment?
    abstract fun closeChaynsLocationFragment(tappID: Int): Fragment?
    abstract fun showHideChaynsLocationFragment(tappId: Int, show: Boolean)
    /**
     * May return null, and openChaynsLocation then runs no transaction.
     */
    abstract fun setChaynsLocationFragment(locationBundle: Bundle, show: Boolean): Fragment?
    abstract fun hideInfoCenterFragment()
    abstract fun setChaynsStickyLocationFragment(locationBundle: Bundle, show: Boolean): Fragment?
    abstract fun getFragmentNew(tappId: Int): Fragment?
    abstract fun getFragmentById(tappId: Int): Fragment?
    abstract fun reattachFragment(currentFragment: Fragment?)
    abstract fun detachFragment(currentFragment: Fragment?)
    /**
     * SubTappManager calls this on the main thread with TabManager's groups after the sub tapps
     * are replaced.
     */
    abstract fun update(_tabs: ArrayList<TabGroup?>?)
    abstract fun clearAllFragments()
    abstract fun removeFragment(tappID: Int)
    abstract fun setFragmentsColorMode()
    abstract fun showFragment(fragment: Fragment?)
    abstract fun createChaynsLocation(locationBundle: Bundle): Fragment

    /**
     * Opens the location of the bundle and runs its transaction at once, so the caller finds the location
     * fragment (with its web view) right after.
     */
    fun openChaynsLocation(bundle: Bundle, show: Boolean) {
        // If no fragment comes back, or it is not yet attached so fragmentManager is null, the
        // safe calls skip execution and the transaction stays pending. Like any
        // executePendingTransactions, it must run on the main thread.
        @Suppress("DEPRECATION")
        setChaynsLocationFragment(bundle, show)?.fragmentManager?.executePendingTransactions()
    }
}
