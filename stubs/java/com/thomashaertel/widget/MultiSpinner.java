/*
 * Stand-in for the MultiSpinner widget (com.thomashaertel.widget), which no reachable registry
 * serves. Written only from how the app calls it; not the widget's code.
 */
package com.thomashaertel.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * A TextView that opens a multiple-choice dialog over an adapter's items and shows the chosen
 * items joined by ", " (or the default text when none is chosen).
 */
public class MultiSpinner extends TextView {

    public interface MultiSpinnerListener {
        void onItemsSelected(boolean[] selected);
    }

    private ArrayAdapter<String> adapter;
    private boolean[] selected = new boolean[0];
    private MultiSpinnerListener listener;
    private String defaultText = "";

    public MultiSpinner(Context context) {
        super(context);
        init();
    }

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultiSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setClickable(true);
        setFocusable(true);
    }

    public void setDefaultText(String text) {
        defaultText = text == null ? "" : text;
        showSelection();
    }

    /**
     * allSelected ticks every item to begin with.
     */
    public void setAdapter(ArrayAdapter<String> adapter, boolean allSelected, MultiSpinnerListener listener) {
        this.adapter = adapter;
        this.listener = listener;
        selected = new boolean[adapter == null ? 0 : adapter.getCount()];
        for (int i = 0; i < selected.length; i++) {
            selected[i] = allSelected;
        }
        showSelection();
    }

    /**
     * Ticks the items whose index is true; extra entries are ignored, missing ones untick.
     */
    public void setSelected(boolean[] selection) {
        for (int i = 0; i < selected.length; i++) {
            selected[i] = selection != null && i < selection.length && selection[i];
        }
        showSelection();
    }

    @Override
    public boolean performClick() {
        super.performClick();
        showDialog();
        return true;
    }

    private void showDialog() {
        if (adapter == null || adapter.getCount() == 0) return;
        final CharSequence[] items = new CharSequence[adapter.getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = String.valueOf(adapter.getItem(i));
        }
        final boolean[] checked = selected.clone();
        new AlertDialog.Builder(getContext())
                .setTitle(defaultText.isEmpty() ? null : defaultText)
                .setMultiChoiceItems(items, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    System.arraycopy(checked, 0, selected, 0, selected.length);
                    showSelection();
                    if (listener != null) listener.onItemsSelected(selected.clone());
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void showSelection() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < selected.length && adapter != null; i++) {
            if (selected[i]) {
                if (text.length() > 0) text.append(", ");
                text.append(adapter.getItem(i));
            }
        }
        setText(text.length() > 0 ? text.toString() : defaultText);
    }
}
