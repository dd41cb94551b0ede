/*
 * Manages the fragments that share one container in the activity, keyed by tapp ID in a
 * SparseArray. The non-sticky location fragment is stored under key -200, and sticky location
 * fragments are stored under their own tapp ID. init must run before anything else, because it
 * sets the activity, the container ID and the fragment manager that every transaction uses.
 * setFragmentNew and the location methods add or attach fragments and register them; showFragment
 * and showHideChaynsLocationFragment then hide the other web and location fragments so that one
 * stays visible. update compares the recorded tapp IDs with new tab groups and removes fragments
 * whose tab changed or disappeared, and most commits run only while SlitteActivity.instance is at
 * least RESUMED.
 */
package com.Renrivo.android.slitte.navigation

import android.os.Bundle
import android.util.SparseArray
import android.util.SparseIntArray
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import com.Renrivo.android.chayns.api.models.LayoutOptions
import com.Renrivo.android.helpers.StaticMethods
import com.Renrivo.android.slitte.R
import com.Renrivo.android.slitte.SlitteActivity
import com.Renrivo.android.slitte.SlitteApp
import com.Renrivo.android.slitte.data.model.SubTapp
import com.Renrivo.android.slitte.data.model.Tab
import com.Renrivo.android.slitte.data.model.TabGroup
import com.Renrivo.android.slitte.fragments.ChaynsLocationFragment
import com.Renrivo.android.slitte.fragments.IntercomThreadFragment
import com.Renrivo.android.slitte.fragments.NewURLFragment
import com.Renrivo.android.slitte.manager.TabManager
import com.Renrivo.android.slitte.qrscanner.TransparencyBarcodeScannerDialog
import com.Renrivo.android.slitte.web.ChaynsCodesWebView
import com.renrivo.utilities.logger.Log
import com.renrivo.utilities.logger.LogData

class NormalNavigationManager : BaseNavigationManager() {
    /**
     * Maps a tapp ID to the fragment added for it, with key -200 holding the non-sticky location
     * fragment. clearAllFragments replaces the whole array, so a reference held from before that
     * call goes stale.
     */
    override var fragmentsList = SparseArray<Fragment?>()
        private set

    private lateinit var activity: AppCompatActivity
    /**
     * Container view ID passed to every add(); it stays 0 until init runs.
     */
    private var fragmentContainerID: Int = 0
    private lateinit var fragmentManager: FragmentManager

    /**
     * Set by showHideChaynsLocationFragment and reset by closeChaynsLocationFragment; showFragment
     * reads it to hide the location fragment after switching to another fragment.
     */
    override var isShowLocation = false
    /**
     * Set only by the non-sticky branch of setChaynsLocationFragment and cleared by
     * closeChaynsLocationFragment; openChaynsLocationFragment looks up key -200 only while it is
     * true.
     */
    override var isChaynsLocationFragmentCreated = false
        private set
    /**
     * Only the keys matter: setFragmentNew and closeChaynsLocationFragment store each tapp they
     * handle with value 0, update walks these keys to decide which fragments to drop, and
     * removeFragment(Int) deletes the key again.
     */
    private val tappIds = SparseIntArray()

    // region methods

    companion object {

        private val TAG: String = NormalNavigationManager::class.java.name

        // Created on the first read of INSTANCE and returned unchanged on every later read.
        private var instance: NormalNavigationManager? = null

        @JvmStatic
        val INSTANCE: NormalNavigationManager
            get() {
                if (instance == null) {
                    instance = NormalNavigationManager()
                }
                return instance!!
            }
    }

    override val chaynsCodesWebView: ChaynsCodesWebView?
        get() = SlitteActivity.chaynsCodesWebView

    /**
     * Reads the fragment manager live, so it also contains fragments that are not registered in
     * fragmentsList; fragmentManager is lateinit, so this needs init first.
     */
    override val allFragments: List<Fragment>
        get() = fragmentManager.fragments

    override val infoCenterTappId: Int
        get() = SlitteActivity.firstTappId

