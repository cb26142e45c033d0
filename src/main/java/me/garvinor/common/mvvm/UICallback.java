/*
 * Two-way channel from a view model to its screen: one call asks for a refresh of the UI, the
 * other reports an exception.
 */
package me.garvinor.common.mvvm;

/**
 * Lets a view model report back to the screen that owns it.
 */
public interface UICallback {
    void notifyUIChange();

    void notifyException(Exception e);
}
