/*
 * Static helpers with no shared state: a preference write, permission and network checks, JSON
 * field extraction and a Volley retry policy.
 */
package com.calroro.w10launcher.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

    /** Keeps the theme package that started the launcher. */
    public static void setPkgName(Context context, String pkgName) {
        // apply writes asynchronously, so a read right after returns the new value from memory
        // while disk storage follows.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pkgName", pkgName).apply();
    }

    /**
     * An empty argument list returns true, since no permission is denied. The first denied one
     * stops the loop.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when no network is active, which the next line treats as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The text under key in a JSON object, or null when the body is not such an object. */
    public static String trimMessage(String json, String key) {
        try {
            // getString also throws when the key is missing, so an absent key gives null as well.
            return new JSONObject(json).getString(key);
        } catch (JSONException e) {
            return null;
        }
    }

    /** 10 s for one try, no retries. */
    public static RetryPolicy getRequestRetryPolicy() {
        // With 0 retries the backoff multiplier is never applied, since it only grows the timeout
        // between tries.
        return new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }
}
