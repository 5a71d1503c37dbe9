/*
 * Each constant's name is the event name that is sent, so renaming a constant changes the logged
 * event.
 */
package com.jalralin.collagemaker.appdata;

/**
 * The analytics events logged under their own name; ViewUtils.logAnalyticsEvent sends name().
 */
public enum AnalyticsEvent {
    edit_save,
    grid_save,
    templates_save,
    templates_open,
    total_save
}
