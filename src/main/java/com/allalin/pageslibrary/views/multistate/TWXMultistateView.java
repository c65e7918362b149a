/*
 * Keeps one TWXPageCollectionView per state stacked in the frame, with only the current slide
 * visible, and a parallel list of their adapters for the holder. setMultistate rebuilds both lists
 * and shows state 0. goTo is the single place that changes currentSlide and visibility, used by
 * flings, autoplay and outside calls. Autoplay posts nextSlide every 2 s, wrapping to the first
 * state, until destroy removes it. Touches go to the gesture detector before the children.
 */
package com.allalin.pageslibrary.views.multistate;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter;
import com.allalin.pageslibrary.models.TWXMultistate;
import com.allalin.pageslibrary.models.interfaces.OnBackgroundedLoadedListener;
import com.allalin.pageslibrary.views.recyclerview.TWXPageCollectionView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one state of a multistate at a time: swipe (when allowed) for the next or previous state,
 * tap to start or stop playing (when tapToPlay), double tap reported to the listener.
 */
public class TWXMultistateView extends FrameLayout {

    public interface DoubleTapListener {
        void onDoubleTap(TWXMultistate multistate, int slide);
    }

    /**
     * Time in ms between autoplay steps, also used for the first step.
     */
    private static final long SLIDE_DURATION_MS = 2000;

    /**
     * Index i of stateViews and adapters always refers to the same state.
     */
    private final List<TWXPageCollectionView> stateViews = new ArrayList<>();
    private final List<TWXArticleRecyclerPageAdapter> adapters = new ArrayList<>();
    private final GestureDetector gestureDetector;
    private RecyclerView.RecycledViewPool pool;
    private TWXMultistate multistate;
    private DoubleTapListener doubleTapListener;
    private int currentSlide;
    private boolean swipeAllowed = true;
    private boolean tapToPlay;
    /**
     * Guards startPlaying so the runnable is never posted twice.
     */
    private boolean playing;

    private final Runnable nextSlide = new Runnable() {
        @Override
        public void run() {
            // Wraps to the first state, e.g. slide 2 of 3 goes to 0; the runnable reposts itself
            // until destroy removes it.
            goTo((currentSlide + 1) % stateViews.size());
            postDelayed(this, SLIDE_DURATION_MS);
        }
    };

    public TWXMultistateView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Without tapToPlay a single tap does nothing; with it the tap stops playing if
                // running, otherwise starts it.
                if (!tapToPlay) return false;
                if (playing) destroy();
                else startPlaying();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleTapListener == null) return false;
                doubleTapListener.onDoubleTap(multistate, currentSlide);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only flings with more horizontal than vertical speed change state.
                if (!swipeAllowed || stateViews.isEmpty() || Math.abs(velocityX) < Math.abs(velocityY)) return false;
                final int count = stateViews.size();
                // A leftward fling (negative velocityX) goes to the next state, a rightward one to
                // the previous; both wrap, e.g. slide 0 of 3 goes back to 2.
                goTo(velocityX < 0 ? (currentSlide + 1) % count : (currentSlide + count - 1) % count);
                return true;
            }
        });
    }

    public void setRecycledViewPool(RecyclerView.RecycledViewPool pool) {
        this.pool = pool;
    }

    /** Builds one page view per state at the given scale. */
    public void setMultistate(TWXMultistate multistate, TWXArticleRecyclerPageAdapter.AdapterListener listener, int pageNumber, double scale) {
        // Stop autoplay first so a pending step cannot run against the emptied list.
        destroy();
        removeAllViews();
        stateViews.clear();
        adapters.clear();
        this.multistate = multistate;
        // A multistate with no states leaves the view empty, and the goTo(0) below is ignored.
        for (int i = 0; i < multistate.getStates().size(); i++) {
            final TWXPageCollectionView stateView = new TWXPageCollectionView(getContext(), pool);
            stateView.setMediaHolder(multistate.getStates().get(i), listener, pageNumber, scale);
            addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            stateViews.add(stateView);
            adapters.add(stateView.getPageAdapter());
        }
        goTo(0);
    }

    public List<TWXArticleRecyclerPageAdapter> getAdapters() {
        return adapters;
    }

    public void setBackgroundedLoadedListener(OnBackgroundedLoadedListener loadedListener) {
        for (final TWXArticleRecyclerPageAdapter adapter : adapters) {
            adapter.setBackgroundedLoadedListener(loadedListener);
        }
    }

    public int getCurrentSlide() {
        return currentSlide;
    }

    /** Shows the state at slide (ignored when out of range). */
    public void goTo(int slide) {
        // Out-of-range slides leave the current slide unchanged, so every call is ignored while
        // there are no states.
        if (slide < 0 || slide >= stateViews.size()) return;
        currentSlide = slide;
        for (int i = 0; i < stateViews.size(); i++) {
            // Hidden states stay INVISIBLE rather than GONE, so they keep their layout and are
            // ready when shown.
            stateViews.get(i).setVisibility(i == slide ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void startPlaying() {
        // With fewer than two states there is nothing to cycle, so autoplay never starts.
        if (playing || stateViews.size() < 2) return;
        playing = true;
        postDelayed(nextSlide, SLIDE_DURATION_MS);
    }

    /** Stops playing. */
    public void destroy() {
        // Clearing the flag lets startPlaying run again later.
        playing = false;
        removeCallbacks(nextSlide);
    }

    public void setSwipeAllowed(boolean swipeAllowed) {
        this.swipeAllowed = swipeAllowed;
    }

    public void setTapToPlay(boolean tapToPlay) {
        this.tapToPlay = tapToPlay;
    }

    public void setDoubleTapListener(DoubleTapListener doubleTapListener) {
        this.doubleTapListener = doubleTapListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector sees every event first; the children then get it as usual.
        gestureDetector.onTouchEvent(event);
        super.dispatchTouchEvent(event);
        // Always reporting the event as handled keeps the whole gesture coming to this view.
        return true;
    }
}
