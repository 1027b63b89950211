/*
 * Wraps an AlertDialog that names a missing package and offers to open its store page.
 * MainActivity creates it when a tile's package has no launch intent, and showDialog builds and
 * shows it in one call. The fields are held until a click so the positive button can use pkg. No
 * dismiss handling is needed: either button closes the dialog.
 */
package com.calroro.w10launcher.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.computer.desktop.ui.launcher.lite.R;

/** Offers to install a package that is not on the device; yes opens its store page. */
public class InstallAppDialog {
    private Activity activity;
    private String pkg;
    private int icon;
    private String name;

    public InstallAppDialog(Activity activity, String pkg, int icon, String name) {
        this.activity = activity;
        this.pkg = pkg;
        this.icon = icon;
        this.name = name;
    }

    public void showDialog() {
        // The icon is a drawable resource id, so the caller must pass a real drawable for it to
        // appear.
        new AlertDialog.Builder(activity)
                .setIcon(icon)
                .setTitle(name)
                .setMessage("This app is not installed. Install it now?")
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + pkg)));
                        } catch (ActivityNotFoundException anfe) {
                            // With no app for market: URIs, the same details page is opened as a
                            // web address instead.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + pkg)));
                        }
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }
}
