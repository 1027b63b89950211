/*
 * Shared item type of the wallpaper, parallax and lock-screen lists.
 */
package com.calroro.w10launcher.model;

/** One wallpaper or lock screen: its name and the URL of its picture. */
public class LiveWallpaperItem {
    public String name;
    public String image;
}
