/*
 * A plain, mutable record that MainActivity fills for every tile and hands to AppSectionedGrid.
 */
package com.calroro.w10launcher.model;

/**
 * One start-menu tile. image is a bundled drawable, or -1 when the icon comes from the package
 * manager; imageUrl names an ad tile's picture.
 */
public class StartMenuApp {
    public String name;
    public int image;
    public String pkg;
    public String sectionName;
    public String color;
    /**
     * An activity class name: when set, clicks launch that exact activity; when null, the
     * package's default launch intent is used.
     */
    public String infoName;
    /**
     * Not set by the constructor; MainActivity.ads assigns it after creating an ad tile.
     */
    public String imageUrl;

    public StartMenuApp(String name, int image, String pkg, String sectionName, String color, String infoName) {
        this.name = name;
        this.image = image;
        this.pkg = pkg;
        this.sectionName = sectionName;
        this.color = color;
        this.infoName = infoName;
    }
}
