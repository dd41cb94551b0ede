/*
 * Opens or refreshes the chayns location fragment, then makes the bottom bar and scanner fully
 * opaque. If the site view exists and the location isn't sticky, an existing location web view is
 * reused. For a different location it is blanked and reloaded a second later. Otherwise a tapp is
 * selected after two seconds, or the URL is reloaded. Without such reuse the location is opened
 * afresh and loaded with the external URL, or an empty string when that is null. Both delayed
 * runnables receive this instance, so they can reach the activity and the bundle as edited here.
 */
package com.Renrivo.android.slitte

import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import com.Renrivo.android.slitte.fragments.NewURLFragment
import com.renrivo.utilities.logger.Log

internal class HandleLocationFragmentRunnable(
    val activity: SlitteActivity,
    private val stickyLocation: Boolean, val bundle: Bundle
) : Runnable {
    override fun run() {
        // Reuse is tried only when the site view is created and the location is not sticky;
        // otherwise the outer else leaves the current tapp and opens the location directly.
        if (activity.isChaynsSiteViewCreated && !stickyLocation) {
            val david3TappId = activity.resources.getInteger(R.integer.david3_tappid)
            val navigationManager = activity.navigationManager
            val chaynsLocationFragment = navigationManager?.chaynsLocationFragment
            // A location fragment whose tapp id equals the david3_tappid resource value skips
            // reuse and is opened and loaded again.
            if (navigationManager == null || chaynsLocationFragment == null
                || chaynsLocationFragment.fragmentTappId != david3TappId
            ) {
                val chaynsLocationWebView =
                    activity.navigationManager?.chaynsLocationFragment?.webView
                // A live web view means the fragment can be reused; without one, the location is
                // opened and loaded from scratch.
                if (chaynsLocationWebView != null) {
                    activity.navigationManager?.chaynsLocationFragment?.let {
                        it.webView?.onResume()
                    }
                    activity.setChaynsWebviewSettings()
                    // A sticky location fragment keeps the activity's current center icon;
                    // otherwise the fragment's icon is taken, falling back to the old one when it
                    // has none.
                    if (activity.navigationManager?.chaynsLocationFragment?.isStickyLocation != true) {
                        activity.centerIcon =
                            activity.navigationManager?.chaynsLocationFragment?.centerIcon
                                ?: activity.centerIcon
                    }
                    // A different location gets a new icon, then a blanked web view and a cleared
                    // custom domain in the bundle, and the real reload is scheduled one second
                    // later.
                    if (activity.differentLocation) {
                        activity.getChaynsViewIcon(activity.currentSiteId)
                        activity.onLocationAnimationInEnd()
                        activity.navigationManager?.chaynsLocationFragment?.webView?.loadUrl(
                            "about:blank"
                        )
                        bundle.putString("BUNDLE_CUSTOM_DOMAIN", "")
                        Handler().postDelayed(LocationReloadRunnable(this), 1000)
                        activity.centerIcon?.visibility = View.VISIBLE
                    } else {
                        // For the same location the page is kept, and a non-empty TAPP_ID extra
                        // selects that tapp through JavaScript instead of reloading.
                        activity.centerIcon?.visibility = View.GONE
                        val tappId = bundle.getString("TAPP_ID")
                        if (!TextUtils.isEmpty(tappId)) {
                            try {
                                // With TAPP_ID 42 and additionParam x the script is
                                // window.chayns.selectTapp({"id":42}, "x"); the id is inserted
                                // unquoted, and a null additionParam is formatted as the text
                                // null.
                                val jsFunction = String.format(
                                    "window.chayns.selectTapp({\"id\":%s}, \"%s\")",
                                    tappId,
                                    activity.additionParam
                                )
                                // The selection runs two seconds later on this thread's looper
                                // through SelectTappRunnable.
                                Handler().postDelayed(
                                    SelectTappRunnable(this, jsFunction),
                                    2000
                                )
                            } catch (e: Exception) {
                                // A formatting failure is only logged, so no tapp is selected, but
                                // the location animation still ends below.
                                Log.e(
                                    SlitteActivity.TAG,
                                    e,
                                    "handleLocationFragment: String.format"
                                )
                            }
                        } else {
                            // Without a tapp id the custom domain is cleared before the location
                            // URL is reloaded with this bundle.
                            bundle.putString("BUNDLE_CUSTOM_DOMAIN", "")
                            activity.navigationManager?.chaynsLocationFragment
                                ?.loadLocationUrl(
                                    activity.externalUrl ?: "",
                                    activity.additionParam,
                                    bundle
                                )
                        }
                        // This runs in both same-location cases, after the tapp selection is
                        // queued or the reload has started.
                        activity.onLocationAnimationInEnd()
                    }
                    // Each reuse path ends by showing the location fragment for the first tapp id.
                    activity.navigationManager?.showHideChaynsLocationFragment(
                        SlitteActivity.firstTappId, true
                    )
                } else {
                    activity.navigationManager?.openChaynsLocation(bundle, true)
                    activity.navigationManager?.chaynsLocationFragment?.loadLocationUrl(
                        activity.externalUrl ?: "",
                        activity.additionParam,
                        bundle
                    )
                }
            } else {
                activity.navigationManager?.openChaynsLocation(bundle, true)
                activity.navigationManager?.chaynsLocationFragment?.loadLocationUrl(
                    activity.externalUrl ?: "",
                    activity.additionParam,
                    bundle
                )
            }
        } else {
            // Tell the current tapp that it is being left
            val fragment =
                activity.navigationManager?.currentFragment
            // Only a NewURLFragment gets the onLeave visibility event; other fragment types are
            // left as they are.
            if (fragment is NewURLFragment) {
                fragment.webView?.chaynsWebView
                    ?.tappVisibilityChanged("onLeave")
            }
            activity.navigationManager
                ?.lastSelectedTappId =
                SlitteActivity.firstTappId
            activity.navigationManager?.openChaynsLocation(bundle, true)
            activity.navigationManager
                ?.chaynsLocationFragment
                ?.loadLocationUrl(
                    activity.externalUrl ?: "",
                    activity.additionParam,
                    bundle
                )
            if (activity.navigationManager?.chaynsLocationFragment?.isStickyLocation != true) {
                activity.centerIcon =
                    activity.navigationManager?.chaynsLocationFragment?.centerIcon
                        ?: activity.centerIcon
            }
        }
        // Both views are set fully opaque on every path, whatever alpha they had before.
        activity.rlBottomNavigationViewContainer?.alpha = 1f
        activity.slidingQRScannerLayout?.alpha = 1f
    }
}
