/*
 * Every request URL is the base URL with the path appended. A body, if given, is sent as UTF-8,
 * and the response body comes back as a UTF-8 string. Any status other than 200 becomes an
 * IOException, which the calling managers catch and log. get and post are static, while
 * saveDeviceToken needs an instance.
 */
package com.Renrivo.android.slitte.network;

import android.content.Context;

import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.manager.SettingsManager;
import com.Renrivo.android.slitte.utils.Preferences;
import com.renrivo.utilities.logger.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Talks to the app's backend at SettingsManager's base URL: blocking calls, for background threads.
 */
public class SlitteDataConnector {

    /** Blocking: posts this device's token (a UUID made once and kept in the preferences) to the backend. */
    public void saveDeviceToken() {
        Context context = SlitteApp.getAppContext();
        String token = Preferences.getPreference(context, "PREF_DEVICE_TOKEN", null);
        // The token is made only on the first call; later calls reuse the stored one, so the
        // backend keeps getting the same token.
        if (token == null) {
            token = UUID.randomUUID().toString();
            Preferences.setPreference(context, "PREF_DEVICE_TOKEN", token);
        }
        try {
            // A failed post keeps the stored token, so a later call sends the same value again.
            post("devicetoken", token);
        } catch (IOException e) {
            Log.e(SlitteDataConnector.class.getSimpleName(), e, "saveDeviceToken failed");
        }
    }

    public static String get(String path) throws IOException {
        return request("GET", path, null);
    }

    public static String post(String path, String body) throws IOException {
        return request("POST", path, body);
    }

    private static String request(String method, String path, String body) throws IOException {
        HttpURLConnection connection =
                (HttpURLConnection) new URL(SettingsManager.getINSTANCE().getBackendUrl() + path).openConnection();
        try {
            connection.setRequestMethod(method);
            if (body != null) {
                // Only post passes a body; output must be enabled before getOutputStream.
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // getResponseCode sends the request and reads the status, so 204 or any other non-200
            // code fails here before the body is read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(method + " " + path + ": HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream; with a non-empty buffer it blocks for
                // at least one byte, so the test ends only at the end.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                // Decodes as UTF-8 whatever charset the response declares.
                return out.toString("UTF-8");
            }
        } finally {
            // Runs on the error paths as well, releasing the connection after a thrown
            // IOException.
            connection.disconnect();
        }
    }
}
