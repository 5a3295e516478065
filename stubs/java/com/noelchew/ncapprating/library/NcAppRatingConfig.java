/*
 * Stand-in for the NcAppRating library (com.noelchew.ncapprating), which no reachable registry
 * serves. Written only from how the app calls it; not the library's code.
 */
package com.noelchew.ncapprating.library;

/**
 * Settings of the rating prompt. The app decides itself when to show it, so the day and launch
 * thresholds are only kept.
 */
public class NcAppRatingConfig {

    private final int installedDays;
    private final int launchedTimes;
    private final int minimumTargetRating;
    private final NcAppRatingListener listener;

    public NcAppRatingConfig(int installedDays, int launchedTimes, int minimumTargetRating, NcAppRatingListener listener) {
        this.installedDays = installedDays;
        this.launchedTimes = launchedTimes;
        this.minimumTargetRating = minimumTargetRating;
        this.listener = listener;
    }

    public int getInstalledDays() {
        return installedDays;
    }

    public int getLaunchedTimes() {
        return launchedTimes;
    }

    public int getMinimumTargetRating() {
        return minimumTargetRating;
    }

    public NcAppRatingListener getListener() {
        return listener;
    }
}
