/*
 * Listens to a ViewPager's scroll and selection events and to its adapter's data changes, stores
 * the position they report, and redraws. onDraw lays out a centred row of outlined circles and
 * then draws one filled circle over them. The filled circle sits at snapPage when snap is on, and
 * at currentPage plus pageOffset when it is off. Nothing is drawn until a pager with an adapter
 * has been set, and setCurrentItem needs setViewPager to have run first, because it calls the
 * pager directly.
 */
package com.lu.linkedunion.custom_views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Draws one dot per page of a ViewPager, the current page's dot filled. With snap on, the filled
 * dot jumps to the selected page; otherwise it follows the swipe.
 */
public class CirclePageIndicator extends View {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Four density-independent pixels converted to pixels. At density 2 this is 8 px, and the
     * outline stroke is a quarter of it, 2 px.
     */
    private final float radius;
    private ViewPager viewPager;
    /**
     * With pageOffset, this gives the fractional position used while a swipe is in progress.
     */
    private int currentPage;
    /**
     * Updated only on selection, so in snap mode the filled dot does not move mid-swipe.
     */
    private int snapPage;
    private float pageOffset;
    private boolean snap;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page at the left edge, and positionOffset runs from 0 toward 1 as
            // the next page slides in.
            currentPage = position;
            pageOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            snapPage = position;
            invalidate();
        }
    };

    // The page count can change after setViewPager (pages loaded later), so redraw on changes.
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidate();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = 4 * getResources().getDisplayMetrics().density;
        pagePaint.setStyle(Paint.Style.STROKE);
        pagePaint.setStrokeWidth(radius / 4);
        pagePaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager view) {
        // Returning early when the pager is unchanged keeps the listener from being added twice.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            // Detaches from the previous pager so its events no longer move the dots.
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(pageChangeListener);
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        // Both positions start at the pager's current item, so the dot is correct in either mode
        // before any event arrives.
        currentPage = snapPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setSnap(boolean snap) {
        this.snap = snap;
        invalidate();
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        currentPage = snapPage = item;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        // The count is read on every draw, so dots added by later adapter changes appear after the
        // observer invalidates the view.
        int count = viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        float spacing = radius * 4;
        // Centres the row. With radius 8 px, the spacing is 32; with 3 pages the row spans 64 px,
        // so in a 200 px wide view left is 68 and the dots sit at 68, 100 and 132.
        float left = (getWidth() - spacing * (count - 1)) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * spacing, y, radius, pagePaint);
        }
        // Halfway through a swipe from page 1 to page 2, the non-snap value is 1.5, which puts the
        // filled dot at x = 116 in the example above.
        float filled = snap ? snapPage : currentPage + pageOffset;
        canvas.drawCircle(left + filled * spacing, y, radius, fillPaint);
    }
}
