/*
 * Holds string constants naming one custom permission and the storage permission group, each in a
 * nested class for its kind.
 */
package com.calroro.w10launcher;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.computer.desktop.ui.launcher.lite.permission.C2D_MESSAGE";
  }
  public static final class permission_group {
    public static final String STORAGE="android.permission-group.STORAGE";
  }
}
