/*
 * Static arrays of Android permission names grouped by feature, plus aliases that refer to the
 * same array objects.
 */
package com.dallavan.zily.common.util;

import android.Manifest;

/**
 * Permission groups, under every name the code uses; the other PermissionConstants classes inherit these.
 */
public class PermissionConstants {
    public static final String[] AUDIO = {Manifest.permission.RECORD_AUDIO};
    public static final String[] CAMERA = {Manifest.permission.CAMERA};
    public static final String[] CAMERA_AND_AUDIO = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Lists storage first, then camera, then audio: the order of STORAGE followed by
     * CAMERA_AND_AUDIO.
     */
    public static final String[] STORAGE_CAMERA_AND_AUDIO = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    /**
     * Each alias shares its array instance, so writing into an element through one name changes it
     * under every name.
     */
    public static final String[] AUDIO_PERMISSIONS = AUDIO;
    public static final String[] CAMERA_PERMISSIONS = CAMERA;
    public static final String[] STORAGE_PERMISSION = STORAGE;
    public static final String[] STORAGE_PERMISSIONS = STORAGE;
    public static final String[] STORAGE_CAMERA_AUDIO_PERMISSIONS = STORAGE_CAMERA_AND_AUDIO;
}
