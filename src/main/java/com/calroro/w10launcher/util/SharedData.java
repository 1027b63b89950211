/*
 * Keeps one process-wide object holding the camera photo paths. MainActivity writes it on resume
 * and other screens read it.
 */
package com.calroro.w10launcher.util;

import java.util.ArrayList;

/**
 * Data shared across screens: the paths of the photos in the camera folder.
 */
public class SharedData {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final SharedData instance = new SharedData();
    private ArrayList<String> cameraImagesList = new ArrayList<>();

    public static SharedData getInstance() {
        return instance;
    }

    public ArrayList<String> getCameraImagesList() {
        return cameraImagesList;
    }

    public void setCameraImagesList(ArrayList<String> cameraImagesList) {
        // Stores the caller's list itself, not a copy: later changes by the caller show through to
        // readers.
        this.cameraImagesList = cameraImagesList;
    }
}
