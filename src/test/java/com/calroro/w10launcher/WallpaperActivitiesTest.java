package com.calroro.w10launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calroro.w10launcher.activity.LiveWallpaperActivity;
import com.calroro.w10launcher.activity.ParallaxWallpaperActivity;
import com.computer.desktop.ui.launcher.lite.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import parallaxserver.ParallaxServer;

@RunWith(RobolectricTestRunner.class)
public class WallpaperActivitiesTest {
    /**
     * A two-item array in the form that both screens read; the tests check only "name".
     */
    private static final String TWO_ITEMS = "[{\"name\": \"Aurora\"}, {\"name\": \"Dunes\"}]";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs the main looper a second ahead so that posted work and layout happen before the grid is
     * looked up. The parallax polling calls it again to keep the main thread moving.
     */
    private static RecyclerView grid(Activity activity) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return (RecyclerView) activity.findViewById(R.id.recycler);
    }

    private static String name(RecyclerView grid, int position) {
        // Works only for rows already laid out; findViewHolderForAdapterPosition gives null for
        // the others.
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_name)).getText().toString();
    }

    private static RecyclerView liveWallpapers(String fetchString) {
        // The "fetchString" extra names the Remote Config key that the activity reads.
        return grid(Robolectric.buildActivity(LiveWallpaperActivity.class,
                new Intent().putExtra("fetchString", fetchString)).setup().get());
    }

    @Test
    public void liveWallpapersComeFromRemoteConfig() {
        FirebaseRemoteConfig.publish("LiveWallpaper", "{\"LiveWallpaper\": " + TWO_ITEMS + "}");
        RecyclerView grid = liveWallpapers("LiveWallpaper");
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("Dunes", name(grid, 1));
    }

    @Test
    public void appLockScreensComeFromRemoteConfig() {
        // The key is "AppLockScreen" but the array is under "AppLock", so the activity picks the
        // array name from the key.
        FirebaseRemoteConfig.publish("AppLockScreen", "{\"AppLock\": " + TWO_ITEMS + "}");
        RecyclerView grid = liveWallpapers("AppLockScreen");
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("Aurora", name(grid, 0));
    }

    @Test
    public void offlineOrMalformedValuesLeaveTheGridEmpty() {
        // The array never closes, so parsing fails and the grid stays empty without a crash.
        FirebaseRemoteConfig.publish("LiveWallpaper", "{\"LiveWallpaper\": [");
        assertEquals(0, liveWallpapers("LiveWallpaper").getAdapter().getItemCount());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline, so even a well-formed value gives an empty grid
        // and a toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        FirebaseRemoteConfig.publish("LiveWallpaper", "{\"LiveWallpaper\": " + TWO_ITEMS + "}");
        assertEquals(0, liveWallpapers("LiveWallpaper").getAdapter().getItemCount());
        assertEquals("Internet is unavailable", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the parallax screen on url and waits (10 s at most) for the adapter or a toast. */
    private static RecyclerView parallax(String url) throws InterruptedException {
        // apply() updates the in-memory preferences at once, so the activity built next reads this
        // URL.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("parallax_url", url).apply();
        // Lets the loop below tell this screen's toast from one left by an earlier test.
        ShadowToast.reset();
        Activity activity = Robolectric.buildActivity(ParallaxWallpaperActivity.class).setup().get();
        RecyclerView grid = grid(activity);
        // Each round sleeps 50 ms of real time for the download, then idles the looper. The loop
        // ends when an adapter is set or any toast shows.
        for (int i = 0; i < 240 && grid.getAdapter() == null && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            grid(activity);
        }
        return grid;
    }

    private ParallaxServer server(String user) throws Exception {
        // Port 0 takes a free port. Only the user name varies, so a server built with another name
        // refuses the app.
        return new ParallaxServer(folder.getRoot(), 0, user, "API_PASSWORD");
    }

    @Test
    public void parallaxWallpapersAreListedFromTheServer() throws Exception {
        // The list drops extensions and sorts by file name, so "City night" is row 0.
        folder.newFile("Lake.png");
        folder.newFile("City night.jpg");
        ParallaxServer server = server("API_USERNAME");
        try {
            RecyclerView grid = parallax(server.url());
            assertEquals(2, grid.getAdapter().getItemCount());
            assertEquals("City night", name(grid, 0));
            assertEquals("Lake", name(grid, 1));
        } finally {
            server.stop();
        }
    }

    @Test
    public void anEmptyListARefusalOrASlowServerIsToldInAToast() throws Exception {
        ParallaxServer server = server("API_USERNAME");
        // Expects other credentials than the ones the app sends, so it answers 401.
        ParallaxServer refusing = server("someone else");
        // Accepts connections but never replies, so the request runs into its timeout.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The folder holds no images yet, so the games array is empty.
            parallax(server.url());
            assertEquals("No wallpapers to show at the moment.", ShadowToast.getTextOfLatestToast());
            parallax(refusing.url());
            assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
            // A page that is not JSON, sent with 200.
            java.nio.file.Files.write(folder.newFile("error.html").toPath(), "<html>Error</html>".getBytes());
            // Points at the images path, which sends the HTML file as it is, with status 200.
            parallax(server.url().replaceFirst("/api/.*", "/images/error.html"));
            assertEquals("No wallpapers to show at the moment.", ShadowToast.getTextOfLatestToast());
            // No answer within the request's 10 s.
            parallax("http://127.0.0.1:" + silent.getLocalPort() + "/");
            assertEquals("Internet is slow!", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
            refusing.stop();
        }
    }
}
