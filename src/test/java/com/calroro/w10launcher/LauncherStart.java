/*
 * Drives a full start under Robolectric: it launches the app's launcher intent into
 * SplashActivity, advances the main looper past the splash wait, then starts the activity the
 * splash asked for. The start menu's adapter is read by reflection so each section header can be
 * paired with its list of StartMenuApp tiles. Every laid-out row is printed, along with any
 * visible calendar or weather text.
 */
package com.calroro.w10launcher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calroro.w10launcher.activity.MainActivity;
import com.calroro.w10launcher.activity.SplashActivity;
import com.calroro.w10launcher.adapters.AppSectionedGrid;
import com.calroro.w10launcher.model.StartMenuApp;
import com.computer.desktop.ui.launcher.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start (README): Robolectric plays the device. The launcher icon starts SplashActivity with
 * storage already granted; after the wait it opens the start menu, whose sections and tiles are
 * printed. Not a test: run it by name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class LauncherStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting storage first keeps the splash from stopping at a permission request and lets
        // the menu read the camera folder.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Uses the same intent the home-screen icon would send, so the manifest's launcher entry
        // is what gets exercised.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Advances 3.5 seconds of main-looper time so the splash's delayed start runs.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        // This is null if the splash started nothing, and the next line would then fail.
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Splash started " + next.getComponent().getShortClassName());

        // setup runs create, start and resume, so loadStartMenu has already built the sections.
        MainActivity menu = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Child 0 of the content frame is the RecyclerView that MainActivity passed to
        // setContentView.
        RecyclerView grid = (RecyclerView) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        // The sectioned adapter and AppSectionedGrid keep their lists in private fields, so
        // reflection is the only way to reach them.
        Field sectionsField = grid.getAdapter().getClass().getDeclaredField("sections");
        Field listField = AppSectionedGrid.class.getDeclaredField("list");
        sectionsField.setAccessible(true);
        listField.setAccessible(true);
        // Walks adapter positions in the order MainActivity lays them out: a header row, then each
        // tile of that section.
        int position = 0;
        for (Object section : (List<?>) sectionsField.get(grid.getAdapter())) {
            // findViewHolderForAdapterPosition returns null for rows not laid out. The h2000dp
            // qualifier makes the screen tall enough for all of them.
            View header = grid.findViewHolderForAdapterPosition(position++).itemView;
            System.out.println("== " + ((TextView) header.findViewById(R.id.tvTitle)).getText());
            for (Object item : (List<?>) listField.get(section)) {
                StartMenuApp entry = (StartMenuApp) item;
                View tile = grid.findViewHolderForAdapterPosition(position++).itemView;
                String shows = "";
                for (int id : new int[]{R.id.tv_date, R.id.tv_day, R.id.tv_temp, R.id.tv_weather_cond, R.id.tv_weather_loc}) {
                    TextView text = (TextView) tile.findViewById(id);
                    // Only shown, non-empty texts are added, so ordinary app tiles print just
                    // their name, package and colour.
                    shows += text.isShown() && text.length() > 0 ? " " + text.getText() : "";
                }
                System.out.println("   " + entry.name + " (" + entry.pkg + ", " + entry.color + ")" + shows);
            }
        }
    }
}
