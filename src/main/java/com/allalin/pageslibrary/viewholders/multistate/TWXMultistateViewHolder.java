/*
 * Binds a multistate element to a TWXMultistateView that builds one nested page view per state,
 * sharing the outer page's recycled view pool, listener, page number and scale. The
 * background-loaded listener has to be set before onBind because it is handed to the state
 * adapters during binding. goTo, next and back are action targets; next and back wrap around the
 * state list.
 */
package com.allalin.pageslibrary.viewholders.multistate;

import android.content.Context;

import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter;
import com.allalin.pageslibrary.models.TWXAction;
import com.allalin.pageslibrary.models.TWXMultistate;
import com.allalin.pageslibrary.models.interfaces.OnBackgroundedLoadedListener;
import com.allalin.pageslibrary.viewholders.base.TWXBaseArticleViewHolder;
import com.allalin.pageslibrary.views.multistate.TWXMultistateView;

import java.util.List;

/**
 * A multistate on the page; slideshow actions move between its states.
 */
public class TWXMultistateViewHolder extends TWXBaseArticleViewHolder<TWXMultistateView, TWXMultistate> {

    public interface Listener {
        void onMultistateDoubleTap(TWXMultistateView view, TWXMultistate multistate);
    }

    private OnBackgroundedLoadedListener loadedListener;

    public TWXMultistateViewHolder(Context context) {
        super(context, new TWXMultistateView(context));
        baseView.setDoubleTapListener((multistate, slide) -> adapter.getListener().onMultistateDoubleTap(baseView, multistate));
    }

    public void setBackgroundedLoadedListener(OnBackgroundedLoadedListener loadedListener) {
        this.loadedListener = loadedListener;
    }

    public List<TWXArticleRecyclerPageAdapter> getAdapters() {
        return baseView.getAdapters();
    }

    @Override
    public void onBind(TWXMultistate multistate, TWXArticleRecyclerPageAdapter adapter, boolean cachePrevsAndNextsComponents) {
        super.onBind(multistate, adapter, cachePrevsAndNextsComponents);
        // Must come before setMultistate, which creates the state views with the pool set here.
        baseView.setRecycledViewPool(adapter.getRecyclerView().getRecycledViewPool());
        baseView.setMultistate(multistate, adapter.getListener(), adapter.getPageNumber(), adapter.getScale());
        // Must follow setMultistate, because the state adapters only exist once the views are
        // rebuilt.
        baseView.setBackgroundedLoadedListener(loadedListener);
        baseView.setSwipeAllowed(multistate.isUserInteractionAllowed());
        baseView.setTapToPlay(multistate.isTapPlayPause());
        if (multistate.isAutoPlay()) baseView.startPlaying();
    }

    /** Shows the action's state (go_to_state). */
    public void goTo(TWXAction action) {
        baseView.goTo(action.getState());
    }

    public void next(TWXAction action) {
        // Wraps to the first state, e.g. with 3 states slide 2 goes to 0.
        baseView.goTo((baseView.getCurrentSlide() + 1) % model.getStates().size());
    }

    public void back(TWXAction action) {
        // Adding the size first keeps the value non-negative: slide 0 of 3 gives (0 + 3 - 1) % 3 =
        // 2.
        baseView.goTo((baseView.getCurrentSlide() + model.getStates().size() - 1) % model.getStates().size());
    }

    @Override
    public void onUnBind() {
        // Only stops autoplay; the state views stay until the next setMultistate rebuilds them.
        baseView.destroy();
    }

    @Override
    public void onDestroy() {
        baseView.destroy();
    }
}
