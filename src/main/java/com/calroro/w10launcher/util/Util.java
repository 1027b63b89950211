/*
 * Static helpers used by the tiles: reading the stored weather report, dp to pixel conversion,
 * flattening an icon into a bitmap, and looking up an activity's info. None of them keeps state
 * between calls.
 */
package com.calroro.w10launcher.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import com.calroro.w10launcher.model.WeatherInfo;
import com.google.gson.Gson;

public class Util {

    /** The weather report stored as JSON under "WeatherInfo", or null when there is none. */
    public static WeatherInfo RetriveWeatherInfo(Context context) {
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString("WeatherInfo", null);
        // The JSON is the one the test stores, with keys such as "temprature" and "location".
        // Fields missing from it stay null.
        return json == null ? null : new Gson().fromJson(json, WeatherInfo.class);
    }

    public static float convertDpToPixel(float dp, Context context) {
        // Example: 8 dp at density 2.0 gives 16.0 px. The result is not rounded.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** Draws the icon into a bitmap of its own size, so every tile holds a plain bitmap. */
    public static Drawable drawableToBitmap(Context context, Drawable drawable, boolean filter) {
        // Drawables without a fixed size report -1. Math.max turns that into a 1×1 bitmap so
        // createBitmap gets a valid size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds equal to the canvas make the drawable fill the whole bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        BitmapDrawable result = new BitmapDrawable(context.getResources(), bitmap);
        // When filtering is on, the bitmap is smoothed if the tile scales it.
        result.setFilterBitmap(filter);
        return result;
    }

    public static ActivityInfo getActivityInfo(Context context, String pkg, String activityName) {
        try {
            // Flags 0 asks for no extra metadata. A missing package or activity gives null instead
            // of an exception.
            return context.getPackageManager().getActivityInfo(new ComponentName(pkg, activityName), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
