package com.calroro.w10launcher.h;

import java.util.ArrayList;

public class ParallaxResponse {
    public ArrayList<LiveWallpaperItem> games;
}
