/*
 * Shows a two-column grid of wallpaper-style entries whose data comes from Firebase Remote Config.
 * The "fetchString" extra read in onCreate picks the adapter's numeric argument, the Remote Config
 * key to read and the JSON shape to parse. When the device is online, fetchResponse fetches and
 * activates the config and passes the string under that key to parseAppThemesResponse. That method
 * decodes it with Gson into the liveWallpapers list the adapter was built around, then tells the
 * adapter to refresh.
 */
package com.calroro.w10launcher.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.calroro.w10launcher.adapters.LiveWallpaperAdapter;
import com.calroro.w10launcher.model.AppLockResponse;
import com.calroro.w10launcher.model.LiveWallpaperItem;
import com.calroro.w10launcher.model.LiveWallpaperResponse;
import com.calroro.w10launcher.util.AppUtils;
import com.computer.desktop.ui.launcher.lite.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import java.util.ArrayList;

public class LiveWallpaperActivity extends Activity {
    private LiveWallpaperAdapter adapter;
    RecyclerView recyclerView;
    /**
     * The adapter is given this exact list at construction, so parsing appends into it instead of
     * replacing it; assigning a new list here would leave the adapter showing the old one.
     */
    private ArrayList<LiveWallpaperItem> liveWallpapers = new ArrayList<>();
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private ProgressDialog pd_progressDialog;

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_wallpaper_activity);

        pd_progressDialog = new ProgressDialog(new ContextThemeWrapper(LiveWallpaperActivity.this, R.style.AlertDialogCustom));
        pd_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd_progressDialog.setMessage(" Please wait...");
        pd_progressDialog.setCancelable(false);
        pd_progressDialog.setTitle("Loading");

        String fetchString = getIntent().getStringExtra("fetchString");
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        SpacingItemDecoration decoration = new SpacingItemDecoration(this, R.dimen.large_margin);
        recyclerView.addItemDecoration(decoration);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // "LiveWallpaper" gives the adapter 25, and any other value, such as "AppLockScreen",
        // gives 26.
        adapter = fetchString.equals("LiveWallpaper") ? new LiveWallpaperAdapter(this, liveWallpapers, 25) :
                new LiveWallpaperAdapter(this, liveWallpapers, 26);
        recyclerView.setAdapter(adapter);

        // Firebase is initialized before getInstance, and the XML defaults answer getString until
        // a fetched set has been activated.
        FirebaseApp.initializeApp(this);
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
        // When offline, only a toast is shown and the grid stays empty; nothing retries later.
        if (AppUtils.isOnline(this)) {
            fetchResponse(fetchString);
        } else {
            Toast.makeText(this, "Internet is unavailable", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pd_progressDialog != null && pd_progressDialog.isShowing()) {
            pd_progressDialog.dismiss();
        }
    }

    //  Live Wallpaper Categories response
    private void fetchResponse(final String fetchString) {
        // Fetched values are cached for up to 3600 seconds, so a fetch within an hour of the last
        // successful one returns the cached set instead of calling the service.
        long cacheExpiration = 3600; // 1 hour in seconds.
        // If your app is using developer mode, cacheExpiration is set to 0, so each fetch will
        // retrieve values from the service.
        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        // Passing the activity scopes the listener to it. A failed fetch does nothing, and the
        // list stays empty.
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            // Activating before reading makes getString return the just-fetched
                            // values rather than the previously active set.
                            mFirebaseRemoteConfig.activateFetched();
                            String str = mFirebaseRemoteConfig.getString(fetchString);

                            parseAppThemesResponse(str, fetchString);
                        }
                    }
                });
    }

    /**
     * "LiveWallpaper" reads the LiveWallpaper list and "AppLockScreen" reads the AppLock list,
     * both into liveWallpapers; any other key adds nothing. Malformed JSON, or a missing list that
     * makes addAll throw, is caught and printed, and the refresh below still runs.
     */
    private void parseAppThemesResponse(String str, String fetchString) {
        Gson gson = new Gson();
        try {
            if (fetchString.equals("LiveWallpaper")) {
                LiveWallpaperResponse liveWallpaperResponse = gson.fromJson(str, LiveWallpaperResponse.class);
                liveWallpapers.addAll(liveWallpaperResponse.LiveWallpaper);
            } else if (fetchString.equals("AppLockScreen")) {
                AppLockResponse appLockResponse = gson.fromJson(str, AppLockResponse.class);
                liveWallpapers.addAll(appLockResponse.AppLock);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }
}
