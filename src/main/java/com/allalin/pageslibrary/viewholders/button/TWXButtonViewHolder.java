/*
 * Shows either a button or a movie's play poster in one ImageView, chosen on each bind by the
 * model's type. For a button, a touch listener switches to the click image on press and back to
 * the normal image on release or cancel, and the click listener then sends each action to the
 * adapter's listener. For a movie, a click asks the listener to show it full screen.
 */
package com.allalin.pageslibrary.viewholders.button;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.allalin.pageslibrary.R;
import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter;
import com.allalin.pageslibrary.helper.TWXViewHelper;
import com.allalin.pageslibrary.models.TWXAction;
import com.allalin.pageslibrary.models.TWXButton;
import com.allalin.pageslibrary.models.TWXMovie;
import com.allalin.pageslibrary.models.TWXTwixlElement;
import com.allalin.pageslibrary.viewholders.base.TWXBaseArticleViewHolder;

/**
 * A button (normal image, click image while pressed, its actions on tap), or the poster of a
 * movie that plays full screen on tap.
 */
public class TWXButtonViewHolder extends TWXBaseArticleViewHolder<ImageView, TWXTwixlElement> {

    public interface Listener {
        String getButtonNormalUrl(TWXButton button);

        String getButtonClickUrl(TWXButton button);

        void onButtonClicked(TWXAction action);
    }

    @SuppressLint("ClickableViewAccessibility")
    public TWXButtonViewHolder(Context context) {
        super(context, new ImageView(context));
        // Both listeners are set once and read model and adapter only when an event arrives, so
        // they follow whatever the holder was last bound to.
        baseView.setOnClickListener(v -> onClick());
        baseView.setOnTouchListener((v, event) -> {
            // Buttons without a click image skip the swap and keep their normal image while
            // pressed.
            if (model instanceof TWXButton && !((TWXButton) model).getClick().isEmpty()) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    show(adapter.getListener().getButtonClickUrl((TWXButton) model));
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    show(adapter.getListener().getButtonNormalUrl((TWXButton) model));
                }
            }
            // Returning false leaves the event unconsumed, so the view still sees the tap and
            // calls onClick. Returning true would stop onClick from running.
            return false;
        });
    }

    @Override
    public void onBind(TWXTwixlElement element, TWXArticleRecyclerPageAdapter adapter, boolean cachePrevsAndNextsComponents) {
        super.onBind(element, adapter, cachePrevsAndNextsComponents);
        // Scale type, background, image and description are set in both branches, because a
        // recycled holder can switch between a movie and a button.
        if (element instanceof TWXMovie) {
            baseView.setScaleType(ImageView.ScaleType.CENTER);
            baseView.setBackgroundColor(Color.BLACK);
            baseView.setImageResource(android.R.drawable.ic_media_play);
            baseView.setContentDescription(context.getString(R.string.pages_play_movie));
        } else {
            baseView.setScaleType(ImageView.ScaleType.FIT_XY);
            baseView.setBackgroundColor(Color.TRANSPARENT);
            baseView.setContentDescription(context.getString(R.string.pages_button));
            // An empty "normal" skips the url lookup and clears the image.
            show(((TWXButton) element).getNormal().isEmpty() ? "" : adapter.getListener().getButtonNormalUrl((TWXButton) element));
        }
    }

    private void show(String url) {
        if (url.isEmpty()) {
            baseView.setImageDrawable(null);
        } else {
            TWXViewHelper.load(context, url).noPlaceholder().fit().into(baseView);
        }
    }

    private void onClick() {
        if (model instanceof TWXMovie) {
            adapter.getListener().onFullscreenClicked(null, model);
        } else if (model instanceof TWXButton) {
            // Actions run in their JSON order, one listener call each. A button with no actions
            // does nothing.
            for (final TWXAction action : ((TWXButton) model).getActions()) {
                adapter.getListener().onButtonClicked(action);
            }
        }
    }
}
