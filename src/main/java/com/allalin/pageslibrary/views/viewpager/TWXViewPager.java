/*
 * A ViewPager that pages horizontally or vertically. Vertical mode adds a page transformer and
 * maps each touch's y onto x, so the horizontal ViewPager logic drives vertical swipes. Touches
 * are intercepted only after a swipe in the paging direction has been detected from the
 * ACTION_DOWN point. Each page the pager settles on is reported once, to the abstract onNewPage
 * and then to the optional listener, and enable and disable switch paging on and off.
 */
package com.allalin.pageslibrary.views.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.viewpager.widget.ViewPager;

import com.allalin.pageslibrary.R;
import com.allalin.pageslibrary.helper.TWXViewHelper;
import com.allalin.pageslibrary.views.viewpager.transformer.TWXVerticalPageTransformer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressWarnings("unused")
public abstract class TWXViewPager extends ViewPager {

    @IntDef({ORIENTATION_VERTICAL, ORIENTATION_HORIZONTAL})
    @Retention(RetentionPolicy.SOURCE)
    private @interface Orientation {
    }


    protected boolean isPagingEnabled = true;
    private float startx;
    private float starty;
    private final float density;
    /**
     * Holds the direction detection for the current gesture; it is reset to false on up or cancel.
     */
    private Boolean scrollDetected = false;
    public static final int ORIENTATION_HORIZONTAL = 0;
    public static final int ORIENTATION_VERTICAL = 1;
    @Orientation
    private int orientation = ORIENTATION_HORIZONTAL;
    private onNewPageListener onNewPageListener;
    /**
     * Starts at -1 so that settling on page 0 is also reported.
     */
    private int lastPage = -1;

    public TWXViewPager(Context context) {
        this(context, null);
    }

    public TWXViewPager(Context context, @Orientation int orientation) {
        this(context, null, orientation);
    }

    public TWXViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, ORIENTATION_HORIZONTAL);
    }

    public TWXViewPager(Context context, AttributeSet attrs, @Orientation int orientation) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        setOrientation(orientation);
        setContentDescription(context.getString(R.string.items_pager));
    }


    public interface onNewPageListener {
        void onNewPage(int page);
    }

    @SuppressWarnings("unused")
    public onNewPageListener getOnNewPageListener() {
        return onNewPageListener;
    }

    public void setOnNewPageListener(onNewPageListener onNewPageListener) {
        this.onNewPageListener = onNewPageListener;
    }


    public int getOrientation() {
        return orientation;
    }

    private void setOrientation(@Orientation int orientation) {
        // Orientation is set only from the constructors. Horizontal mode just stores the value and
        // keeps the default transformer and overscroll.
        if (orientation == ORIENTATION_VERTICAL) {
            setPageTransformer(true, new TWXVerticalPageTransformer());
            setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        this.orientation = orientation;
    }

    public void enable() {
        isPagingEnabled = true;
    }

    public void disable() {
        isPagingEnabled = false;
    }

    protected abstract void onNewPage(int page);

    @Override
    protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        // Fires when a scroll lands exactly on a page other than the last one reported. For
        // example, a swipe from 2 to 3 reports 3 once, when the offset reaches 0.
        if (position != lastPage && positionOffsetPixels == 0) {//stable new position page
            onNewPage(position);
            if (onNewPageListener != null) {
                onNewPageListener.onNewPage(position);
            }
            lastPage = position;
        }
    }

    @Override//use swap x and y. Since the difference is not about x and y but about orientation
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startx = event.getX();
            starty = event.getY();
        }

        // Horizontal mode checks on every event until a swipe is detected, and vertical mode does
        // the same with the vertical check. A result of true then holds until up or cancel. The
        // threshold argument is 50.
        if (scrollDetected != null && scrollDetected || orientation != ORIENTATION_HORIZONTAL) { // enable fast checking so we know if the horizontal swipe is vertical or horizontal
            if ((scrollDetected == null || !scrollDetected) && orientation == ORIENTATION_VERTICAL) {
                scrollDetected = TWXViewHelper.isScrollingVertically(density, starty, startx, event, 50);
            }
        } else {
            scrollDetected = TWXViewHelper.isScrollingHorizontally(density, starty, startx, event, 50);
        }

        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Once a swipe is detected, move events are claimed without calling super,
                    // provided paging is enabled.
                    return scrollDetected != null && scrollDetected && isPagingEnabled;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    scrollDetected = false;
                    break;
            }

            if (orientation == ORIENTATION_VERTICAL) {
                // swapXY changes the event in place, and applying it twice gives back the original
                // point, so the second call restores the coordinates that children receive.
                boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
                swapXY(event);
                return isPagingEnabled && intercepted;
            } else {
                return isPagingEnabled && super.onInterceptTouchEvent(event);
            }
        } catch (Exception e) {
            // If the pager's own interception throws, the enabled flag decides instead.
            return isPagingEnabled;
        }
    }



    private MotionEvent swapXY(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        // Scales y onto the width and x onto the height. On a 1080x1920 view, (100, 480) becomes
        // (270, about 178).
        event.setLocation(event.getY() / height * width, event.getX() / width * height);
        return event;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startx = event.getX();
            starty = event.getY();
        }

        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            scrollDetected = false;
        }

        if (orientation == ORIENTATION_VERTICAL) {
            // When paging is disabled, super is skipped because of short-circuit evaluation, and
            // the event is reported as not handled.
            return isPagingEnabled && super.onTouchEvent(swapXY(event));
        } else {
            return isPagingEnabled && super.onTouchEvent(event);
        }
    }
}
