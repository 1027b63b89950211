/*
 * Reuses the wallpaper tile binding for parallax items, passing a fixed type.
 */
package com.calroro.w10launcher.adapters;

import android.app.Activity;

import com.calroro.w10launcher.model.LiveWallpaperItem;

import java.util.ArrayList;

/** Parallax wallpaper grid: the same tiles as the live wallpapers. */
public class ParallaxAdapter extends LiveWallpaperAdapter {

    public ParallaxAdapter(Activity activity, ArrayList<LiveWallpaperItem> items) {
        // Type 0 is neither of the two values the parent describes.
        super(activity, items, 0);
    }
}
