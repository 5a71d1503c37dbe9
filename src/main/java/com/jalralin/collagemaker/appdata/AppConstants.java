package com.jalralin.collagemaker.appdata;

/**
 * Fixed names the app hands to its libraries.
 */
public class AppConstants {
    /** Name of the ad configuration that the ad library loads when the main screen opens. */
    public static final String AD_CONFIG = "ad_config";
}
