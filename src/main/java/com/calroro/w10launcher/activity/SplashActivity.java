/*
 * Splash screen that, after a delay, makes sure external storage permissions are granted and then
 * starts MainActivity, possibly forwarding the package name of the app that opened it. In onCreate
 * a timed post calls startup, while onNewIntent stores the new intent and calls startup at once.
 * startup may first open a store listing for a "pkg" extra. It then either requests permissions
 * through EasyPermissions or calls launchMainActivity, which after splashTime finishes this screen
 * and starts MainActivity. Permission outcomes arrive in onPermissionsGranted, onPermissionsDenied
 * and, after the settings screen, onActivityResult, and each can resume at launchMainActivity.
 */
package com.calroro.w10launcher.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.calroro.w10launcher.util.AppUtils;
import com.computer.desktop.ui.launcher.lite.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class SplashActivity extends Activity
        implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {
    private static final String TAG = "SplashActivity999";
    private static final int STORAGE_PERMISSION_REQUEST = 10;
    /**
     * The same array is both requested and rechecked, so every entry must be granted before
     * MainActivity starts.
     */
    private static String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    /**
     * The delay before MainActivity starts. The onCreate timer sets it to 0, so a launch reached
     * from that timer is not delayed again, while one reached through onNewIntent before the timer
     * fires still waits 1500 ms.
     */
    protected int splashTime = 1500;
    /**
     * Delay before the onCreate timer calls startup. On API 23 and above it becomes 3500 ms while
     * the "isAppLoadingFirstTime" preference is unset or true, and 2500 ms otherwise.
     */
    protected int waitTime = 2500;
    /**
     * The intent startup and launchMainActivity read; onNewIntent replaces it.
     */
    Intent intent = null;

    private void launchMainActivity() {

        findViewById(R.id.iv_app_icon).postDelayed(new Runnable() {
            @Override
            public void run() {
                // finish is called first, and startActivity still works afterwards from the
                // finishing activity.
                finish();
                String pkgeName = null;
                // Activity.getReferrer exists only from API 22, so on API 21 and below the name
                // comes from the "pkgeName" extra and is not saved through AppUtils.setPkgName.
                if (Build.VERSION.SDK_INT <= 21) {
                    pkgeName = intent.getStringExtra("pkgeName");
                } else {
                    if (getReferrer() != null && (
                            getReferrer().getHost().contains("computer.theme") ||
                                    getReferrer().getHost().contains("launcher.theme") ||
                                    getReferrer().getHost().equals("com.go.samsung.s7.edge.launcher") ||
                                    getReferrer().getHost().equals("com.go.galaxy.s7.launcher") ||
                                    getReferrer().getHost().equals("com.launcher.for.galaxy.s8.edge"))
                            )
                        pkgeName = getReferrer().getHost();
                    if (pkgeName != null) {
                        AppUtils.setPkgName(SplashActivity.this, pkgeName);
                    }
                }

                String start;
                // With a package name, MainActivity is started with clear-top, single-top and
                // new-task flags. Before it starts, the preferences get the current time under
                // "onNewIntentCallTime" and true under "isNewIntentCall".
                if (pkgeName != null) {
                    Intent i = new Intent(SplashActivity.this, MainActivity.class);
                    i.putExtra("pkgeName", pkgeName);
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // The time is formatted in the default locale and time zone.
                    String currentDateandTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).edit();
                    editor.putString("onNewIntentCallTime", currentDateandTime);
                    editor.putBoolean("isNewIntentCall", true);
                    editor.apply();

                    startActivity(i);
                    start = "newIntent launch";
                } else {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    start = "simple launch";
                }
                Log.i(TAG, start);
            }
        }, splashTime);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the return from the AppSettingsDialog is handled, and all permissions are checked
        // again, because the user may have left settings without granting them.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (AppUtils.hasPermissions(SplashActivity.this, PERMISSIONS)) {
                launchMainActivity();
            } else {
                Toast.makeText(this, "Required permission is not granted.!", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        setContentView(R.layout.splash_screen);

        // Runtime permissions start at API 23, so only from there is the longer first-run wait
        // chosen.
        if (Build.VERSION.SDK_INT >= 23) {
            boolean isAppLaunchedFirstTime = PreferenceManager
                    .getDefaultSharedPreferences(
                            getApplicationContext()).getBoolean("isAppLoadingFirstTime", true);
            if (isAppLaunchedFirstTime) {
                waitTime = 3500;
            } else {
                waitTime = 2500;
            }
        }
        Log.i(TAG, "wait Time= " + waitTime);

        intent = getIntent();
        Log.i(TAG, "pkgeName()" + intent.hasExtra("pkgeName") + " value: " + intent.getStringExtra("pkgeName"));

        findViewById(R.id.iv_app_icon).postDelayed(new Runnable() {
            @Override
            public void run() {
                // After onNewIntent with a "pkgeName" extra this timer does nothing, since startup
                // has already run there. The intent that created the splash starts up here.
                if (!intent.hasExtra("pkgeName") || intent == getIntent()) {
                    // Zero, so the launch after this timer adds no second delay on top of
                    // waitTime.
                    splashTime = 0;
                    Log.i(TAG, "onCreate Startup");
                    startup();
                }
            }
        }, waitTime);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, "onNewIntent");
        this.intent = intent;
        startup();
        Log.i(TAG, "onNewIntent Startup");

    }

    private void startup() {
        // The market: URI opens the store app. If no app handles it, the same listing opens as a
        // web page. This happens before, and regardless of, the permission check.
        if (intent.hasExtra("pkg")) {
            String pkg = intent.getStringExtra("pkg");
            if (pkg != null) {
                Log.i(TAG, "launchingPlayStore " + pkg);
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + pkg)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + pkg)));
                }
            }
        }
        // EasyPermissions shows the rationale string and asks for every permission. Results come
        // back through onRequestPermissionsResult below.
        if (!AppUtils.hasPermissions(this, PERMISSIONS)) {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_storage),
                    STORAGE_PERMISSION_REQUEST, PERMISSIONS);
        } else {
            launchMainActivity();
            Log.i(TAG, "launchMainActivity()");
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
        // perms may list only part of the request, so the full set is checked again before
        // launching.
        if (AppUtils.hasPermissions(SplashActivity.this, PERMISSIONS)) {
            launchMainActivity();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());
        // If any permission is permanently denied, the settings dialog is shown, and its return
        // lands in onActivityResult with DEFAULT_SETTINGS_REQ_CODE. Otherwise the splash shows a
        // toast and closes.
        if (EasyPermissions.somePermissionPermanentlyDenied(SplashActivity.this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        } else {
            Toast.makeText(this, "Required permission is not granted.!", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result is what makes EasyPermissions call onPermissionsGranted and
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
    }

    @Override
    public void onRationaleDenied(int requestCode) {
    }
}
