/*
 * Loads a list of parallax wallpapers over HTTP with Volley and shows them in a two-column grid.
 * onCreate sets up the grid and immediately calls getParallaxDirRequest. That method shows the
 * progress dialog, builds a GET request carrying a Basic Authorization header and queues it on a
 * queue kept in a field, so onDestroy can stop it. The success listener dismisses the dialog and
 * hands the body to parseParallaxDirResponse, which attaches an adapter only for a non-empty games
 * list. The error listener dismisses the dialog and shows a toast for a timeout or an error body.
 */
package com.calroro.w10launcher.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calroro.w10launcher.adapters.ParallaxAdapter;
import com.calroro.w10launcher.model.ParallaxResponse;
import com.calroro.w10launcher.util.AppUtils;
import com.computer.desktop.ui.launcher.lite.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class ParallaxWallpaperActivity extends Activity {
    private ProgressDialog pd_progressDialog;
    RecyclerView recyclerView;
    /**
     * Created in getParallaxDirRequest, so it is null until the first request; onDestroy checks
     * for that.
     */
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_wallpaper_activity);

        pd_progressDialog = new ProgressDialog(this);
        pd_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd_progressDialog.setMessage(" Please wait...");
        pd_progressDialog.setCancelable(false);
        pd_progressDialog.setTitle("Loading Data");

        recyclerView = findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        SpacingItemDecoration decoration = new SpacingItemDecoration(this, R.dimen.large_margin);
        recyclerView.addItemDecoration(decoration);

        // No adapter is set here; the grid stays without one until a response with games arrives.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        getParallaxDirRequest();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The request can still be running, so the dialog is dismissed here; its listeners only
        // dismiss it if it is still showing.
        if (pd_progressDialog != null && pd_progressDialog.isShowing()) {
            pd_progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue's dispatcher threads would otherwise outlive the activity.
        if (queue != null) {
            queue.stop();
        }
    }

    private void getParallaxDirRequest() {
        // The isFinishing check avoids showing a dialog on a closing window, and the isShowing
        // check avoids showing it twice.
        if (!isFinishing() && pd_progressDialog != null && !pd_progressDialog.isShowing()) {
            pd_progressDialog.show();
        }
        // The "parallax_url" setting points the request at another server.
        String url = PreferenceManager.getDefaultSharedPreferences(this).getString("parallax_url",
                "https://wallpapers.example/api/parallax/api/parallax_new.php");

        // Each call builds a new queue, and only the latest one is kept in the field for onDestroy
        // to stop.
        queue = Volley.newRequestQueue(this);
        Log.i("Request", url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The same guard as when showing, since onPause may already have dismissed
                        // the dialog.
                        if (!isFinishing() && pd_progressDialog != null && pd_progressDialog.isShowing()) {
                            pd_progressDialog.dismiss();
                        }
                        Log.i("Response", response);
                        parseParallaxDirResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isFinishing() && pd_progressDialog != null && pd_progressDialog.isShowing()) {
                            pd_progressDialog.dismiss();
                        }
                        // networkResponse is null when no HTTP reply came back, as with a
                        // timeout, so the timeout is told before the body is read.
                        NetworkResponse response = error.networkResponse;
                        // The exact class is compared, so only a TimeoutError itself gives the
                        // slow-network toast. Otherwise, a reply body is passed through
                        // AppUtils.trimMessage with the key "error", and a toast appears only when
                        // that returns non-null. An error with no body shows nothing.
                        if (error.getClass().equals(TimeoutError.class)) {
                            Toast.makeText(ParallaxWallpaperActivity.this, "Internet is slow!", Toast.LENGTH_LONG).show();
                        } else if (response != null && response.data != null) {
                            // The bytes are decoded with the platform's default charset.
                            String json = new String(response.data);
                            json = AppUtils.trimMessage(json, "error");
                            if (json != null) {
                                Toast.makeText(ParallaxWallpaperActivity.this, json, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }) {
            // Volley calls this when it sends the request. The two values are joined as
            // "name:password" and Base64-encoded with NO_WRAP, so no newline ends up inside the
            // header value, then prefixed with "Basic ".
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                String creds = String.format("%s:%s", "API_USERNAME", "API_PASSWORD");
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                params.put("Authorization", auth);
                return params;
            }
        };
        // Timeout and retry counts come from AppUtils, so this request shares that policy.
        stringRequest.setRetryPolicy(AppUtils.getRequestRetryPolicy());
        queue.add(stringRequest);
    }

    private void parseParallaxDirResponse(String response) {
        Gson gson = new Gson();
        // Gson returns null for an empty response body, and a body that is not JSON, such as an
        // error page, is taken as null too. The next check covers both.
        ParallaxResponse parallaxResponse;
        try {
            parallaxResponse = gson.fromJson(response, ParallaxResponse.class);
        } catch (JsonSyntaxException e) {
            parallaxResponse = null;
        }
        // A null result from the parse above, or a games list that is null or empty, falls through
        // to the toast below.
        if (parallaxResponse != null) {
            if (parallaxResponse.games != null && parallaxResponse.games.size() > 0) {
                // Each response with games builds a fresh adapter and replaces whatever the grid
                // showed.
                ParallaxAdapter adapter = new ParallaxAdapter(this, parallaxResponse.games);
                recyclerView.setAdapter(adapter);
                return;
            }
        }
        Toast.makeText(this, "No wallpapers to show at the moment.", Toast.LENGTH_SHORT).show();
    }

}
