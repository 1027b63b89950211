/*
 * Checks the start menu end to end under Robolectric with two fake packages installed through the
 * shadow package manager. open builds MainActivity after the installs and settle lets its layout
 * and posted work finish. The helpers then find rows by adapter position, so every assertion
 * depends on the row map described above. Each test covers one area: layout and camera photos,
 * calendar and weather text, clicks, long presses, package broadcasts, and the palette colour.
 * State in SharedPreferences and SharedData carries across activities within a test.
 */
package com.calroro.w10launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.calroro.w10launcher.activity.ColorsActivity;
import com.calroro.w10launcher.activity.MainActivity;
import com.calroro.w10launcher.util.SharedData;
import com.computer.desktop.ui.launcher.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * The start menu, with two installed apps: Notes (Apps, after this launcher's own entry) and
 * Chess (Play and explore). Rows: 0 Life at a glance, 1 calendar, 2 weather, 3 photos, 4 camera,
 * 5 Apps, 6 Launcher, 7 Notes, 8 Play and explore, 9 Chess, 10 Games for you, 11-12, 13 Apps for
 * you, 14-15.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MainActivityTest {
    /**
     * Adapter position of the Notes tile. It stays valid as long as the Apps section holds the
     * launcher's own entry first.
     */
    private static final int NOTES = 7;

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Kept so tests can pause and resume the same activity, which makes it rebuild with new
     * preferences.
     */
    private ActivityController<MainActivity> controller;
    private RecyclerView grid;

    /**
     * Registers the package and a launcher activity named pkg + ".Main" with a MAIN/LAUNCHER
     * filter. Without that filter, queryIntentActivities would not return it.
     */
    private void install(String pkg, String label, boolean game) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        // FLAG_IS_GAME puts Chess in Play and explore. Notes, with flags 0, goes to Apps.
        info.applicationInfo.flags = game ? ApplicationInfo.FLAG_IS_GAME : 0;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    private MainActivity open() {
        install("com.example.notes", "Notes", false);
        install("com.example.chess", "Chess", true);
        // Packages must be installed before setup, since onResume queries them during the first
        // build.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        grid = (RecyclerView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        return controller.get();
    }

    /** Runs the layout passes and the posted work that the start menu is waiting for. */
    private static void settle() {
        // Idles the main looper for one second of clock time, letting posted layout and delayed
        // work run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private View row(int position) {
        // Returns null for a row that is not laid out. The h2000dp qualifier keeps all 16 rows on
        // screen.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private static int createdFrom(android.graphics.drawable.Drawable drawable) {
        // The resource id the shadow recorded when the drawable was loaded, used to tell which
        // picture is shown.
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void startMenuShowsItsSectionsWithTheInstalledAppsAndACameraPhoto() throws Exception {
        // Granted before open, so onResume calls loadCameraImages.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // Both calls return true only on a fresh folder and file, so leftover state would fail
        // here.
        assertTrue(camera.mkdirs() && new File(camera, "IMG_1.jpg").createNewFile());
        open();
        // Rows total 16: 5 headers, 4 slots, 2 apps, 1 game, and 2 ads in each of the two ad
        // sections.
        assertEquals(16, grid.getAdapter().getItemCount());
        assertEquals("Life at a glance", text(0, R.id.tvTitle));
        assertEquals("Apps", text(5, R.id.tvTitle));
        assertEquals("Play and explore", text(8, R.id.tvTitle));
        assertEquals("Games for you", text(10, R.id.tvTitle));
        assertEquals("Apps for you", text(13, R.id.tvTitle));
        // A non-null drawable shows that the icon was taken from the package manager.
        assertNotNull(((ImageView) row(NOTES).findViewById(R.id.imgItem)).getDrawable());
        // Only the one .jpg file in DCIM/Camera is collected, by its absolute path.
        assertEquals(Arrays.asList(new File(camera, "IMG_1.jpg").getAbsolutePath()), SharedData.getInstance().getCameraImagesList());
        assertEquals(ImageView.ScaleType.CENTER_CROP, ((ImageView) row(3).findViewById(R.id.imgItem)).getScaleType());
    }

    @Test
    public void calendarAndWeatherTilesShowTodayAndTheStoredWeather() {
        // Stored under "WeatherInfo" with the field names WeatherInfo uses. The temperature is
        // Kelvin text.
        prefs.edit().putString("WeatherInfo", "{\"temprature\":\"295.6\",\"location\":\"Oslo\","
                + "\"weatherConditiongString\":\"Snow\",\"weatherIcon\":\"13n\"}").apply();
        open();
        // The calendar tile shows today's day of the month and weekday name.
        assertEquals(new SimpleDateFormat("dd").format(new Date()), text(1, R.id.tv_date));
        assertEquals(new SimpleDateFormat("EEEE").format(new Date()), text(1, R.id.tv_day));
        // 295.6 K minus 273.15 is 22.45, shown as "22°C".
        assertEquals("22°C", text(2, R.id.tv_temp));
        assertEquals("Oslo", text(2, R.id.tv_weather_loc));
        // The condition "Snow" with icon code "13n" selects the heavy-snow icon and the snow
        // background.
        assertEquals(R.drawable.weather_icon_heavy_snow, createdFrom(((ImageView) row(2).findViewById(R.id.iv_weather_cond)).getDrawable()));
        assertEquals(R.drawable.snow, createdFrom(row(2).findViewById(R.id.rl_weather).getBackground()));

        prefs.edit().putBoolean("isFahrenheitUnit", true).apply();
        // Pausing and resuming rebuilds the tiles, which then read isFahrenheitUnit and show the
        // same reading as 73°F.
        controller.pause().resume();
        settle();
        assertEquals("73°F", text(2, R.id.tv_temp));
    }

    @Test
    public void tileClicksOpenTheirAppOrOfferToInstallIt() {
        MainActivity menu = open();
        row(1).performClick();
        // Calendar opens the calendar time URI, weather sends a web search, and camera sends the
        // still-image camera action.
        assertEquals("content://com.android.calendar/time", shadowOf(menu).getNextStartedActivity().getDataString());
        row(2).performClick();
        assertEquals(Intent.ACTION_WEB_SEARCH, shadowOf(menu).getNextStartedActivity().getAction());
        row(4).performClick();
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(menu).getNextStartedActivity().getAction());
        row(NOTES).performClick();
        // Notes opens through its launch intent, which points at its .Main activity.
        assertEquals(new ComponentName("com.example.notes", "com.example.notes.Main"), shadowOf(menu).getNextStartedActivity().getComponent());

        // Row 11 is the first Games for you ad. Its package is not installed, so a click brings up
        // the install dialog.
        row(11).performClick();
        AlertDialog install = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        install.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // Robolectric resolves the market: intent, so no web fallback is needed.
        assertEquals("market://details?id=com.example.games.racing", shadowOf(menu).getNextStartedActivity().getDataString());
    }

    @Test
    public void longPressChangesALifeAtAGlanceSlotOrUninstallsAnApp() {
        MainActivity menu = open();
        // The calendar tile has no long-press handler, so the click is reported as not handled.
        assertFalse(row(1).performLongClick());

        assertTrue(row(4).performLongClick());
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Clicks the popup's single item directly, as ShadowPopupMenu exposes the listener.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        AlertDialog apps = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Picks Notes by its label, because the dialog's order follows the package manager query.
        shadowOf(apps).clickOnItem(Arrays.asList(shadowOf(apps).getItems()).indexOf("Notes"));
        settle();
        // The choice is stored flattened under the camera slot's key.
        assertEquals("com.example.notes/com.example.notes.Main", prefs.getString("lifeAtGlance_camera", null));
        row(4).performClick();
        // After the reassignment, the camera slot opens Notes instead of the camera.
        assertEquals("com.example.notes.Main", shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        assertTrue(row(NOTES).performLongClick());
        popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        // The uninstall request is just the ACTION_DELETE intent for the tile's package.
        Intent uninstall = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.notes", uninstall.getDataString());
    }

    /** The system's part: the receivers that the manifest declares for the intent get it. */
    private void broadcast(String action, String pkg) throws Exception {
        Intent intent = new Intent(action, Uri.parse("package:" + pkg));
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, intent);
        }
        settle();
    }

    @Test
    public void packageBroadcastsReloadTheRunningStartMenu() throws Exception {
        open();
        // The package is removed from the shadow manager first, so the reload triggered by the
        // broadcast no longer finds it.
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName("com.example.notes", "com.example.notes.Main"));
        shadowOf(app.getPackageManager()).removePackage("com.example.notes");
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.notes");
        // With Notes gone there are 15 rows. Position 7 is now the Play and explore header, since
        // Apps holds only the launcher.
        assertEquals(15, grid.getAdapter().getItemCount());
        assertEquals("Play and explore", text(NOTES, R.id.tvTitle));

        install("com.example.maps", "Maps", false);
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.maps");
        // Maps restores the count to 16.
        assertEquals(16, grid.getAdapter().getItemCount());
    }

    @Test
    public void chosenPaletteColourMarksItsRowAndColoursTheTiles() {
        ActivityController<ColorsActivity> colors = Robolectric.buildActivity(ColorsActivity.class).setup();
        ViewGroup palette = (ViewGroup) ((ViewGroup) colors.get().findViewById(android.R.id.content)).getChildAt(0);
        // Palette position 2 is clicked. The screen returns RESULT_OK, finishes, and stores 2
        // under "color_pos".
        palette.getChildAt(2).performClick();
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(colors.get()).getResultCode());
        assertTrue(colors.get().isFinishing());
        assertEquals(2, prefs.getInt("color_pos", -1));

        // A new palette reads the saved position back and marks only that entry as selected.
        palette = (ViewGroup) ((ViewGroup) Robolectric.buildActivity(ColorsActivity.class).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(View.VISIBLE, palette.getChildAt(2).findViewById(R.id.iv_selected_color).getVisibility());
        assertEquals(View.GONE, palette.getChildAt(0).findViewById(R.id.iv_selected_color).getVisibility());

        open();
        // With no "startmenu_color" set, tiles use palette entry 2 with "#" added, which this test
        // expects to be "#107C10".
        assertEquals(Color.parseColor("#107C10"), ((ColorDrawable) row(NOTES).findViewById(R.id.imgItem).getBackground()).getColor());
        // Once "startmenu_color" is set, it overrides "color_pos" at the next resume.
        prefs.edit().putString("startmenu_color", "#123456").apply();
        controller.pause().resume();
        settle();
        assertEquals(Color.parseColor("#123456"), ((ColorDrawable) row(NOTES).findViewById(R.id.imgItem).getBackground()).getColor());
    }
}
