/*
 * Holds the parallax list, whose field is named games.
 */
package com.calroro.w10launcher.model;

import java.util.ArrayList;

public class ParallaxResponse {
    public ArrayList<LiveWallpaperItem> games;
}
