/*
 * A vertical, centred LinearLayout built entirely in code: a grey info icon above a grey message.
 * Each show method only sets the message text and makes the view visible. Nothing here hides it
 * again, so callers change its visibility themselves.
 */
package com.lu.linkedunion.custom_views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A centred icon and message shown in place of a list that could not be filled.
 */
public class ErrorScreenView extends LinearLayout {

    /**
     * This is the only child kept, because the show methods change its text and nothing else.
     */
    private final TextView message;

    public ErrorScreenView(Context context) {
        this(context, null);
    }

    public ErrorScreenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ErrorScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        // 16 dp in pixels (32 px at density 2), used as padding on all four sides of the message.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        ImageView icon = new ImageView(context);
        icon.setImageResource(android.R.drawable.ic_dialog_info);
        // The colour filter tints the platform icon to match the grey text.
        icon.setColorFilter(Color.GRAY);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        message.setTextColor(Color.GRAY);
        message.setTextSize(16);
        message.setPadding(padding, padding, padding, padding);
        addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void showNoInternetError() {
        message.setText("No internet connection");
        setVisibility(VISIBLE);
    }

    public void showEmptyPageError() {
        message.setText("Nothing here yet");
        setVisibility(VISIBLE);
    }

    public void showSomethingWentWrongError() {
        message.setText("Something went wrong");
        setVisibility(VISIBLE);
    }
}
