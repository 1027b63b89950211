package com.calroro.w10launcher.h;

import java.util.ArrayList;

public class AppLockResponse {
    public ArrayList<LiveWallpaperItem> AppLock;
}
