package com.garvalin.edusensenote.widgets.cropImage;

/**
 * Settings of the picture capture and crop: the name of the temporary picture file, the name of
 * its folder and the folder's full path. Building a config replaces the settings in use.
 */
public class CroperinoConfig {

    public static final int REQUEST_TAKE_PHOTO = 1;
    public static final int REQUEST_PICK_FILE = 2;
    public static final int REQUEST_CROP_PHOTO = 3;

    private static String imageName = "croperino_temp.jpg";
    private static String directory = "Croperino";
    private static String rawDirectory;

    public CroperinoConfig(String imageName, String directory, String rawDirectory) {
        CroperinoConfig.imageName = imageName;
        CroperinoConfig.directory = directory;
        CroperinoConfig.rawDirectory = rawDirectory;
    }

    public static String getImageName() {
        return imageName;
    }

    public static String getDirectory() {
        return directory;
    }

    public static String getRawDirectory() {
        return rawDirectory;
    }
}
