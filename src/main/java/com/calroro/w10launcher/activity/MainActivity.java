/*
 * Builds the launcher home screen as a four-column RecyclerView whose adapter is replaced as a
 * whole by loadStartMenu. That happens on every resume, on every package broadcast and after a
 * slot is reassigned. loadStartMenu reads the colour and slot choices from the default
 * SharedPreferences, queries the launchable activities, splits them into apps and games, and gives
 * each list to its own AppSectionedGrid section. Tiles call back into the public click and
 * long-press methods, which launch intents, show the install dialog, store a new slot choice or
 * start an uninstall. The static instance field links the broadcast entry point to whichever
 * activity is alive.
 */
package com.calroro.w10launcher.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.calroro.w10launcher.adapters.AppSectionedGrid;
import com.calroro.w10launcher.dialogs.InstallAppDialog;
import com.calroro.w10launcher.model.StartMenuApp;
import com.calroro.w10launcher.util.AppUtils;
import com.calroro.w10launcher.util.SharedData;
import com.computer.desktop.ui.launcher.lite.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

/**
 * The home screen: a start menu of sections (Life at a glance, Apps, Play and explore and the two
 * ad sections), rebuilt on resume and whenever a package comes or goes.
 */
public class MainActivity extends Activity {
    /**
     * Used both for the grid width and for the span of a header row, so changing it keeps headers
     * full width.
     */
    private static final int COLUMNS = 4;
    /** The running start menu, which receiveBroadCast reloads. */
    private static MainActivity instance;
    private RecyclerView recyclerView;
    /**
     * Replaced by a new object on every loadStartMenu. The span lookup reads this field at each
     * call, so it always answers for the current sections.
     */
    private SectionedRecyclerViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView = new RecyclerView(this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, COLUMNS);
        // Headers take the whole row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: position 0, the Life at a glance header, takes all 4 spans. Positions 1
                // to 4 take 1 span each, so the four slot tiles share one row.
                return adapter.getSectionItemViewType(position) == SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER ? COLUMNS : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        setContentView(recyclerView);
        // Set after the content view exists, so a broadcast arriving from here on can reload this
        // activity's grid.
        instance = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tiles read the start-menu colour and the camera photos, which may have changed.
        if (AppUtils.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // Without the permission the list already held in SharedData is left as it was. At
            // first that list is empty.
            loadCameraImages();
        }
        // Rebuilding on every resume picks up a colour chosen in ColorsActivity, or a new weather
        // setting, without any explicit notification.
        loadStartMenu();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer MainActivity may already have stored itself before this one is destroyed.
        // Clearing only our own reference keeps that newer one reachable.
        if (instance == this) {
            instance = null;
        }
    }

    /** A package was added or removed (AppInstallReceiver): the running start menu reloads. */
    public static void receiveBroadCast(Context context, Intent intent) {
        // With no live menu the broadcast is dropped. The next onCreate and onResume build a fresh
        // list anyway.
        if (instance != null) {
            instance.loadStartMenu();
        }
    }

    private void loadCameraImages() {
        ArrayList<String> images = new ArrayList<>();
        // listFiles returns null when DCIM/Camera does not exist or cannot be listed. In that case
        // an empty list is stored below.
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").listFiles();
        if (files != null) {
            for (File file : files) {
                // Lower-casing first makes the match case-insensitive. "IMG_1.JPG" and "a.jpeg"
                // are kept, while "clip.mp4" is skipped.
                if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png)")) {
                    images.add(file.getAbsolutePath());
                }
            }
        }
        // Replaces the shared list outright, so photos removed since the last resume disappear
        // too.
        SharedData.getInstance().setCameraImagesList(images);
    }

    private void loadStartMenu() {
        // The colour is resolved once per rebuild and copied into every tile, ads included.
        String color = startMenuColor();
        ArrayList<StartMenuApp> lifeAtGlance = new ArrayList<>();
        // Calendar and weather always keep their own content. Only photos and camera go through
        // lifeAtGlanceSlot and can be reassigned.
        lifeAtGlance.add(new StartMenuApp("calendar", -1, "calendar", "lifeAtGlance", color, null));
        lifeAtGlance.add(new StartMenuApp("weather", -1, "weather", "lifeAtGlance", color, null));
        lifeAtGlance.add(lifeAtGlanceSlot("photos", R.drawable.photos, "com.google.android.apps.photos", color));
        lifeAtGlance.add(lifeAtGlanceSlot("camera", R.drawable.camera, "camera", color));

        String appsTitle = getString(R.string.apps);
        String gamesTitle = getString(R.string.play_and_explore);
        ArrayList<StartMenuApp> apps = new ArrayList<>();
        ArrayList<StartMenuApp> games = new ArrayList<>();
        for (ResolveInfo info : launchableApps()) {
            ApplicationInfo appInfo = info.activityInfo.applicationInfo;
            // The category field exists only from API 26. Older devices rely on FLAG_IS_GAME
            // alone.
            boolean game = (appInfo.flags & ApplicationInfo.FLAG_IS_GAME) != 0
                    || (Build.VERSION.SDK_INT >= 26 && appInfo.category == ApplicationInfo.CATEGORY_GAME);
            (game ? games : apps).add(new StartMenuApp(info.loadLabel(getPackageManager()).toString(), -1,
                    info.activityInfo.packageName, game ? gamesTitle : appsTitle, color, info.activityInfo.name));
        }

        // Section order fixes the adapter positions. The tests count rows in this order: header,
        // then items, section after section.
        adapter = new SectionedRecyclerViewAdapter();
        adapter.addSection(new AppSectionedGrid(this, getString(R.string.life_at_glance), lifeAtGlance));
        adapter.addSection(new AppSectionedGrid(this, appsTitle, apps));
        adapter.addSection(new AppSectionedGrid(this, gamesTitle, games));
        // The raw section keys "Games_ads" and "Apps_ads" are stored as the tiles' sectionName.
        // The localized titles are used only for the headers.
        adapter.addSection(new AppSectionedGrid(this, getString(R.string.games_ads), ads(R.array.games_ads, "Games_ads", color)));
        adapter.addSection(new AppSectionedGrid(this, getString(R.string.apps_ads), ads(R.array.apps_ads, "Apps_ads", color)));
        recyclerView.setAdapter(adapter);
    }

    /** "startmenu_color" when set, else the palette entry at "color_pos" (ColorsActivity), else the first. */
    private String startMenuColor() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // An empty default stands for "unset", so a stored empty string also falls through to the
        // palette.
        String color = prefs.getString("startmenu_color", "");
        if (!color.isEmpty()) {
            return color;
        }
        // Palette entries are used with a "#" added in front. An unset "color_pos" reads as -1,
        // and Math.max turns it into 0, the first entry. A stored 2 gives "#" plus entry 2.
        return "#" + getResources().getStringArray(R.array.start_menu_colors)[Math.max(prefs.getInt("color_pos", -1), 0)];
    }

    /** A changeable Life at a glance slot: the app the user chose for it, else its own. */
    private StartMenuApp lifeAtGlanceSlot(String name, int image, String pkg, String color) {
        // The key is "lifeAtGlance_" plus the slot name, for example "lifeAtGlance_camera".
        // changeAppPopup writes the same key.
        String chosen = PreferenceManager.getDefaultSharedPreferences(this).getString("lifeAtGlance_" + name, null);
        if (chosen == null) {
            return new StartMenuApp(name, image, pkg, "lifeAtGlance", color, null);
        }
        // The stored value is a flattened component. "com.example.notes/com.example.notes.Main"
        // yields that package and class, and image -1 makes the tile take its icon from the
        // package manager.
        ComponentName component = ComponentName.unflattenFromString(chosen);
        return new StartMenuApp(name, -1, component.getPackageName(), "lifeAtGlance", color, component.getClassName());
    }

    /** Each entry of the ad list is "package|image name". */
    private ArrayList<StartMenuApp> ads(int arrayId, String sectionName, String color) {
        ArrayList<StartMenuApp> ads = new ArrayList<>();
        for (String entry : getResources().getStringArray(arrayId)) {
            // The bar is escaped because split takes a regular expression. parts[0] is the package
            // and parts[1] the picture name.
            String[] parts = entry.split("\\|");
            // The bundled loading drawable is the tile's image, and the picture name also becomes
            // its title and its imageUrl.
            StartMenuApp ad = new StartMenuApp(parts[1], R.drawable.loading, parts[0], sectionName, color, null);
            ad.imageUrl = parts[1];
            ads.add(ad);
        }
        return ads;
    }

    private List<ResolveInfo> launchableApps() {
        // The same query feeds both the Apps and Play and explore tiles and the change-app list,
        // so both offer the same activities.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return getPackageManager().queryIntentActivities(intent, 0);
    }

    /** Opens the camera, or the tile's app (its activity when infoName is set); offers to install it when missing. */
    public void lifeAtGlanceAppClickListener(String pkg, String name, String infoName, int image) {
        // "camera" is the default package of the camera slot. Once the slot is reassigned, its pkg
        // is the chosen package and this branch is skipped.
        if (pkg.equals("camera")) {
            try {
                startActivity(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "Camera app not found", Toast.LENGTH_LONG).show();
            }
            return;
        }
        // This is null when the package is absent or has no launcher activity. The ad tiles hit
        // this for packages that are not installed.
        Intent intent = getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            new InstallAppDialog(this, pkg, image, name).showDialog();
            return;
        }
        // An explicit class opens the exact activity chosen for a slot instead of the package's
        // default launch activity.
        if (infoName != null && !infoName.isEmpty()) {
            intent.setClassName(pkg, infoName);
        }
        startActivity(intent);
    }

    /** Long press on a Life at a glance slot: pick another launchable app for it. */
    public void changeAppPopup(View view, final String name, String pkg, String infoName, boolean fromAllApps, int image) {
        showPopup(view, R.string.change_app, new Runnable() {
            @Override
            public void run() {
                // Queried at click time, so apps installed since the last rebuild are offered. The
                // labels array below keeps the same order, so the dialog's index selects the
                // matching entry.
                final List<ResolveInfo> apps = launchableApps();
                CharSequence[] labels = new CharSequence[apps.size()];
                for (int i = 0; i < labels.length; i++) {
                    labels[i] = apps.get(i).loadLabel(getPackageManager());
                }
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle(R.string.change_app)
                        .setItems(labels, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityInfo chosen = apps.get(which).activityInfo;
                                PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit()
                                        .putString("lifeAtGlance_" + name, new ComponentName(chosen.packageName, chosen.name).flattenToString())
                                        .apply();
                                // Rebuilds at once so the slot shows its new app without waiting
                                // for a resume.
                                loadStartMenu();
                            }
                        })
                        .show();
            }
        });
    }

    /** Long press on an Apps or Play and explore tile: uninstall its package. */
    public void appsAndPlaySectionPopup(View view, final StartMenuApp app, int position, String section) {
        showPopup(view, R.string.uninstall, new Runnable() {
            @Override
            public void run() {
                // Only asks the system to uninstall. The grid changes later, when the
                // PACKAGE_REMOVED broadcast reaches receiveBroadCast.
                startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + app.pkg)));
            }
        });
    }

    private void showPopup(View view, int itemTitle, final Runnable action) {
        PopupMenu popup = new PopupMenu(this, view);
        // The popup holds a single item, so any item click runs the action; returning true marks
        // the click as handled.
        popup.getMenu().add(itemTitle);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                action.run();
                return true;
            }
        });
        popup.show();
    }
}
