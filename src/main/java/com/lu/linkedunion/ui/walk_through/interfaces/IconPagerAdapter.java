package com.lu.linkedunion.ui.walk_through.interfaces;

/**
 * A pager adapter that can also give an icon for each page, for page indicators that show icons.
 */
public interface IconPagerAdapter {

    /**
     * Drawable resource id of the page's icon, or 0 for none.
     */
    int getIconResId(int index);

    int getCount();
}
