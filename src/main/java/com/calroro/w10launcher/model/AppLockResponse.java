/*
 * Holds the lock-screen list under the field name AppLock.
 */
package com.calroro.w10launcher.model;

import java.util.ArrayList;

public class AppLockResponse {
    public ArrayList<LiveWallpaperItem> AppLock;
}
