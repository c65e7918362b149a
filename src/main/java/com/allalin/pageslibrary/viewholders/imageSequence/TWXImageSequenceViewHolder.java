/*
 * Shows an image sequence by loading one frame file at a time into a stretched ImageView and
 * moving on with a timer. Binding cancels any pending step and starts again at frame 0. Each
 * showFrame asks the adapter's listener for the frame's file, loads it, and posts the next
 * runnable if more frames remain. The frame field is the state shared between showFrame and that
 * runnable. Unbind and destroy remove the pending runnable so no frame loads after the holder is
 * released.
 */
package com.allalin.pageslibrary.viewholders.imageSequence;

import android.content.Context;
import android.widget.ImageView;

import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter;
import com.allalin.pageslibrary.helper.TWXViewHelper;
import com.allalin.pageslibrary.models.TWXImageSequence;
import com.allalin.pageslibrary.viewholders.base.TWXBaseArticleViewHolder;

import java.io.File;

/**
 * Plays the frames of an image sequence once, from the first, when bound.
 */
public class TWXImageSequenceViewHolder extends TWXBaseArticleViewHolder<ImageView, TWXImageSequence> {

    public interface Listener {
        File getImageSequenceUrl(TWXImageSequence imageSequence, int index);
    }

    private int frame;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            showFrame(frame + 1);
        }
    };

    public TWXImageSequenceViewHolder(Context context) {
        super(context, new ImageView(context));
        baseView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    public void onBind(TWXImageSequence sequence, TWXArticleRecyclerPageAdapter adapter, boolean cachePrevsAndNextsComponents) {
        super.onBind(sequence, adapter, cachePrevsAndNextsComponents);
        // Cancel a step still pending from an earlier binding; without this two timer chains would
        // both advance frames.
        baseView.removeCallbacks(next);
        showFrame(0);
    }

    private void showFrame(int index) {
        frame = index;
        final File file = adapter.getListener().getImageSequenceUrl(model, index);
        TWXViewHelper.load(context, file.getPath()).noPlaceholder().fit().into(baseView);
        // The sequence plays once and stops on the last frame; with fps 0 only the first frame is
        // shown.
        if (index + 1 < model.getCount() && model.getFps() > 0) {
            // The delay is one frame's duration in ms, e.g. 25 fps gives 40 ms.
            baseView.postDelayed(next, Math.round(1000 / model.getFps()));
        }
    }

    @Override
    public void onUnBind() {
        baseView.removeCallbacks(next);
    }

    @Override
    public void onDestroy() {
        baseView.removeCallbacks(next);
    }
}
