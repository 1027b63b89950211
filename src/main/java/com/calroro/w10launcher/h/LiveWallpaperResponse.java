package com.calroro.w10launcher.h;

import java.util.ArrayList;

public class LiveWallpaperResponse {
    public ArrayList<LiveWallpaperItem> LiveWallpaper;
}
