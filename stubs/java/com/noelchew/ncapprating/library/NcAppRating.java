/*
 * Stand-in for the NcAppRating library (com.noelchew.ncapprating), which no reachable registry
 * serves. Written only from how the app calls it; not the library's code.
 */
package com.noelchew.ncapprating.library;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;

/**
 * A rating prompt: a five-star bar with "Rate", "No, thanks" and "Cancel".
 */
public class NcAppRating {

    private final Context context;
    private final NcAppRatingConfig config;

    public NcAppRating(Context context, NcAppRatingConfig config) {
        this.context = context;
        this.config = config;
    }

    /**
     * "Rate" reports onOpenMarket when the chosen stars reach the configured minimum and
     * onShowFeedbackDialog otherwise.
     */
    public void showRateDialog(Context context) {
        Context ctx = context != null ? context : this.context;

        RatingBar ratingBar = new RatingBar(ctx);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        ratingBar.setRating(0f);
        ratingBar.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Wrapped so the bar keeps its five stars instead of stretching to the dialog's width.
        LinearLayout holder = new LinearLayout(ctx);
        holder.setGravity(Gravity.CENTER);
        int padding = (int) (16 * ctx.getResources().getDisplayMetrics().density);
        holder.setPadding(padding, padding, padding, 0);
        holder.addView(ratingBar);

        final NcAppRatingListener listener = config.getListener();
        new AlertDialog.Builder(ctx)
                .setTitle("Rate this app")
                .setMessage("How would you rate your experience?")
                .setView(holder)
                .setPositiveButton("Rate", (dialog, which) -> {
                    int rating = Math.round(ratingBar.getRating());
                    if (listener == null) return;
                    if (rating >= config.getMinimumTargetRating()) {
                        listener.onOpenMarket(rating);
                    } else {
                        listener.onShowFeedbackDialog(rating);
                    }
                })
                .setNegativeButton("No, thanks", (dialog, which) -> {
                    if (listener != null) listener.onNoClicked();
                })
                .setNeutralButton("Cancel", (dialog, which) -> {
                    if (listener != null) listener.onCancelClicked();
                })
                .setOnCancelListener(dialog -> {
                    if (listener != null) listener.onCancelClicked();
                })
                .show();
    }
}
