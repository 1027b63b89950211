/*
 * Holds the live wallpaper list under the field name LiveWallpaper.
 */
package com.calroro.w10launcher.model;

import java.util.ArrayList;

public class LiveWallpaperResponse {
    public ArrayList<LiveWallpaperItem> LiveWallpaper;
}
