/*
 * Fills a FrameLayout with a single TWXMultistateView and forwards pool and multistate setup to
 * it. The pool must be set before setMultistate, because the state views are created there. The
 * inner view is public so callers can reach its other controls.
 */
package com.allalin.pageslibrary.views.multistate;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter;
import com.allalin.pageslibrary.models.TWXMultistate;

/**
 * Full-screen host of a multistate.
 */
public class TWXMultistateContainer extends FrameLayout {

    public final TWXMultistateView multistateView;

    public TWXMultistateContainer(Context context) {
        super(context);
        multistateView = new TWXMultistateView(context);
        addView(multistateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setRecycledViewPool(RecyclerView.RecycledViewPool pool) {
        multistateView.setRecycledViewPool(pool);
    }

    public void setMultistate(TWXMultistate multistate, TWXArticleRecyclerPageAdapter.AdapterListener listener, int currentPage, double scale) {
        multistateView.setMultistate(multistate, listener, currentPage, scale);
    }
}
