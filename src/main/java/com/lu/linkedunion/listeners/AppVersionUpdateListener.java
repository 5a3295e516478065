package com.lu.linkedunion.listeners;

/**
 * Told by AppModel when new app settings have been stored.
 */
public interface AppVersionUpdateListener {

    /**
     * The stored menus and data changed.
     */
    void refreshData();

    /**
     * The stored colours, images and labels changed.
     */
    void refreshAppearance();
}