    /**
     * Gate used before most commits: false when no SlitteActivity instance exists, otherwise true
     * only in RESUMED state. It checks SlitteActivity.instance, not the activity passed to init.
     */
    private val isActivityAtLeastResumed: Boolean
        get() {
            if (null == SlitteActivity.instance) {
                return false
            }
            return SlitteActivity.instance!!.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        }

    /**
     * Returns the base class's current fragment only when it is a location fragment, sticky or
     * not; detachFragment uses a non-null result as its precondition.
     */
    override val chaynsLocationFragment: ChaynsLocationFragment?
        get() {
            val currentFragment = currentFragment
            return if (currentFragment is ChaynsLocationFragment) {
                currentFragment
            } else null
        }
    /**
     * Takes the root of the activity's content view, so the result spans the whole window
     * hierarchy rather than just the fragment container.
     */
    override val rootView: View
        get() {
            val view: View = activity.findViewById<View>(android.R.id.content)
            return view.rootView
        }

    /**
     * Unlike chaynsLocationFragment, this ignores which fragment is current and looks only at the
     * non-sticky entry, and only while isChaynsLocationFragmentCreated is true.
     */
    override val openChaynsLocationFragment: ChaynsLocationFragment?
        get() {
            var fragment: Fragment? = null

            if (isChaynsLocationFragmentCreated) {
                // -200: id of the non-sticky location fragment
                fragment = getFragmentById(-200)
            }

            return if (fragment is ChaynsLocationFragment) {
                fragment
            } else null
        }

    /**
     * Must be called before any other member that touches the activity or the fragment manager,
     * because both are lateinit and are set only here.
     */
    override fun init(
            _activity: AppCompatActivity,
            _container: Int,
            _onPageChangeListener: BaseNavigationManager.OnPageChanged?
    ) {
        activity = _activity
        fragmentContainerID = _container
        onPageChanged = _onPageChangeListener
        fragmentManager = activity.supportFragmentManager
    }

    // region "New Standard"

    override fun setFragmentNew(tappId: Int, show: Boolean): Fragment? {
        // Outside the chayns app every request is redirected, so setFragmentNew(42, true) acts on
        // SlitteActivity.firstTappId instead of 42.
        val tapp_id: Int = if (!SlitteApp.isChaynsApp()) {
            SlitteActivity.firstTappId
        } else {
            tappId
        }

        var fragment = getFragmentNew(tapp_id)

        val tabItem = TabManager.INSTANCE.getTapp(tapp_id)
        if (tabItem != null) {
            // The tab is prepared before the fragment exists: header injection is on, loading on
            // first show follows the show argument, and the ID is recorded in tappIds so a later
            // update can reconsider it.
            tabItem.injectHeader = true

            tappIds.put(tabItem.tappID, 0)

            tabItem.loadOnFirstShow = show
            if (fragment == null) {
                fragment = TabManager.createViewFragment(tabItem, show)
            }
        }

        // The transaction is begun before the null check below, so for an unknown tapp the method
        // returns null with the transaction never committed.
        val fragmentTransaction = fragmentManager.beginTransaction()

        if (!SlitteApp.isChaynsApp()) {

            fragmentTransaction.setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragment_fade_out)

        }

        // A registered fragment alone is not enough: if TabManager has no tab for the ID, the
        // result is null.
        if (fragment == null || tabItem == null) {
            return null
        }
        try {
            if (!fragmentManager.fragments.contains(fragment)) {//nur darffragment einfügen, wenn es nicht schon existiert
                    // If a detached fragment is registered under the tapp ID, that fragment is
                    // attached instead. It can be a different instance from the one returned.
                    val fragToAttach = fragmentsList.get(tabItem.tappID)
                    if (fragToAttach != null && fragToAttach.isDetached) {
                        fragmentTransaction.attach(fragToAttach)
                    } else {
                        // The tag is the tapp ID as text. The fragment is registered at once, even
                        // when the commit below is skipped because the activity is not resumed.
                        fragmentTransaction.add(fragmentContainerID, fragment, "" + tabItem.tappID)
                        fragmentsList.append(tabItem.tappID, fragment)
                    }
                    // commitNow runs synchronously, so the new fragment is already in
                    // fragmentManager.fragments when showFragment below walks that list.
                    if (isActivityAtLeastResumed) {
                        fragmentTransaction.commitNow()
                    }
            }
            // showFragment shows this fragment and hides every other web or location fragment.
            if (show) {
                showFragment(fragment)

            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, e, "setFragmentNew exception", LogData().add("tappId", tapp_id))
        }

