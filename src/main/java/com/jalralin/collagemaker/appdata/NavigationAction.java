/*
 * Enumerates four navigation actions: HOME, OPEN, NEXT and SAVE.
 */
package com.jalralin.collagemaker.appdata;

public enum NavigationAction {
    HOME,
    OPEN,
    NEXT,
    SAVE
}
