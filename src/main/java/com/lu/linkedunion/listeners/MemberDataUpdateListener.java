package com.lu.linkedunion.listeners;

/**
 * Told by AppModel when the member's profile data has been reloaded.
 */
public interface MemberDataUpdateListener {

    void membersDataUpdated();
}
