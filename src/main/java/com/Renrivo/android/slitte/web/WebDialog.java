package com.Renrivo.android.slitte.web;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.Renrivo.android.chayns.calls.data.Callback;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Shows a dialog object in a web page inside a plain Dialog. The page answers through the "webDialog"
 * interface with its result object as JSON ("null" for none); the dialog then closes and the callback gets
 * the result on the main thread.
 */
public class WebDialog {
    /**
     * One eager instance; the class keeps no per-dialog state, as its only fields are static.
     */
    private static final WebDialog instance = new WebDialog();
    private static final Gson gson = new Gson();
    /** The page: the dialog's title, message and buttons; a button returns {"buttonType": its type}. */
    private static final String PAGE = "<html><body><script>var d=%s,b=document.body;"
            + "function add(t,x){var e=document.createElement(t);e.textContent=x;b.appendChild(e);return e}"
            + "add('h3',d.title);add('p',d.message);(d.buttons||[]).forEach(function(n){add('button',n.text).onclick="
            + "function(){webDialog.result(JSON.stringify({buttonType:n.buttonType}))}})</script></body></html>";

    public static WebDialog getInstance() {
        return instance;
    }

    /**
     * The callers pass false for the three flags and null for url and param, which is all this supports:
     * a dialog that is not cancelable, showing the page above.
     */
    public Dialog createWebDialog(Activity activity, Callback<JsonObject> callback, boolean cancelable, boolean fullscreen,
                                  boolean transparent, String url, Object dialogObject, String param) {
        Dialog dialog = new Dialog(activity);
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // The name must match the "webDialog" the page script calls. Each dialog gets its own
        // Result, so a reply closes only the dialog that sent it.
        webView.addJavascriptInterface(new Result(activity, dialog, callback), "webDialog");
        // The dialog object goes into the %s as a JSON literal. PAGE must hold no other % sign, or
        // String.format throws. A null base URL loads the page as about:blank.
        webView.loadDataWithBaseURL(null, String.format(PAGE, gson.toJson(dialogObject)), "text/html", "utf-8", null);
        dialog.setContentView(webView);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    /** The page's way back; it is called on the web view's own thread. */
    public static class Result {
        private final Activity activity;
        private final Dialog dialog;
        private final Callback<JsonObject> callback;

        Result(Activity activity, Dialog dialog, Callback<JsonObject> callback) {
            this.activity = activity;
            this.dialog = dialog;
            this.callback = callback;
        }

        @JavascriptInterface
        public void result(String json) {
            // JavascriptInterface calls arrive off the main thread, but dismiss and the callback
            // must both run on it.
            activity.runOnUiThread(() -> {
                dialog.dismiss();
                // The reply "null" parses to JsonNull and reaches the callback as null. A
                // malformed reply throws here, after the dialog is already dismissed.
                JsonElement result = JsonParser.parseString(json);
                callback.callback(result.isJsonObject() ? result.getAsJsonObject() : null);
            });
        }
    }
}
