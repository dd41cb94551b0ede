/*
 * Tests web views and dialogs in a plain Activity under Robolectric. It checks that the confirm
 * web dialog passes its page's answer to a callback, that a new-window request opens WebActivity
 * with the window's first URL, and that the chaynsWebView bridge starts PdfActivity for openPDF.
 * confirm plays the page's part by calling the dialog's JavaScript interface directly, and results
 * collects, in order, each value handed to the callback.
 */
package com.Renrivo.android.slitte.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.Renrivo.android.helpers.WebDialog.WebDialogUtil;
import com.Renrivo.android.slitte.PdfActivity;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebTest {
    /**
     * JUnit creates a new instance for each test method, so each test gets its own activity and an
     * empty results list.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final List<Integer> results = new ArrayList<>();

    /** Opens the confirm dialog and answers it as its page would with json; gives the dialog's page. */
    private String confirm(String json) {
        WebDialogUtil.Companion.createConfirmWebDialog(activity, "Delete?", "Sure", "Yes", "No", results::add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The WebView is taken as the first child of the dialog's content view; the cast fails if
        // the dialog's layout puts something else there.
        WebView page = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((WebDialog.Result) shadowOf(page).getJavascriptInterface("webDialog")).result(json);
        // Calling result on the interface must also close the dialog.
        assertFalse(dialog.isShowing());
        // The HTML given to loadDataWithBaseURL, which carries the dialog's settings as JSON.
        return shadowOf(page).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void confirmDialogResultReachesCallback() {
        // The page receives title Delete? and buttonType 0, and the answer's buttonType 1 is what
        // reaches the callback.
        String page = confirm("{\"buttonType\":1}");
        assertTrue(page.contains("\"title\":\"Delete?\"") && page.contains("\"buttonType\":0"));
        assertEquals(List.of(1), results);
    }

    @Test
    public void confirmDialogWithoutButtonTypeOrResult() {
        // An answer without buttonType hands -1 to the callback, while the answer null does not
        // call it at all, so two dialogs give only [-1].
        confirm("{}");
        confirm("null");
        assertEquals(List.of(-1), results);
    }

    @Test
    public void newWindowOpensWebActivity() {
        // The chrome client receives a transport message, places a new WebView into it, and that
        // window's first page start produces an intent for WebActivity titled with location_name.
        ChaynsCodesWebView webView = new ChaynsCodesWebView(activity);
        WebView.WebViewTransport transport = webView.new WebViewTransport();
        shadowOf(webView).getWebChromeClient().onCreateWindow(webView, false, true,
                Message.obtain(new Handler(Looper.getMainLooper()), 0, transport));
        WebView window = transport.getWebView();
        shadowOf(window).getWebViewClient().onPageStarted(window, "http://localhost/page", null);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(activity.getString(R.string.location_name), intent.getStringExtra("INTENT_EXTRA_TITLE"));
        // Building WebActivity from the captured intent shows that it loads the URL in its own web
        // view and takes the title.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView shown = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://localhost/page", shadowOf(shown).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.location_name), web.getTitle());
    }

    @Test
    public void openPdfCallOpensPdfActivity() {
        // The bridge is the object that ChaynsCodesWebView registers under the name chaynsWebView.
        ChaynsWebView bridge = (ChaynsWebView) shadowOf(new ChaynsCodesWebView(activity)).getJavascriptInterface("chaynsWebView");
        bridge.chaynsCall("{\"action\":\"openPDF\",\"value\":{\"url\":\"http://localhost/a.pdf\"}}");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PdfActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://localhost/a.pdf", intent.getStringExtra(PdfActivity.INTENT_FILE_URL));

        // An empty url, or a value with no url, starts no activity; a null next intent shows that
        // neither call queued one.
        bridge.chaynsCall("{\"action\":\"openPDF\",\"value\":{\"url\":\"\"}}");
        bridge.chaynsCall("{\"action\":\"openPDF\",\"value\":{}}");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
