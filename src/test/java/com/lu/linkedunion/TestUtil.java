/*
 * Small blocking helpers that let tests wait for work done on other threads, and read back what an
 * activity shows. waitFor and settle both loop, running the queued main-looper tasks and sleeping
 * 20 ms: waitFor stops as soon as its condition holds or fails after 10 seconds, while settle
 * always runs for 600 ms. visibleTexts walks the window's view tree depth-first and returns
 * visible texts in layout order.
 */
package com.lu.linkedunion;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Helpers for driving the app under Robolectric while the stand-in server answers on other threads. */
public final class TestUtil {

    private TestUtil() {
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        // The 10-second deadline is checked only after the condition, so a condition true on the
        // last pass still succeeds.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The message states the 10-second limit set above; change both together.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            // The sleep yields to the threads that post network replies onto the main looper.
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending network calls finish and their callbacks run. */
    public static void settle() {
        // A fixed 600 ms rather than a condition: used when a test must show that something did
        // not happen.
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of every shown TextView (buttons included) of the activity's window. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible view hides its whole subtree, so returning before the recursion skips all
        // its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // An empty EditText that has an id is shown by its resource name, e.g. "[password field]";
        // one without an id falls to the TextView branch and shows its hint.
        if (view instanceof EditText && view.getId() != View.NO_ID && ((EditText) view).length() == 0) {
            texts.add("[" + view.getResources().getResourceEntryName(view.getId()) + " field]");
        } else if (view instanceof TextView) {
            TextView t = (TextView) view;
            // Text wins over hint; a hint is bracketed to tell it apart from typed text, and
            // neither gives an empty string.
            String s = t.getText().length() > 0 ? t.getText().toString()
                    : t.getHint() != null && t.getHint().length() > 0 ? "[" + t.getHint() + "]" : "";
            // Whitespace-only texts are dropped and kept texts are trimmed.
            if (!s.trim().isEmpty()) {
                texts.add(s.trim());
            }
        }
        // Buttons and EditTexts are TextViews, so they take the branch above and are included.
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), texts);
            }
        }
    }
}
