/*
 * Drives a RecyclerView that shows one page's elements: each element of the media holder's list is
 * mapped to a view type, a matching holder is built, and the element is bound to it. Holders
 * attached to the window are kept in a list. Lifecycle, rescale and lookup calls go to that list,
 * and lookups also reach into scrollable and multistate holders that nest their own adapters. A
 * nested checker receives image-load callbacks from background, multistate and scrollable holders
 * and tells each attached holder that the background is ready. A one-shot layout listener,
 * registered on attach, resumes the holders after the first layout when a background has already
 * loaded, and marks holders to be notified again.
 */
package com.allalin.pageslibrary.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.allalin.pageslibrary.layoutManager.TWXFreeFlowLayoutManager;
import com.allalin.pageslibrary.models.TWXButton;
import com.allalin.pageslibrary.models.TWXImageSequence;
import com.allalin.pageslibrary.models.TWXMediaHolder;
import com.allalin.pageslibrary.models.TWXMovie;
import com.allalin.pageslibrary.models.TWXMultistate;
import com.allalin.pageslibrary.models.TWXPage;
import com.allalin.pageslibrary.models.TWXScrollable;
import com.allalin.pageslibrary.models.TWXSound;
import com.allalin.pageslibrary.models.TWXTwixlElement;
import com.allalin.pageslibrary.models.TWXWebviewer;
import com.allalin.pageslibrary.models.background.TWXBackgroundImage;
import com.allalin.pageslibrary.models.background.TWXTumb;
import com.allalin.pageslibrary.models.interfaces.IPageViewAdapter;
import com.allalin.pageslibrary.models.interfaces.OnBackgroundedLoadedListener;
import com.allalin.pageslibrary.viewholders.background.TWXBackgroundViewHolder;
import com.allalin.pageslibrary.viewholders.background.TWXTumbnailHolder;
import com.allalin.pageslibrary.viewholders.base.TWXBaseArticleViewHolder;
import com.allalin.pageslibrary.viewholders.base.TWXBaseViewHolder;
import com.allalin.pageslibrary.viewholders.button.TWXButtonViewHolder;
import com.allalin.pageslibrary.viewholders.error.TWXErrorViewHolder;
import com.allalin.pageslibrary.viewholders.imageSequence.TWXImageSequenceViewHolder;
import com.allalin.pageslibrary.viewholders.movie.TWXMovieViewHolder;
import com.allalin.pageslibrary.viewholders.multistate.TWXMultistateViewHolder;
import com.allalin.pageslibrary.viewholders.pdf.TWXPdfViewHolder;
import com.allalin.pageslibrary.viewholders.scrollable.TWXScrollableHolder;
import com.allalin.pageslibrary.viewholders.webview.TWXWebViewHolder;
import com.allalin.pageslibrary.views.recyclerview.TWXPageCollectionView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Adapter which creates, binds and manages the element view holders of a page
 */
public class TWXArticleRecyclerPageAdapter extends RecyclerView.Adapter<TWXBaseArticleViewHolder> implements IPageViewAdapter {

    /**
     * View type ids returned by getItemViewType. The value -1 marks an element that no branch
     * matches, and onCreateViewHolder turns it into an error holder. Sound elements share the
     * movie holder.
     */
    private static final int TWX_TUMBNAIL_VIEW = 0;
    private static final int TWX_SCROLLABLE_VIEW = 1;
    private static final int TWX_BACKGROUND_VIEW = 2;
    private static final int TWX_BUTTON_VIEW = 3;
    private static final int TWX_MOVIE_VIEW = 4;
    private static final int TWX_WEBVIEW_VIEW = 5;
    private static final int TWX_PDF_VIEW = 6;
    private static final int TWX_MULTISTATE_VIEW = 7;
    private static final int TWX_IMAGE_SEQUENCE_VIEW = 8;
    private static final int TWX_SOUND_VIEW = 9;

