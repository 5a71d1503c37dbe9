package com.jalralin.baseutils.interfaces;

/**
 * Marks a screen part (such as BaseFragment) that follows its host's lifecycle.
 */
public interface LifecycleListener {
}
