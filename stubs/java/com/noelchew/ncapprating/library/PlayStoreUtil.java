/*
 * Stand-in for the NcAppRating library (com.noelchew.ncapprating), which no reachable registry
 * serves. Written only from how the app calls it; not the library's code.
 */
package com.noelchew.ncapprating.library;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens this app's store page.
 */
public class PlayStoreUtil {

    private PlayStoreUtil() {
    }

    /**
     * The store app when one is installed, else the store's web page.
     */
    public static void rateUs(Context context) {
        String packageName = context.getPackageName();
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (market.resolveActivity(context.getPackageManager()) != null) {
            try {
                context.startActivity(market);
                return;
            } catch (ActivityNotFoundException e) {
                // Falls through to the web page.
            }
        }
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(web);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
