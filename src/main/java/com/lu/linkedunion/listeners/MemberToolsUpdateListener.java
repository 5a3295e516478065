package com.lu.linkedunion.listeners;

/**
 * Told by AppModel when the member tools have been stored again.
 */
public interface MemberToolsUpdateListener {

    void memberToolsUpdated();
}