    private final AdapterListener listener;
    private final float density;
    /**
     * Holders currently attached to the window, added on attach and removed on detach. Every
     * fan-out call reaches only these.
     */
    private final ArrayList<TWXBaseArticleViewHolder> holders;
    private final Context context;
    private TWXMediaHolder mediaHolder;
    /**
     * Null until onAttachedToRecyclerView runs, so getScale and creating a scrollable holder need
     * the adapter attached first.
     */
    private RecyclerView recyclerView;

    /**
     * Random UUID string set in the constructor. It is compared with the checker's success tag to
     * decide whether the first layout should resume the holders.
     */
    private Object tag;
    private final BackgroundLoaderChecker checker;
    /**
     * Positions index into this list. It is replaced by setElements or refreshPage.
     */
    private List<TWXTwixlElement> elements;
    private RecyclerViewReadyCallback recyclerViewReadyCallback;
    /**
     * Stays 0 when the three-argument constructor is used. It is passed to the listener to ask
     * whether this page is visible.
     */
    private int pageNumber;
    /**
     * Collects background-load callbacks so that each holder gets onBackgroundIsLoaded once until
     * its status is reset. It is both a Picasso Callback and the listener given to nested
     * multistate and scrollable holders, so all three paths end in onSuccess.
     */
    private static final class BackgroundLoaderChecker implements Callback, OnBackgroundedLoadedListener {
        /**
         * Keyed by holder object. Each adapter keeps its own map, so a reset clears only the status
         * of its holders, and a holder leaves it when its view is detached.
         */
        private Map<Object,Boolean> holderStatus = new HashMap<>();
        private OnBackgroundedLoadedListener backgroundedLoadedListener;
        /**
         * Set to the adapter's tag on the first success and not changed after that; stays null
         * until a background loads.
         */
        private String successTag = null;
        private final TWXArticleRecyclerPageAdapter adapter;
        BackgroundLoaderChecker(TWXArticleRecyclerPageAdapter adapter) {
            this.adapter = adapter;
        }

        public TWXArticleRecyclerPageAdapter getAdapter() {
            return adapter;
        }

        @Override
        public void onSuccess() {
            if(successTag == null){
                successTag = adapter.getTag().toString();
            }
            if(backgroundedLoadedListener != null){
                backgroundedLoadedListener.onBackgroundLoaded(adapter);
            }
            //notify every attached holder that has not been marked as loaded yet
            for(final TWXBaseArticleViewHolder holder : adapter.getHolders()){

                // A holder that is absent from the map or marked false gets notified. Once it is
                // marked true it is skipped, so later successes do not notify it again.
                if(holderStatus.get(holder) == null || !holderStatus.get(holder)) {
                    holder.onBackgroundIsLoaded();
                    holderStatus.put(holder, true);
                }
            }
            //notify holders whose status was reset to false
            for(Map.Entry<Object,Boolean> entry : holderStatus.entrySet()) {
                // Entries still false here are holders in the map but not in the attached list,
                // because the loop above set every attached holder to true.
                if(!entry.getValue()) {
                    ((TWXBaseArticleViewHolder) entry.getKey()).onBackgroundIsLoaded();
                    entry.setValue(true);
                }

            }
        }

        @Override
        public void onError(Exception e) {
            // A failed load is treated like a success, so holders waiting on the background are
            // still notified.
            onSuccess();
        }

        @Override
        public void onBackgroundLoaded(TWXArticleRecyclerPageAdapter adapter) {
            // The adapter argument from the nested holder is ignored. The load is handled as this
            // adapter's own success.
            onSuccess();
        }

        /**
         * Changes only holders already in the map. Holders not yet recorded are unaffected and are
         * notified anyway on the next success.
         */
        public void setHolderStatus(Boolean status){
            for (final Map.Entry<Object,Boolean> entry : holderStatus.entrySet()) {
                entry.setValue(status);
            }
        }

        public void resetHolderStatus(){
            // Replaces the map rather than clearing it, so every holder is notified again on the
            // next onSuccess.
            holderStatus = new HashMap<>();
        }

        public String getSuccessTag() {
            return successTag;
        }
    }

