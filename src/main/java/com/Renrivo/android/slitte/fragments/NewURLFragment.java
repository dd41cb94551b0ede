package com.Renrivo.android.slitte.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.Renrivo.android.colors.ColorManager;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.web.ChaynsCodesWebView;

/**
 * Shows one tapp: the URL of the tab in its arguments ("TAB_ARGS_PARCEL") in a web view.
 */
public class NewURLFragment extends Fragment {
    private ChaynsCodesWebView webView;

    public ChaynsCodesWebView getWebView() {
        return webView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new ChaynsCodesWebView(requireActivity());
        reloadColormode();
        // The tab must be in the arguments. createViewFragment puts it there under this key.
        Tab tab = requireArguments().getParcelable("TAB_ARGS_PARCEL");
        webView.loadUrl(tab.getUrl());
        return webView;
    }

    /** Loads the tab's URL again with param added to its query. */
    public void loadUrlWithParam(String param) {
        Tab tab = requireArguments().getParcelable("TAB_ARGS_PARCEL");
        // The tab's own query is kept and param is appended after it.
        webView.loadUrl(ChaynsLocationFragment.withParam(tab.getUrl(), param).build().toString());
    }

    /** The navigation pauses the web view of a hidden tapp; it runs again once the tapp is shown. */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only showing acts here. webView is null until onCreateView has run.
        if (!hidden && webView != null) {
            webView.onResume();
        }
    }

    public void reloadColormode() {
        // Before onCreateView this is skipped. onCreateView applies the colour itself.
        if (webView != null) {
            webView.setBackgroundColor(ColorManager.getINSTANCE().getTappBackground());
        }
    }
}