        return fragment
    }

    /**
     * Swaps the non-sticky location fragment for the tapp's fragment in one transaction, then
     * clears the location flags and shows the first tapp. The tab preparation mirrors
     * setFragmentNew with show fixed to true.
     */
    override fun closeChaynsLocationFragment(tappID: Int): Fragment? {
        var fragment = getFragmentNew(tappID)
        val locationFragment = getFragmentNew(-200)
        val tabItem = TabManager.INSTANCE.getTapp(tappID)
        if (tabItem != null) {
            tabItem.injectHeader = true

            tappIds.put(tabItem.tappID, 0)

            tabItem.loadOnFirstShow = true

            if (fragment == null) {
                fragment = TabManager.createViewFragment(tabItem, true)
            }
        }

        val fragmentTransaction = fragmentManager.beginTransaction()

        val activity = SlitteActivity.instance
        if (activity != null) {
            // With the out animation, the location fragment scales down as it is removed;
            // otherwise onLocationAnimationOutEnd is called right away instead.
            if (activity.showLocationOutAnimation) {
                fragmentTransaction.setCustomAnimations(R.anim.no_anim, R.anim.chaynssite_scale_down)
            } else {
                activity.onLocationAnimationOutEnd()

            }
            // The error header is shown exactly when there is no network connection, using the
            // activity's preventShowError setting.
            activity.showHideErrorHeader(!StaticMethods.hasNetworkConnection(SlitteApp.appContext), activity.preventShowError, false)
        }

        // With no location fragment registered, nothing is removed, attached or added, but the
        // flags below are still reset.
        if (locationFragment != null) {
            try {
                fragmentTransaction.remove(locationFragment)
                if (fragment!!.isDetached) {
                    fragmentTransaction.attach(fragment)
                } else if (!fragment.isAdded) {
                    fragmentTransaction.add(fragmentContainerID, fragment, "" + tappID)
                    fragmentsList.append(tappID, fragment)
                }
                if (isActivityAtLeastResumed) {
                    fragmentTransaction.commitNow()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e(TAG, e, "closeChaynsLocationFragment exception", LogData().add("tappId", tappID))
            }

            // Key -200 is deleted even when the commit was skipped or threw.
            fragmentsList.delete(-200)
        }

        isShowLocation = false
        isChaynsLocationFragmentCreated = false

        // The first tapp is shown after closing, whatever tappID was passed.
        if (getFragmentById(SlitteActivity.firstTappId) != null) {
            showFragment(getFragmentById(SlitteActivity.firstTappId))
        }

        return fragment
    }

    /**
     * Picks a target location fragment and a fragment to hide. If tappId maps to a sticky location
     * fragment, that fragment is the target, and the one to hide is the -200 fragment when it is
     * visible, otherwise the current fragment. Any other ID targets the -200 fragment and hides
     * the current one.
     */
    override fun showHideChaynsLocationFragment(tappId: Int, show: Boolean) {
        isShowLocation = show
        var fragment = getFragmentById(tappId)
        var fragmentToHide: Fragment?

        if (fragment is ChaynsLocationFragment && fragment.isStickyLocation) {
            fragmentToHide = getFragmentNew(-200)
            if (fragmentToHide == null || !fragmentToHide.isVisible) {
                fragmentToHide = currentFragment
            }
        } else {
            fragment = getFragmentNew(-200)
            fragmentToHide = currentFragment
        }
        // With no target found, this falls back to fragmentToHide; the transaction below runs only
        // if that turns out to be a location fragment.
        if (fragment == null) {
            fragment = fragmentToHide
        }

        try {
            if (fragment is ChaynsLocationFragment) {
                val fragmentTransaction = fragmentManager.beginTransaction()
                if (show) {

                    // The web page being left is told "onLeave" before it is covered.
                    if (fragmentToHide is NewURLFragment) {
                        fragmentToHide.webView?.chaynsWebView?.tappVisibilityChanged("onLeave")
                    }

                    fragmentTransaction.show(fragment)
                    // The shown fragment is excluded, so exactly one fragment ends up unhidden.
                    hideAllFragmentsExcept(fragmentTransaction, fragment)
                    if (isActivityAtLeastResumed) {
                        fragmentTransaction.commitNow()
                    }

                    // A web view that was paused while hidden is resumed once its fragment is
                    // visible again.
                    if (fragment.isWebviewPaused) {
                        fragment.onResume()
                    }

                    // lastSelectedTappId records what is on screen: the tapp ID for a sticky
                    // location and -200 for the non-sticky one.
                    lastSelectedTappId = if (fragment.isStickyLocation) {
                        tappId
                    } else {
                        -200
                    }
                    if (null != SlitteActivity.instance) {
                        SlitteActivity.instance!!.onLocationAnimationInEnd()
                    }
                } else {
                    // The out-end callback fires only if the location fragment was actually
                    // visible.
                    if (fragment.isVisible && null != SlitteActivity.instance) {
                        SlitteActivity.instance!!.onLocationAnimationOutEnd()

                    }
                    // Special case: when hiding for the first tapp, that tapp is a NewURLFragment,
                    // and the last selected tapp equals the R.integer.david3_tappid value, the
                    // first tapp is reattached and everything else is hidden, instead of only
                    // hiding the location fragment.
                    if (SlitteActivity.firstTappId == tappId
                            && getFragmentById(SlitteActivity.firstTappId) is NewURLFragment
                            && lastSelectedTappId == activity.resources.getInteger(R.integer.david3_tappid)
                    ) {
                        val lastFragment = getFragmentById(SlitteActivity.firstTappId)
                        fragmentTransaction.attach(lastFragment!!)
                        hideAllFragmentsExcept(fragmentTransaction, lastFragment)
                        if (isActivityAtLeastResumed) {
                            fragmentTransaction.commitNow()
                        }
                    } else if (isActivityAtLeastResumed) {
                        fragmentTransaction.hide(fragment).commitNow()
                    }
                }
            }

            // restart the stashed barcode scanner preview when the first tapp is shown again
            if (SlitteApp.isChaynsApp() && TabManager.INSTANCE.currentTappId == SlitteActivity.firstTappId && show) {
                TransparencyBarcodeScannerDialog.getInstance().restartStashedPreview()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, e, "showHideChaynsLocationFragment exception", LogData().add("tappId", tappId).add("show", show))
        }

    }

    /**
     * Walks every fragment in the manager, registered or not, compares by identity, and skips
     * fragments that are already hidden so no redundant hide ops are queued.
     */
    private fun hideAllFragmentsExcept(fragmentTransaction: FragmentTransaction, fragmentKeptVisible: Fragment) {
        for (fragment in fragmentManager.fragments) {
            if (fragment !== fragmentKeptVisible && !fragment.isHidden) {
                fragmentTransaction.hide(fragment)
            }
        }
    }

    /**
     * The BUNDLE_STICKY_LOCATION flag chooses the path. The non-sticky path first restores and
     * shows the first tapp, then adds a new location fragment above it under key -200.
     */
    override fun setChaynsLocationFragment(locationBundle: Bundle, show: Boolean): Fragment? {
        return if (locationBundle.getBoolean("BUNDLE_STICKY_LOCATION", false)) {
            setChaynsStickyLocationFragment(locationBundle, show)
        } else {
            reattachFragment(getFragmentById(SlitteActivity.firstTappId))
            showFragment(getFragmentById(SlitteActivity.firstTappId))
            // createChaynsLocation instantiates a new fragment on every call, so an earlier -200
            // entry is replaced by append below.
            val locationFragment = createChaynsLocation(locationBundle)
            try {
                val fragmentTransaction = fragmentManager.beginTransaction()
                val showAnimationIn = locationBundle.getBoolean("BUNDLE_SHOW_ANIMATION_IN", true)
                if (showAnimationIn) {
                    fragmentTransaction.setCustomAnimations(R.anim.chaynssite_scale_up, R.anim.chaynssite_scale_down)

                } else {
                    // Without the in animation, the first tapp's fragment is detached instead of
                    // staying underneath.
                    hideInfoCenterFragment()
                }
                if (!locationFragment.isAdded) {
                    fragmentTransaction.add(fragmentContainerID, locationFragment)
                } else {
                    fragmentTransaction.attach(locationFragment)

                }
                // commit() is asynchronous and, unlike most commits here, is not gated on
                // isActivityAtLeastResumed; if it throws, the catch skips the two lines after it.
                fragmentTransaction.commit()
                fragmentsList.append(-200, locationFragment)
                lastSelectedTappId = -200
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e(TAG, e, "setChaynsLocationFragment exception")
            }

            // The flag is set even if the transaction threw, so openChaynsLocationFragment may
            // then find no fragment.
            isChaynsLocationFragmentCreated = true
            locationFragment
        }
    }

    /**
     * Detaches the first tapp's fragment only when it is a NewURLFragment. Detaching removes its
     * view but keeps it in the manager, so reattachFragment or closeChaynsLocationFragment can
     * attach it again.
     */
    override fun hideInfoCenterFragment() {
        val fragmentTransaction = fragmentManager.beginTransaction()
        if (getFragmentById(SlitteActivity.firstTappId) is NewURLFragment) {
            val chaynsFragment = getFragmentById(SlitteActivity.firstTappId)
            if (chaynsFragment != null) {
                fragmentTransaction.detach(chaynsFragment)
            }
            if (isActivityAtLeastResumed) {
                fragmentTransaction.commit()
            }
        }
    }

    /**
     * Reads the tapp ID from INTENT_FRAGMENT_TAPPID, with -1 as default. A fragment already
     * registered under that ID is simply shown; otherwise a new location fragment is added and
     * registered under the ID. When no add happens, the in-start and in-end callbacks are called
     * back to back.
     */
    override fun setChaynsStickyLocationFragment(locationBundle: Bundle, show: Boolean): Fragment? {
        val tappId = locationBundle.getInt("INTENT_FRAGMENT_TAPPID", -1)
        var locationFragment: Fragment? = null

        try {
            val fragmentTransaction = fragmentManager.beginTransaction()
            val fragment = currentFragment
            // The current web fragment is hidden only when showing; with show false, the sticky
            // location still gets shown or added below.
            if (fragment is NewURLFragment && show) {
                fragmentTransaction.hide(fragment)
            }
            locationFragment = getFragmentById(tappId)
            if (locationFragment == null) {
                locationFragment = createChaynsLocation(locationBundle)
                if (!locationFragment.isAdded) {
                    fragmentTransaction.add(fragmentContainerID, locationFragment)
                    fragmentsList.append(tappId, locationFragment)
                } else {
                    fragmentTransaction.show(locationFragment)
                    if (null != SlitteActivity.instance) {
                        SlitteActivity.instance!!.onLocationAnimationInStart()
                        SlitteActivity.instance!!.onLocationAnimationInEnd()
                    }
                }
                // lastSelectedTappId is set even when the bundle had no ID and the default -1 was
                // used.
                lastSelectedTappId = tappId
            } else {
                fragmentTransaction.show(locationFragment)
                lastSelectedTappId = tappId
                if (null != SlitteActivity.instance) {
                    SlitteActivity.instance!!.onLocationAnimationInStart()
                    SlitteActivity.instance!!.onLocationAnimationInEnd()
                }
            }
            // Asynchronous commit, not gated on the resumed state; an exception is logged and the
            // possibly unregistered fragment is still returned.
            fragmentTransaction.commit()

        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, e, "setChaynsStickyLocationFragment exception")
        }

        return locationFragment
    }

    // endregion


    override fun getFragmentNew(tappId: Int): Fragment? {
        // Plain lookup in fragmentsList; returns null for an ID that was never registered or has
        // been removed.
        return getFragmentById(tappId)
    }

    override fun getFragmentById(tappId: Int): Fragment? {
        return fragmentsList.get(tappId)
    }

    /**
     * Attaches the fragment if it is detached, shows it and hides the -200 location fragment, the
     * reverse of detachFragment. The work runs through runOnUiThread, which runs it at once on the
     * UI thread and posts it from any other thread.
     */
    override fun reattachFragment(currentFragment: Fragment?) {
        if (currentFragment == null) {
            return
        }
        try {
            activity.runOnUiThread(object : Runnable {
                override fun run() {
                    val fragmentTransaction = fragmentManager.beginTransaction()
                    // -200: id of the non-sticky location fragment
                    val locationFragment = getFragmentById(-200)
                    if (currentFragment.isDetached) {
                        fragmentTransaction.attach(currentFragment)
                    }
                    fragmentTransaction.show(currentFragment)
                    if (locationFragment is ChaynsLocationFragment) {
                        fragmentTransaction.hide(locationFragment)
                    }
                    if (isActivityAtLeastResumed) {
                        fragmentTransaction.commitNow()
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, e, "reattachFragment exception")
        }

    }

    /**
     * Acts only while the current fragment is a location fragment: it detaches the given fragment
     * and shows the -200 location fragment in one transaction on the UI thread.
     */
    override fun detachFragment(currentFragment: Fragment?) {
        if (chaynsLocationFragment != null) {
            try {
                activity.runOnUiThread(object : Runnable {
                    override fun run() {
                        val fragmentTransaction = fragmentManager.beginTransaction()
                        val locationFragment = getFragmentById(-200)

                        if (currentFragment != null && !currentFragment.isDetached) {
                            fragmentTransaction.detach(currentFragment)
                        }
                        if (locationFragment is ChaynsLocationFragment) {
                            fragmentTransaction.show(locationFragment)
                        }
                        if (isActivityAtLeastResumed) {
                            fragmentTransaction.commitNow()
                        }
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e(TAG, e, "detachFragment exception")
            }

        }
    }

    /**
     * Flattens the groups into candidate tabs, skipping null children, tabs with EXCLUSIVE view
     * mode and SubTapp instances. A null or empty list returns without removing anything.
     */
    override fun update(_tabs: ArrayList<TabGroup?>?) {
        var tabs: ArrayList<Tab>? = null
        if (_tabs != null && _tabs.size > 0) {
            tabs = ArrayList<Tab>()
            for (i in _tabs.indices) {
                if (_tabs[i]!!.children != null) {
                    for (j in _tabs[i]!!.children.indices) {
                        if (_tabs[i]!!.children[j] != null
                                && _tabs[i]!!.children[j].layoutOptions.viewMode != LayoutOptions.ViewModes.EXCLUSIVE
                                && _tabs[i]!!.children[j] !is SubTapp
                        ) {

                            tabs.add(_tabs[i]!!.children[j])
                        }
                    }
                }
            }
        }
        if (tabs == null) {
            return
        }

        val fragmentToRemoveIds = ArrayList<Int>()
        // For example, with tappIds {5, 9}: tab 9 missing from the new tabs means 9 is removed;
        // tab 5 present with no fragment is kept; tab 5 whose fragment holds a saved Tab for which
        // hasChanged is true is removed.
        for (i in 0..tappIds.size() - 1) {//keys are tappids
            val tappId = tappIds.keyAt(i)
            var tabFound = false
            for (newTab in tabs) {
                if (newTab.tappID == tappId) {
                    val tappFragment = getFragmentNew(newTab.tappID)
                    if (tappFragment == null) {
                        // fragment does not exist
                        // keep it
                        tabFound = true
                        break
                    } else {
                        val bundle = tappFragment.arguments
                        // The Tab a fragment was built from is read back from its arguments under
                        // TAB_ARGS_PARCEL and may be null if absent.
                        val savedTab = bundle?.getParcelable<Tab>("TAB_ARGS_PARCEL")

                        if (!newTab.hasChanged(savedTab)) {
                            tabFound = true
                        }
                        break
                    }
                }
            }
            if (!tabFound) {
                //no matching unchanged tab, the fragment can not be shown as it is -> remove
                fragmentToRemoveIds.add(tappId)
            }
        }


        // Removal happens after the scan, because removeFragment deletes keys from tappIds and
        // would shift the indices used by keyAt.
        for (fragmentTappId in fragmentToRemoveIds) {
            removeFragment(fragmentTappId)
        }

    }

    /**
     * Removes every fragment held by the manager, registered or not, then replaces fragmentsList
     * with an empty array. tappIds is left unchanged.
     */
    override fun clearAllFragments() {

        for (fragment in fragmentManager.fragments) {
            if (fragment != null) {
                removeFragment(fragment)
            }

        }

        fragmentsList = SparseArray()
    }

    /**
     * Forgets the tapp ID in both fragmentsList and tappIds even when no fragment was registered
     * for it.
     */
    override fun removeFragment(tappID: Int) {
        val fragment = fragmentsList.get(tappID)
        if (fragment != null) {
            removeFragment(fragment)
        }

        fragmentsList.remove(tappID)
        tappIds.delete(tappID)
    }

    /**
     * The remove transaction is committed only while resumed and skipped entirely once the manager
     * is destroyed. Web view callbacks are removed in every case for web and location fragments.
     */
    private fun removeFragment(fragment: Fragment) {
        if (!fragmentManager.isDestroyed) {
            try {
                val fragmentTransaction = fragmentManager.beginTransaction()
                if (isActivityAtLeastResumed) {
                    fragmentTransaction.remove(fragment).commitNow()
                }
                // The fragment is also taken out of the list returned by fragmentManager.fragments
                // right after the transaction.
                fragmentManager.fragments.remove(fragment)
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e(TAG, e, "removeFragment exception")
            }
        }
        if (fragment is NewURLFragment) {
            fragment.webView?.chaynsWebView?.removeCallbacks()

        } else if (fragment is ChaynsLocationFragment) {
            fragment.webView?.chaynsWebView?.removeCallbacks()
        }
    }

    // region visibility change

    override fun setFragmentsColorMode() {
        try {
            // Only registered fragments are refreshed; each of the three types has its own reload
            // method, and other types are left as they are.
            val size = fragmentsList.size()
            for (i in 0 until size) {
                val fragment = fragmentsList.valueAt(i)
                if (fragment is NewURLFragment) {
                    fragment.reloadColormode()
                } else if (fragment is IntercomThreadFragment) {
                    fragment.reloadColorMode()
                } else if (fragment is ChaynsLocationFragment) {
                    fragment.reloadColormode()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, e, "setFragmentsColorMode exception")
        }

    }

    /**
     * Queues one asynchronous transaction per web or location fragment, showing the given one and
     * hiding the rest. Other web views are paused even when the activity is not resumed and their
     * hide is skipped.
     */
    override fun showFragment(fragment: Fragment?) {
        try {
            for (frag in fragmentManager.fragments) {
                if (frag is NewURLFragment || frag is ChaynsLocationFragment) {
                    if (frag === fragment) {
                        if (isActivityAtLeastResumed) {
                            fragmentManager.beginTransaction().show(frag).commit()
                        }
                    } else {
                        if (frag is NewURLFragment) {
                            frag.webView.onPause()
                        }
                        if (isActivityAtLeastResumed) {
                            fragmentManager.beginTransaction().hide(frag).commit()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, e, "showFragment exception")
        }

        // Passes Fragment.id, the container ID the fragment was added with, not a tapp ID. Unless
        // that number is also a fragmentsList key holding a sticky location fragment, the -200
        // fragment is the one hidden.
        if (isShowLocation && fragment != null) {
            showHideChaynsLocationFragment(fragment.id, false)
        }
    }
    // endregion visibility change

    // region create fragment
    override fun createChaynsLocation(locationBundle: Bundle): Fragment {
        // Builds a new ChaynsLocationFragment on every call, with the bundle as its arguments;
        // SlitteApp.appContext must already be set.
        return Fragment.instantiate(SlitteApp.appContext!!, ChaynsLocationFragment::class.java.name, locationBundle)
    }


    // endregion create fragment

    // endregion methods
}
