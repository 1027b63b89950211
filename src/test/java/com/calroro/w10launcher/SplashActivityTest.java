/*
 * Robolectric tests that start SplashActivity with a launcher intent, run the main looper past the
 * splash delay and read what it started from its shadow. Tests that expect MainActivity at once
 * first grant both storage permissions on the shadow application. The permission tests leave them
 * out, to see the request with code 10, the rationale toast and the EasyPermissions settings
 * dialog. Other tests check which extras the splash hands to MainActivity, what it saves in the
 * default preferences and which store page it opens.
 */
package com.calroro.w10launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.calroro.w10launcher.activity.MainActivity;
import com.calroro.w10launcher.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import pub.devrel.easypermissions.AppSettingsDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Both storage permissions, in the order that the results arrays passed to
     * onRequestPermissionsResult follow.
     */
    private static final String[] STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Makes intent a launcher intent and takes the splash through setup(), that is create, start
     * and resume, so callers only add extras.
     */
    private ActivityController<SplashActivity> start(Intent intent) {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class,
                intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // First run: the splash waits 3500 ms.
        ShadowLooper.idleMainLooper(3500, java.util.concurrent.TimeUnit.MILLISECONDS);
        return controller;
    }

    /**
     * Takes the next started intent off the shadow's list, so a second call sees a different one.
     * It requires that the intent targets MainActivity and that the splash is finishing.
     */
    private static Intent assertStartedMainActivity(Activity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return next;
    }

    @Test
    public void launcherStartOpensTheStartMenu() {
        shadowOf(app).grantPermissions(STORAGE);
        SplashActivity splash = start(new Intent()).get();
        // A plain launcher start hands MainActivity no "pkgeName" extra.
        assertNull(assertStartedMainActivity(splash).getStringExtra("pkgeName"));
        // Created with a "pkgeName" extra: no onNewIntent follows, so the timer starts up.
        assertStartedMainActivity(start(new Intent().putExtra("pkgeName", "com.computer.theme.blue")).get());
    }

    @Test
    public void themeReferrerIsPassedOnAndSaved() {
        shadowOf(app).grantPermissions(STORAGE);
        // An android-app URI carries the referring package as its host, and the test expects that
        // name to reach MainActivity as "pkgeName".
        SplashActivity splash = start(new Intent().putExtra(Intent.EXTRA_REFERRER,
                Uri.parse("android-app://com.computer.theme.blue"))).get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.computer.theme.blue", next.getStringExtra("pkgeName"));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The name is also saved as "pkgName", with isNewIntentCall set and a time stamp. Only the
        // stamp's shape is checked: four digits, then five two-digit fields.
        assertEquals("com.computer.theme.blue", prefs.getString("pkgName", null));
        assertTrue(prefs.getBoolean("isNewIntentCall", false));
        assertTrue(prefs.getString("onNewIntentCallTime", "").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void pkgExtraOpensTheStoreThenTheStartMenu() {
        shadowOf(app).grantPermissions(STORAGE);
        SplashActivity splash = start(new Intent().putExtra("pkg", "com.example.notes")).get();
        // Newest first: the start menu after the store page.
        assertStartedMainActivity(splash);
        // The store page is opened with a market: URI built from the "pkg" extra.
        assertEquals("market://details?id=com.example.notes",
                shadowOf(splash).getNextStartedActivity().getDataString());
    }

    @Test
    public void newIntentWithoutAStoreAppOpensTheWebStore() {
        shadowOf(app).grantPermissions(STORAGE);
        ActivityController<SplashActivity> controller = start(new Intent());
        SplashActivity splash = controller.get();
        // Drops the MainActivity intent of the first start, so the checks below see only what the
        // new intent starts.
        shadowOf(splash).getNextStartedActivity();
        // Only the web store is there: market: has no handler, so startActivity throws.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.notes"));
        // Gives the http store URL a handler; an empty ResolveInfo is enough for checkActivities
        // to let that intent through.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        // Delivers the "pkg" extra to the running splash through onNewIntent; idling the looper
        // next runs whatever that posts.
        controller.newIntent(new Intent().putExtra("pkg", "com.example.notes"));
        ShadowLooper.idleMainLooper();
        assertStartedMainActivity(splash);
        assertEquals(web.getData(), shadowOf(splash).getNextStartedActivity().getData());
    }

    @Test
    public void permissionsAreAskedForAndGrantedOnesStartTheMenu() {
        SplashActivity splash = start(new Intent()).get();
        // Without the permissions, the splash asks for them with request code 10. Robolectric also
        // records the request as a started activity with the request-permissions action.
        assertEquals(10, shadowOf(splash).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).getNextStartedActivity().getAction());
        // Grants before the callback so that the permissions also read as held then, matching the
        // GRANTED results passed in.
        shadowOf(app).grantPermissions(STORAGE);
        splash.onRequestPermissionsResult(10, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertStartedMainActivity(splash);
    }

    @Test
    public void deniedPermissionsCloseTheSplashOrOpenTheSettings() {
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Denied once (the rationale may still be shown): a toast, and the splash closes.
        for (String permission : STORAGE) {
            // While a rationale may still be shown, EasyPermissions does not count a denial as
            // permanent.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        SplashActivity splash = start(new Intent()).get();
        splash.onRequestPermissionsResult(10, STORAGE, denied);
        assertEquals("Required permission is not granted.!", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());

        // Denied for good: the app settings, and back from there the permissions are checked again.
        for (String permission : STORAGE) {
            // With no rationale left, the denial counts as permanent, which leads the splash to
            // EasyPermissions' AppSettingsDialog.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, false);
        }
        splash = start(new Intent()).get();
        splash.onRequestPermissionsResult(10, STORAGE, denied);
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(splash).getNextStartedActivity();
        // AppSettingsDialog shows itself through its holder activity, so that class, not the
        // system settings screen, is what starts.
        assertEquals("pub.devrel.easypermissions.AppSettingsDialogHolderActivity", settings.getComponent().getClassName());
        shadowOf(app).grantPermissions(STORAGE);
        splash.onActivityResult(AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertStartedMainActivity(splash);
    }
}