    public TWXArticleRecyclerPageAdapter(final Context context, final TWXMediaHolder mediaHolder, final AdapterListener listener, final int pagenumber){
        this(context,mediaHolder,listener);
        this.pageNumber = pagenumber;
    }

    public TWXArticleRecyclerPageAdapter(final Context context, final TWXMediaHolder mediaHolder, final AdapterListener listener) {
        this.context = context;
        this.listener = listener;
        this.mediaHolder = mediaHolder;
        this.elements = mediaHolder.getElements();
        this.holders = new ArrayList<>();
        this.density = context.getResources().getDisplayMetrics().density;
        setTag(UUID.randomUUID().toString());
        this.checker = new BackgroundLoaderChecker(this);
        final TWXArticleRecyclerPageAdapter adapter = this;
        // Runs once, after the first global layout. If a background has already loaded under this
        // adapter's tag, the holders are resumed, which empties the status map. Otherwise existing
        // entries are set to false so that the next success notifies them again.
        recyclerViewReadyCallback = new RecyclerViewReadyCallback() {
            @Override
            public void onLayoutReady() {
                if(adapter.getTag().toString().equalsIgnoreCase(checker.getSuccessTag())) {
                    adapter.onResume();
                }
                checker.setHolderStatus(false);
            }
        };
    }

    public TWXMediaHolder getMediaHolder(){
        return mediaHolder;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object uuid) {
        this.tag = uuid;
    }

    public void setBackgroundedLoadedListener(OnBackgroundedLoadedListener loadedListener) {
        checker.backgroundedLoadedListener = loadedListener;
    }

    public boolean isPageVisible(){
        return listener.isPageVisible(pageNumber);
    }

    public int getPageNumber() {
        return pageNumber;
    }

    /**
     * Returns the free-flow layout manager's scale, or 1 for any other layout manager. The
     * recycler view must already be attached.
     */
    public double getScale() {
        if(recyclerView.getLayoutManager() instanceof TWXFreeFlowLayoutManager){
            return ((TWXFreeFlowLayoutManager) recyclerView.getLayoutManager()).getScale();
        }
        return 1;
    }

    public AdapterListener getListener() { return listener; }

    public float getDensity() {
        return density;
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // The listener removes itself after its first call, so onLayoutReady runs once per attach
        // and not on every later layout.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(recyclerViewReadyCallback != null) {
                    recyclerViewReadyCallback.onLayoutReady();
                }
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public int getItemViewType(final int position) {

        // The checks run in this order and the first match wins. For example, a movie with
        // playFullscreen true is shown with a button holder, and a web viewer whose URL ends in
        // .mp4 gets a movie holder.
        if (elements.get(position) instanceof TWXTumb) {
            return TWX_TUMBNAIL_VIEW;
        } else if (elements.get(position) instanceof TWXBackgroundImage) {
            return TWX_BACKGROUND_VIEW;
        } else if (elements.get(position) instanceof TWXScrollable) {
            return TWX_SCROLLABLE_VIEW;
        } else if (elements.get(position) instanceof TWXButton) {
            return TWX_BUTTON_VIEW;
        } else if (elements.get(position) instanceof TWXMovie) {
            if(((TWXMovie)(elements.get(position))).isPlayFullscreen()) {
                return TWX_BUTTON_VIEW;
            }
            return TWX_MOVIE_VIEW;
        } else if (elements.get(position) instanceof TWXWebviewer) {
            final TWXWebviewer webviewer = ((TWXWebviewer) elements.get(position));
            // The suffix match is case-sensitive, so a URL ending in .PDF falls through to the web
            // view.
            if (webviewer.getUrl().endsWith(".mp4")) {
                return TWX_MOVIE_VIEW;

            }  else if (webviewer.getUrl().endsWith(".pdf")) {
                return TWX_PDF_VIEW;
            } else {
                return TWX_WEBVIEW_VIEW;
            }
        } else if(elements.get(position) instanceof TWXMultistate && ((TWXMultistate)elements.get(position)).getStates().size() > 0){
            return TWX_MULTISTATE_VIEW;
        } else if(elements.get(position) instanceof TWXImageSequence) {
            return TWX_IMAGE_SEQUENCE_VIEW;
        } else if(elements.get(position) instanceof TWXSound){
            return TWX_SOUND_VIEW;
        } else {
            return -1;
        }
    }

