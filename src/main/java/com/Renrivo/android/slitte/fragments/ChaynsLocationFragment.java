/*
 * Builds a frame with a web view and, centered over it, an icon that starts hidden, then loads
 * location URLs into that web view. The fragment's resume and pause are passed on to the web view
 * and mirrored in isWebviewPaused. loadLocationUrl adds a query parameter through withParam and
 * can swap in a custom host. withParam is static so NewURLFragment reuses it. Only reloadColormode
 * checks for a null webView, so the other calls need onCreateView to have run first.
 */
package com.Renrivo.android.slitte.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.Renrivo.android.colors.ColorManager;
import com.Renrivo.android.slitte.web.ChaynsCodesWebView;

/**
 * Shows a location (site) in a web view, with its center icon above it while the site loads. Its arguments
 * are the location bundle: BUNDLE_STICKY_LOCATION, INTENT_FRAGMENT_TAPPID, BUNDLE_SHOW_ANIMATION_IN,
 * BUNDLE_CUSTOM_DOMAIN, TAPP_ID.
 */
public class ChaynsLocationFragment extends Fragment {
    /**
     * Read once in onCreate from INTENT_FRAGMENT_TAPPID, and -1 when the arguments lack it.
     */
    public int fragmentTappId;
    public View centerIcon;
    /**
     * Mirrors the last onResume or onPause, so other code can check it without asking the web
     * view.
     */
    public boolean isWebviewPaused;
    private ChaynsCodesWebView webView;

    public ChaynsCodesWebView getWebView() {
        return webView;
    }

    public boolean isStickyLocation() {
        // An absent key counts as not sticky.
        return requireArguments().getBoolean("BUNDLE_STICKY_LOCATION", false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentTappId = requireArguments().getInt("INTENT_FRAGMENT_TAPPID", -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(requireActivity());
        webView = new ChaynsCodesWebView(requireActivity());
        layout.addView(webView);
        centerIcon = new ImageView(requireActivity());
        // Stays GONE until code outside this class changes the public field, since nothing here
        // shows it.
        centerIcon.setVisibility(View.GONE);
        layout.addView(centerIcon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Runs after webView is assigned, so the null check inside passes and the first view
        // already has the tapp background.
        reloadColormode();
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        isWebviewPaused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        isWebviewPaused = true;
    }

    /**
     * Loads url with param added to its query, on the bundle's custom domain (BUNDLE_CUSTOM_DOMAIN) when one
     * is set.
     */
    public void loadLocationUrl(String url, String param, Bundle bundle) {
        Uri.Builder uri = withParam(url, param);
        String domain = bundle.getString("BUNDLE_CUSTOM_DOMAIN");
        // A null or empty domain keeps the url's own host; otherwise only the authority is
        // replaced, and scheme, path and query stay.
        if (!TextUtils.isEmpty(domain)) {
            uri.authority(domain);
        }
        webView.loadUrl(uri.build().toString());
    }

    /** url with param (when one is given) added to its query. */
    public static Uri.Builder withParam(String url, String param) {
        Uri.Builder uri = Uri.parse(url).buildUpon();
        if (!TextUtils.isEmpty(param)) {
            // The param goes in as an already encoded query, so callers must encode it. With query
            // "a=1" and param "b=2" the result is "a=1&b=2"; with no query it is just "b=2".
            String query = Uri.parse(url).getEncodedQuery();
            uri.encodedQuery(query == null ? param : query + "&" + param);
        }
        return uri;
    }

    public void reloadColormode() {
        // Null before onCreateView, when there is nothing to colour yet.
        if (webView != null) {
            webView.setBackgroundColor(ColorManager.getINSTANCE().getTappBackground());
        }
    }
}
