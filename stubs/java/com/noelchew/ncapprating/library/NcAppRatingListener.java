/*
 * Stand-in for the NcAppRating library (com.noelchew.ncapprating), which no reachable registry
 * serves. Written only from how the app calls it; not the library's code.
 */
package com.noelchew.ncapprating.library;

/**
 * What the rating dialog reports back.
 */
public interface NcAppRatingListener {

    /** "Rate" with a rating at or above the configured minimum. */
    void onOpenMarket(int rating);

    void onNoClicked();

    void onCancelClicked();

    /** "Rate" with a rating below the configured minimum. */
    void onShowFeedbackDialog(int rating);
}