    /**
     * Casts the attached recycler view. A view of any other class makes this throw
     * ClassCastException.
     */
    public TWXPageCollectionView getRecyclerView() {
        return (TWXPageCollectionView) recyclerView;
    }

    @Override
    public TWXBaseArticleViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // If a holder constructor throws, the result is an error holder carrying the exception's
        // message, so nothing is thrown. An unknown type such as -1 yields an error holder with no
        // message.
        try {
            if (viewType == TWX_TUMBNAIL_VIEW) {
                return new TWXTumbnailHolder(context);
            } else if (viewType == TWX_SCROLLABLE_VIEW) {
                // The scrollable holder gets this recycler view's pool, so the views it recycles
                // share one pool with the page.
                return new TWXScrollableHolder(context, recyclerView.getRecycledViewPool());
            } else if (viewType == TWX_BACKGROUND_VIEW) {
                return new TWXBackgroundViewHolder(context);
            } else if (viewType == TWX_BUTTON_VIEW) {
                return new TWXButtonViewHolder(context);
            } else if (viewType == TWX_MOVIE_VIEW || viewType == TWX_SOUND_VIEW) {
                return new TWXMovieViewHolder(context);
            } else if (viewType == TWX_WEBVIEW_VIEW) {
                return new TWXWebViewHolder(context);
            } else if (viewType == TWX_MULTISTATE_VIEW) {
                return new TWXMultistateViewHolder(context);
            } else if(viewType == TWX_IMAGE_SEQUENCE_VIEW){
                return new TWXImageSequenceViewHolder(context);
            } else if (viewType == TWX_PDF_VIEW) {
                return new TWXPdfViewHolder(context);
            }
        } catch (Exception exception) {
            return new TWXErrorViewHolder(context, exception.getLocalizedMessage());
        }
        return new TWXErrorViewHolder(context);
    }

    @Override
    public void onBindViewHolder(final TWXBaseArticleViewHolder holder, final int position) {
        try {
            // Background, multistate and scrollable holders get the checker as their load listener
            // before onBind runs, so a load started while binding reports to it.
            if (holder instanceof TWXBackgroundViewHolder) {
                ((TWXBackgroundViewHolder) holder).setCallback(checker);
            } else if(holder instanceof TWXMultistateViewHolder){
                ((TWXMultistateViewHolder) holder).setBackgroundedLoadedListener(checker);
            } else if(holder instanceof TWXScrollableHolder){
                ((TWXScrollableHolder) holder).setBackgroundedLoadedListener(checker);
            }
            holder.onBind(elements.get(position),this, false);
        } catch (final Exception exception) {
            // Binding errors go to the listener instead of being thrown.
            listener.onArticlePageException(exception);
        }
    }

    @Override
    public void onViewAttachedToWindow(TWXBaseArticleViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holders.add(holder);
    }


    @Override
    public void onViewDetachedFromWindow(TWXBaseArticleViewHolder holder) {
        // Detached holders are unbound right away, and they lose lifecycle calls and their load
        // status until they are attached again.
        holder.onUnBind();
        holders.remove(holder);
        checker.holderStatus.remove(holder);
    }

    @Override
    public int getItemCount() {
        return elements.size();
    }


    private ArrayList<TWXBaseArticleViewHolder> getHolders(){
        return holders;
    }

    public List<TWXTwixlElement> getElements() {
        return this.elements;
    }

    /**
     * Replaces the whole list and rebinds every item, with no per-item change notice.
     */
    public void setElements(ArrayList<TWXTwixlElement> elements) {
        this.elements = elements;
        notifyDataSetChanged();
    }

    @Override
    public void onDetachedFromRecyclerView(final RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Walks backward so that removing by index does not shift the entries still to be visited.
        // Each holder is destroyed and the list ends empty.
        for (int index = holders.size() - 1; index >= 0; index--) {
            holders.get(index).onDestroy();
            holders.remove(index);

        }
    }


    @Override
    public void onPause() {
        for(final TWXBaseArticleViewHolder holder : holders) {
            holder.onPause();
        }
    }

    private interface RecyclerViewReadyCallback {
        void onLayoutReady();
    }


    @Override
    public void onReset(boolean isVisible, Object visiblePageHolder) {
        for(final TWXBaseArticleViewHolder holder : holders) {
            holder.onReset(isVisible,this);
        }
    }

    @Override
    public boolean areTheSamePages(List<TWXPage> pages) {
        // An empty list never matches. Otherwise only the first page is compared.
        if(pages.size() <1){
            return false;
        } else {

            // Relies on the media holder's equals, while refreshPage compares references.
            if(mediaHolder.equals(pages.get(0))){
                return true;
            } else {
                return false;
            }
        }
    }

    public void refreshPage(TWXPage page) {
        // Compares references: a distinct page object, even an equal one, still replaces the
        // holder and reloads every item.
        if(mediaHolder != page){
            mediaHolder = page;
            this.elements = mediaHolder.getElements();
            notifyDataSetChanged();
        }
    }

    @Override
    public void refreshPages(List<TWXPage> pages){
        // Only the first page is used, and an empty list throws IndexOutOfBoundsException here.
        if(mediaHolder != pages.get(0)){
            refreshPage(pages.get(0));
        }
    }

    @Override
    public void onResume() {
        System.out.println("LIFECYCLE onResume RecyclerAdapter");
        // Clears this adapter's load status so that its holders are notified again after resuming.
        checker.resetHolderStatus();
        for (final TWXBaseArticleViewHolder holder : holders) {
            holder.onResume();
        }
    }

    /**
     * Searches by id, depth first, over the attached holders in attach order. For each holder it
     * checks the holder's own id, then the holders inside a scrollable holder's adapter, then each
     * state adapter of a multistate holder. The first hit is returned. A null id or no hit gives
     * null, and detached holders are never found.
     */
    private TWXBaseViewHolder getItemViewHolder(final String twixlID,final TWXArticleRecyclerPageAdapter adapter) {
        if(twixlID == null) return null;
        for(final TWXBaseArticleViewHolder holder : adapter.getHolders()){
            if(twixlID.equals(holder.getId())) return holder;
            if(holder instanceof TWXScrollableHolder){
                TWXBaseViewHolder returnHolder = ((TWXScrollableHolder) holder).getAdapter().getItemViewHolder(twixlID);
                if(returnHolder != null) return returnHolder;
            }
            if(holder instanceof TWXMultistateViewHolder){
                for(TWXArticleRecyclerPageAdapter stateAdapter : ((TWXMultistateViewHolder) holder).getAdapters()){
                    TWXBaseViewHolder returnHolder = stateAdapter.getItemViewHolder(twixlID);
                    if(returnHolder != null) return returnHolder;
                }
            }
        }
        return null;
    }

    @Override
    public TWXBaseViewHolder getItemViewHolder(String twixlID) {
        return getItemViewHolder(twixlID,this);
    }

    /**
     * Both rescale calls reach only the attached holders.
     */
    public void onStartRescale(){
        for(final TWXBaseArticleViewHolder holder : holders) { holder.onStartRescale();}
    }

    public void onEndRescale() {
        for(final TWXBaseArticleViewHolder holder : holders) { holder.onEndRescale();}
    }

    /**
     * Joins the listener interfaces of the holder types, so one object can serve every holder
     * built here. It adds page visibility and error reporting for the adapter itself.
     */
    public interface AdapterListener extends TWXButtonViewHolder.Listener, TWXBackgroundViewHolder.Listener, TWXMovieViewHolder.MovieViewHolderListener, TWXMultistateViewHolder.Listener,
            TWXWebViewHolder.Listener,TWXImageSequenceViewHolder.Listener, TWXTumbnailHolder.Listener, TWXPdfViewHolder.Listener {
        boolean isPageVisible(int page);

        void onArticlePageException(Exception exception);

    }
}
