/*
 * Resolves the asset paths and URLs that the article page adapter asks for, and acts on the
 * callbacks it raises, such as button actions, web view link loads, double taps, page errors and
 * media playback. Relative URLs are turned into local files against the article file, and
 * background and thumbnail files are cached per element id. Link handling runs through
 * onLoadOverrideWebviewUrl and onUrlReceived, which first try in-article navigation and then pass
 * the URL to the host's IHelper. One ExoPlayer is kept per media element id until onDestroy
 * releases them, and a single playing player is tracked across onPlay and onPause.
 */
package com.allalin.articlelibrary.ui.detail.article;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.callbacks.TWXCallback;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.kits.TWXColorKit;
import com.allalin.articlelibrary.kits.TWXDebugKit;
import com.allalin.articlelibrary.kits.TWXDeviceKit;
import com.allalin.articlelibrary.kits.TWXJavaScriptKit;
import com.allalin.articlelibrary.kits.TWXPixelKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.articlelibrary.ui.TWXNavigator;
import com.allalin.articlelibrary.ui.TWXUrlNavigator;
import com.allalin.articlelibrary.ui.activities.detail.TWXDetailCollectionActivity;
import com.allalin.articlelibrary.ui.detail.TWXDetailViewPager;
import com.allalin.articlelibrary.ui.detail.article.pdf.TWXPdfHandler;
import com.allalin.articlelibrary.ui.detail.article.util.TWXFile;
import com.allalin.articlelibrary.ui.detail.article.util.TWXFileLocator;
import com.allalin.articlelibrary.ui.detail.article.util.TWXPdfUtil;
import com.allalin.articlelibrary.ui.detail.article.util.TWXUtil;
import com.allalin.articlelibrary.ui.detail.fragment.TWXDetailPage;
import com.allalin.articlelibrary.ui.detail.fragment.TWXDetailPageArticle;
import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter;
import com.allalin.pageslibrary.models.TWXAction;
import com.allalin.pageslibrary.models.TWXButton;
import com.allalin.pageslibrary.models.TWXImageSequence;
import com.allalin.pageslibrary.models.TWXMediaHolder;
import com.allalin.pageslibrary.models.TWXMovie;
import com.allalin.pageslibrary.models.TWXMultistate;
import com.allalin.pageslibrary.models.TWXPage;
import com.allalin.pageslibrary.models.TWXSound;
import com.allalin.pageslibrary.models.TWXState;
import com.allalin.pageslibrary.models.TWXTwixlElement;
import com.allalin.pageslibrary.models.TWXWebviewer;
import com.allalin.pageslibrary.models.background.TWXBackgroundImage;
import com.allalin.pageslibrary.models.background.TWXTumb;
import com.allalin.pageslibrary.models.interfaces.IPageViewHolder;
import com.allalin.pageslibrary.models.interfaces.IVideoViewHolder;
import com.allalin.pageslibrary.viewholders.multistate.TWXMultistateViewHolder;
import com.allalin.pageslibrary.views.movie.TWXMoviePlayer;
import com.allalin.pageslibrary.views.multistate.TWXMultistateContainer;
import com.allalin.pageslibrary.views.multistate.TWXMultistateView;
import com.allalin.pageslibrary.views.webview.TWXWebView;
import com.allalin.pdflibrary.handler.TWXPdfIHandler;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Objects;

import needle.Needle;

/**
 * The adapter calls back into this object. Overlays, fragment size and external URL loading go
 * through IHelper, and errors and custom-view events go through the page listener.
 */
public class TWXPageCollectionViewController implements TWXArticleRecyclerPageAdapter.AdapterListener {
    private final TWXProject project;
    private final RecyclerView.RecycledViewPool pool;
    private final File articleFile;
    /**
     * Held weakly so the controller does not keep the activity alive. Each entry point that needs
     * it reads it once and returns early when it has been cleared.
     */
    private final WeakReference<Activity> activity;
    private final TWXDetailViewPager detailViewPager;
    private final TWXDetailPage detailPage;
    private final TWXContentItem contentItem;
    private final String contentItemLocalFolder;
    private final TWXDetailPageArticle.PageListener listener;
    /**
     * Owned ExoPlayers keyed by element id, created on demand by getMovieHolderPlayer. Entries
     * leave only through unbindMovieHolderPlayer or onDestroy, both of which release the player.
     */
    private final ArrayMap<String, SimpleExoPlayer> players = new ArrayMap<>();
    /**
     * Located files cached by id. Background entries use the media holder id and thumbnail entries
     * use the thumb id, all in this one map.
     */
    private final ArrayMap<String, File> files = new ArrayMap<>();
    /**
     * Same as files, but filled while fullScreen is set, because a fullscreen state may resolve to
     * its full-resolution URL instead.
     */
    private final ArrayMap<String, File> filesFullscreen = new ArrayMap<>();
    private final IHelper helper;
    /**
     * May be null. Most methods check it before use and fall back or do nothing.
     */
    private IPageViewHolder pagesView;
    private Exception articleException;
    /**
     * The media player that most recently started and has not been paused. onPlay uses it to let
     * only one of these keep playing.
     */
    private Player playerThatIsPlaying;
    private TWXTwixlElement elementThatIsPlaying;

    /**
     * Shared mode flag. It decides which URL and which cache getBackgroundUrl uses, and
     * onMultistateDoubleTap sets it before building a fullscreen container.
     */
    private boolean fullScreen = false;

    public TWXPageCollectionViewController(final Activity activity, final TWXDetailPage detailPage, final TWXDetailViewPager detailViewPager, final RecyclerView.RecycledViewPool pool, final File articleFile, final IPageViewHolder pagesView, final TWXProject project, final TWXCollection collection, final TWXContentItem contentItem, final String contentItemLocalFolder, final IHelper helper, final TWXDetailPageArticle.PageListener pageListener) {
        this.detailViewPager = detailViewPager;
        this.pool = pool;
        this.articleFile = articleFile;
        this.activity = new WeakReference<>(activity);
        this.pagesView = pagesView;
        this.project = project;
        this.contentItem = contentItem;
        this.helper = helper;
        this.contentItemLocalFolder = contentItemLocalFolder;
        this.listener = pageListener;
        this.detailPage = detailPage;
    }

    /**
     * Call when the owning page is torn down. Every cached player is released and the map is
     * emptied, so getMovieHolderPlayer builds fresh players if it is used again.
     */
    public void onDestroy() {
        for (final Map.Entry<String, SimpleExoPlayer> entry : players.entrySet()) {
            final SimpleExoPlayer player = entry.getValue();
            player.release();
        }

        players.clear();
    }

    public void setFullscreen(final boolean fullscreen) {
        this.fullScreen = fullscreen;
    }

    public Exception getArticleException() {
        return articleException;
    }

    @Override
    public String getBackgroundUrl(final TWXBackgroundImage backgroundImage, final double scale) {
        // A background without a media holder parent has no file to locate. It yields an empty
        // string, or a sized remote image URL in debug mode.
        if (backgroundImage.getParent() != null) {
            final TWXMediaHolder mediaHolder = backgroundImage.getParent();
            String mediaHolderUrl = mediaHolder.getUrl();
            // In fullscreen, a multistate state supplies its full-size URL instead of the regular
            // one.
            if (mediaHolder instanceof TWXState && fullScreen)
                mediaHolderUrl = ((TWXState) mediaHolder).getFull();
            File file = null;
            try {
                // The cache is chosen by mode, so a normal and a fullscreen lookup of the same
                // holder id can map to different files.
                file = fullScreen ? filesFullscreen.get(mediaHolder.getId()) : files.get(mediaHolder.getId());
            } catch (Exception ignored) {
            }
            // On a cache miss the URL is resolved against the article file and stored, so later
            // calls for the same holder skip the locator.
            if (file == null) {
                file = TWXFileLocator.getPathForUrl(mediaHolderUrl, articleFile);
                try {
                    if (fullScreen)
                        filesFullscreen.put(mediaHolder.getId(), file);
                    else
                        files.put(mediaHolder.getId(), file);
                } catch (Exception ignored) {
                }
            }
            final int page = mediaHolder.getNumber();

            // The file path carries query parameters flagged with handle_by_twixl=true: the
            // holder's page number, split size, holder content size at this scale, the image's
            // offset and its horizontal and vertical repeat counts. For example, page 4 at scale
            // 2.0 gives a path ending in "...&page=4&...&scale=2.0".
            return file.getPath() + "?handle_by_twixl=true&page=" + page + "&splitwidth=" + backgroundImage.getSplitWidth() + "&splitheight=" + backgroundImage.getSplitHeight() + "&parentWidth=" + mediaHolder.getContentW(scale) + "&parentHeight=" + mediaHolder.getContentH(scale) + "&x=" + backgroundImage.getX() + "&y=" + backgroundImage.getY() + "&horizontalTimes=" + backgroundImage.getHorizontalTimes() + "&verticalTimes=" + backgroundImage.getVerticalTimes() + "&scale=" + scale;
        } else {
            if (TWXDebugKit.isDebugMode())
                return "https://loremflickr.com/" + backgroundImage.getWidth() + "/" + backgroundImage.getHeight() + "/error";
            return "";
        }
    }

    @Override
    public File getTumbUrl(final TWXTumb tumb) {
        // Only thumbs whose parent is a page have a file. Any other parent returns an empty-path
        // File.
        if (tumb.getParent() instanceof TWXPage) {
            File file = files.get(tumb.getId());
            if (file == null) {
                // The thumbnail path comes from the page's full PDF URL, with "_full.pdf" replaced
                // by "_thumb" plus the one-based page number and ".jpg". For example,
                // "issue/p_full.pdf" on page number 2 becomes "issue/p_thumb3.jpg".
                file = TWXFileLocator.getPathForUrl(((TWXPage) tumb.getParent()).getFull().replace("_full.pdf", "_thumb" + (tumb.getParent().getNumber() + 1) + ".jpg"), articleFile);
                try {
                    files.put(tumb.getId(), file);
                } catch (Exception ignored) {
                }
            }
            return file;
        } else {
            return new File("");
        }
    }

    @Override
    public String getButtonNormalUrl(final TWXButton button) {
        // The path is resolved against the article file on every call, without caching.
        final String filePath = TWXFileLocator.getPathForUrl(button.getNormal(), articleFile).getPath();
        // If the buttons or imageviews have a pdf background it needs to show the first page.
        if (filePath.endsWith(".pdf"))
            return filePath + "?handle_by_twixl=true&page=0";
        else
            return filePath;
    }

    @Override
    public String getButtonClickUrl(final TWXButton button) {
        // Same resolution as the normal image, but using the button's pressed-state URL.
        final String filePath = TWXFileLocator.getPathForUrl(button.getClick(), articleFile).getPath();
        // If the buttons or imageviews have a pdf background it needs to show the first page.
        if (filePath.endsWith(".pdf"))
            return filePath + "?handle_by_twixl=true&page=0";
        else
            return filePath;
    }

    @Override
    public File getImageSequenceUrl(final TWXImageSequence imageSequence, final int index) {
        // The frame index is zero-padded to three digits, so 7 becomes "007", 42 becomes "042",
        // and 123 stays "123". Indexes of 1000 or more are not padded.
        final String number = index < 10 ? "00" + index : index < 100 ? "0" + index : "" + index;
        final String basePath = imageSequence.getBasepath();
        final String encoding = imageSequence.getFormat();
        // Base path, underscore, padded number and format make the frame name. For example, base
        // "seq/run", index 7 and format "png" locate "seq/run_007.png".
        return TWXFileLocator.getPathForUrl(basePath + "_" + number + "." + encoding, articleFile);
    }

    @Override
    public String getVideoUrlPlayer(final TWXMovie movie) {
        String url = movie.getUrl();
        // Web URLs pass through unchanged, and anything else is treated as a path relative to the
        // article.
        if (!movie.getUrl().startsWith("http://") && !movie.getUrl().startsWith("https://"))
            url = TWXFileLocator.getPathForUrl(movie.getUrl(), articleFile).toString();

        return url;
    }

    @Override
    public String getSoundUrlPlayer(final TWXSound sound) {
        String url = sound.getUrl();
        // Same rule as for movies: only http and https URLs stay remote.
        if (!sound.getUrl().startsWith("http://") && !sound.getUrl().startsWith("https://"))
            url = TWXFileLocator.getPathForUrl(sound.getUrl(), articleFile).toString();

        return url;
    }

    @Override
    public void onMultistateDoubleTap(final TWXMultistateView view, final TWXMultistate multistate) {
        // Without a pages view there is no current page to hand to the container, so the tap is
        // ignored.
        if (pagesView == null) return;
        if (multistate.isShowFullscreen()) {
            // Set before the container is built, so background lookups made while filling it
            // resolve full-resolution state images.
            fullScreen = true;
            // Modal
            final TWXMultistateContainer multistateContainer = new TWXMultistateContainer(activity.get());
            multistateContainer.setRecycledViewPool(pool);
            multistateContainer.setBackgroundColor(Color.TRANSPARENT);

            final int fragmentWidth = helper.getFragmentWidth();
            final int fragmentHeight = helper.getFragmentHeight();
            final double widthScale = fragmentWidth / multistate.getWidth();
            final double heightScale = fragmentHeight / multistate.getHeight();
            // The smaller of the two ratios fits the multistate inside the fragment. For example,
            // a 1000x1200 fragment and a 500x400 multistate give ratios 2 and 3, so the scale is
            // 2.
            final double scale = Math.min(heightScale, widthScale);
            multistateContainer.setRecycledViewPool(pool);
            // Autoplay is posted to the view's queue, so it runs after the state set, slide jump
            // and flags below have been applied.
            multistateContainer.post(() -> {
                if (multistate.isAutoPlay())
                    multistateContainer.multistateView.startPlaying();
            });

            multistateContainer.setMultistate(multistate, this, pagesView.getCurrentPage(), scale);
            // The overlay opens on the slide the inline view is showing.
            multistateContainer.multistateView.goTo(view.getCurrentSlide());
            multistateContainer.multistateView.setSwipeAllowed(multistate.isUserInteractionAllowed());
            multistateContainer.multistateView.setTapToPlay(multistate.isTapPlayPause());
            // A double tap inside the fullscreen overlay closes it.
            multistateContainer.multistateView.setDoubleTapListener((m, i) -> {
                helper.closeOverlay();
            });

            // The overlay is sized to the scaled multistate, and the view is destroyed when the
            // overlay is dismissed.
            helper.showOverLay(multistateContainer, multistate.getWidth(scale), multistate.getHeight(scale), 0, Color.BLACK, multistateContainer.multistateView::destroy);

        }
    }

    @Override
    public TWXPdfIHandler getPdfHandler() {
        // A new handler is built on each call from the project and content item.
        return new TWXPdfHandler(project, contentItem);
    }

    @Override
    public File getPdfFile(final TWXWebviewer uiWebViewer) {
        final String uiWebviewerUrl = getWebviewUrl(uiWebViewer);
        final String filePath = uiWebviewerUrl.replace("file:///", "");
        return new File(filePath);
    }

    @Override
    public String getWebviewUrl(final TWXWebviewer uiWebViewer) {
        return TWXFile.getWebviewUrl(uiWebViewer.getUrl(), articleFile);
    }

    @Override
    public boolean onLoadOverrideWebviewUrl(final String url, final TWXWebviewer uiWebViewer, final WebView view, boolean newWindow) {
        // The result follows the shouldOverrideUrlLoading convention, since the popup web view in
        // onButtonClicked returns it from that callback. A cleared activity yields false.
        final Activity activity = this.activity.get();
        if (activity == null) return false;
        if (url.endsWith(".pdf")) {
            // PDF links open through the PDF utility, with spaces encoded as %20, starting at page
            // 0.
            TWXPdfUtil.handlePdf(project, contentItemLocalFolder, activity, contentItem, url.replace(" ", "%20"), 0);
            return false;
        } else {
            //Load Facebook link
            try {
                final Uri uri = Uri.parse(url);
                // Facebook app schemes go to the system as a view intent.
                if (uri.getScheme() != null && (uri.getScheme().equalsIgnoreCase("fb") || uri.getScheme().equalsIgnoreCase("facebook"))) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                    return false;
                } else if (uri.getScheme() != null && (uri.getScheme().equalsIgnoreCase("tp-device-info"))) {
                    // This scheme is answered in the web view by the JavaScript kit, which
                    // receives the device UUID, app version, app identifier and the project's
                    // entitlement token.
                    TWXJavaScriptKit.runGetDeviceInfo(uri, view, TWXDeviceKit.getUUID(activity), TWXReaderSettings.appVersion(activity), TWXReaderSettings.appIdentifier(activity), project.getEntitlementToken());
                    return true;
                }
            } catch (Exception e) {
                // A parse or launch failure is only logged, and the URL then falls through to the
                // generic handling below.
                TWXLogger.error(e.toString());
            }

            // Internal links stay in the same web view, unless the load targets a new window whose
            // viewer does not open links inline. Cookies are flushed after the load is started.
            if ((!newWindow || (uiWebViewer != null && uiWebViewer.isOpenLinksInline())) && TWXUrlNavigator.isAnInternalLink(url)) {
                view.loadUrl(url);
                CookieManager.getInstance().flush();
                return true;
            } else
                return onUrlReceived(url);
        }
    }

    @Override
    public boolean isPageVisible(int page) {
        // A page counts as visible only when its fragment is visible too. Without a pages view,
        // fragment visibility alone decides.
        if (pagesView != null)
            return pagesView.isPageVisible(page) && detailViewPager.isFragmentVisible(detailPage);
        else
            return detailViewPager.isFragmentVisible(detailPage);
    }

    @Override
    public void onArticlePageException(final Exception exception) {
        TWXLogger.error(exception);
        // Stored for getArticleException even when no message is shown below.
        articleException = exception;
        final Activity activity = this.activity.get();
        if (activity == null) return;
        // An error is shown only for an exception with a message, hosted by the detail collection
        // activity, while this page's fragment is visible.
        if (exception != null && exception.getMessage() != null && activity instanceof TWXDetailCollectionActivity) {
            final TWXDetailCollectionActivity detailActivity = (TWXDetailCollectionActivity) activity;
            if (detailViewPager.isFragmentVisible(detailPage))
                if (exception.getMessage().toUpperCase().contains("NO SUCH FILE")) {
                    detailActivity.displayError(activity.getString(R.string.file_not_exist));
                } else {
                    detailActivity.displayError(exception.getMessage());
                }
        }
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback, WebView viewWebView) {
        // Fullscreen web content from an embedded web view is forwarded to the page listener, if
        // one is set.
        if (listener != null) listener.onShowCustomView(view, callback, viewWebView);
    }

    @Override
    public void onHideCustomView(final WebView viewWebView) {
        if (listener != null) listener.onHideCustomView(viewWebView);
    }

    @Override
    public void onButtonClicked(final TWXAction action) {
        // Dispatch depends on the action's widget string. The widget checks are case-sensitive,
        // except for "pagelink". Options not listed in a switch do nothing.
        if (action == null) return;

        final Activity activity = this.activity.get();
        if (activity == null) return;

        if (action.getActionWidget().equals("slideshow") && this.pagesView != null) {
            // The slideshow's view holder is looked up by the slideshow id from the action. It may
            // be absent if that item is not bound.
            final TWXMultistateViewHolder holder = (TWXMultistateViewHolder) this.pagesView.getItemViewHolder(action.getSlideshow());
            if (holder == null) return;
            switch (action.getOption()) {
                case "go_to_state":
                    holder.goTo(action);
                    break;
                case "go_to_next_state":
                    holder.next(action);
                    break;
                case "go_to_previous_state":
                    holder.back(action);
                    break;
            }
        } else if (action.getActionWidget().equals("movie") && this.pagesView != null) {
            // The movie id is truncated to an int and turned into the holder key. For example,
            // 12.0 becomes "12".
            final IVideoViewHolder holder = (IVideoViewHolder) this.pagesView.getItemViewHolder(Integer.toString((int) action.getMovie()));
            if (holder == null) return;
            switch (action.getOption()) {
                case "play":
                    holder.play();
                    break;
                case "start":
                    // "start" resumes the movie, the same as "resume".
                    holder.resume();
                    break;
                case "pause":
                    holder.pause();
                    break;
                case "resume":
                    holder.resume();
                    break;
                case "stop":
                    holder.stop();
                    break;
            }
        } else if (action.getActionWidget().equals("sound") && this.pagesView != null) {
            // Sounds use the same holder lookup and media interface as movies.
            final IVideoViewHolder holder = (IVideoViewHolder) this.pagesView.getItemViewHolder(Integer.toString((int) action.getSound()));
            if (holder == null) return;
            switch (action.getOption()) {
                case "play":
                    holder.play();
                    break;
                case "pause":
                    holder.pause();
                    break;
                case "resume":
                    holder.resume();
                    break;
                case "stop":
                    holder.stop();
                    break;
                case "playResume":
                    // "playResume" toggles the sound, pausing it if playing and resuming it
                    // otherwise.
                    if (holder.isPlaying())
                        holder.pause();
                    else
                        holder.resume();
                    break;
            }
        } else if (action.getActionWidget().equals("weboverlay")) {
            final String url = TWXFile.getWebviewUrl(action.getUrl(), articleFile);
            // URLs that need a connection are refused with a dialog when there is no network.
            // Local targets proceed without a connection.
            if (!connectionNeededUrl(url) || TWXUtil.hasNetworkConnection(activity)) {
                if (action.getUrl().endsWith(".pdf")) {
                    // PDF handling is moved to a background thread through Needle. The PDF check
                    // uses the raw action URL, not the resolved one.
                    Needle.onBackgroundThread().execute(() -> TWXPdfUtil.handlePdf(project, contentItemLocalFolder, activity, contentItem, action.getUrl().replace(" ", "%20"), 0));
                } else if (url.endsWith(".mp4")) {
                    final TWXMoviePlayer moviePlayer = new TWXMoviePlayer(activity);
                    // The overlay player reuses the ExoPlayer cached for this action's id,
                    // creating one if needed.
                    final Player videoHolderPlayer = getMovieHolderPlayer(action);
                    moviePlayer.setPlayer(videoHolderPlayer);
                    moviePlayer.loadUrl(url, true, 0);
                    moviePlayer.setFullScreenListener(player -> {
                        onFullscreenClicked(player, action);
                    });
                    // The built-in fullscreen button is hidden in the overlay. Fullscreen requests
                    // still reach onFullscreenClicked through the listener above.
                    moviePlayer.findViewById(R.id.exo_fullscreen).setVisibility(View.GONE);
                    moviePlayer.setTopBarMode(1);
                    // On close, the movie is paused and its cached player is unbound, which
                    // releases it only when at least two players are cached.
                    helper.showOverLay(moviePlayer, helper.getFragmentWidth(), helper.getFragmentHeight(), 0, Color.BLACK, () -> {
                        moviePlayer.pause();
                        unbindMovieHolderPlayer(action);
                    });
                } else if (url.startsWith("www") || url.startsWith("http") || url.startsWith("file")) {
                    final RelativeLayout dialogLayout = new RelativeLayout(activity);
                    final RecyclerView.LayoutParams llParam = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    dialogLayout.setLayoutParams(llParam);

                    // The popup's web view size comes from the action's popup width and height,
                    // converted to scaled pixels.
                    final int w = TWXPixelKit.scaledPixel((float) action.getPopupW(), activity);
                    final int h = TWXPixelKit.scaledPixel((float) action.getPopupH(), activity);

                    final RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams(w, h);
                    rlParam.addRule(RelativeLayout.CENTER_IN_PARENT, Gravity.CENTER_HORIZONTAL);

                    //WebView
                    final TWXWebView webView = new TWXWebView(activity);
                    webView.loadUrl(url);
                    webView.setBackgroundColor(Color.WHITE);
                    webView.setCustomViewListener(this);
                    webView.setLayoutParams(rlParam);

                    // Close button
                    final ImageView closeImageView = new ImageView(activity);
                    closeImageView.setImageResource(R.drawable.close_button);
                    closeImageView.setId(R.id.imageView);

                    // The close button is 30 units square with a 10-unit top and left margin, both
                    // converted to scaled pixels.
                    final int closeButtonWidthHeightPixels = TWXPixelKit.scaledPixel(30, activity);
                    final int closeButtonMarginTopLeft = TWXPixelKit.scaledPixel(10, activity);

                    final ConstraintLayout.LayoutParams layoutParamsClose = new ConstraintLayout.LayoutParams(closeButtonWidthHeightPixels, closeButtonWidthHeightPixels);
                    layoutParamsClose.leftMargin = closeButtonMarginTopLeft;
                    layoutParamsClose.topMargin = closeButtonMarginTopLeft;

                    // Add views
                    dialogLayout.addView(webView);
                    dialogLayout.addView(closeImageView, layoutParamsClose);

                    // A fullscreen dialog holds the layout. The web view is centred inside it at
                    // popup size, with the close button over it.
                    final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                    dialog.addContentView(dialogLayout, llParam);
                    dialog.show();


                    // The window background combines the parsed background color with the action's
                    // opacity.
                    final int buttonBackgroundColor = TWXColorKit.parseColor(TWXColorKit.parseColor(action.getBackgroundColor()), action.getBackgroundOpacity());
                    Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(buttonBackgroundColor));

                    closeImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    webView.setWebViewCallback(new TWXWebView.TWXCallbackWebViewImpl() {
                        @Override
                        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                            // Internal links load inside the popup. Any other link closes the
                            // dialog and goes through the shared link handling.
                            if (TWXUrlNavigator.isAnInternalLink(url))
                                return false;
                            else {
                                dialog.dismiss();
                                return onLoadOverrideWebviewUrl(url, null, view, false);
                            }
                        }

                        @Override
                        public boolean onCreateWindow(final WebView view, final Message resultMsg) {
                            try {
                                // For a new-window request, the target URL is read from the
                                // focused link's href. If that is missing, the hit-test extra is
                                // used. The load is treated as a new window, and the result is
                                // always reported as handled.
                                final Message result = view.getHandler().obtainMessage();
                                view.requestFocusNodeHref(result);

                                final Bundle data = result.getData();
                                final String newUrl = data.getString("url");
                                if (newUrl != null)
                                    onLoadOverrideWebviewUrl(newUrl, null, view, true);
                                else {
                                    final String url = view.getHitTestResult().getExtra();
                                    onLoadOverrideWebviewUrl(url, null, view, true);
                                }
                            } catch (final Exception e) {
                                TWXLogger.error(e);
                            }
                            return true;
                        }
                    });
                } else
                    onUrlReceived(url);
            } else {
                showNoConnectionDialog(activity);
            }
        } else if (action.getActionWidget().equalsIgnoreCase("pagelink")) {
            onUrlReceived("tp-pagelink://" + action.getArticle() + "/" + action.getPage());
        } else {
            // Any other widget resolves its URL against the article and hands it to the generic
            // URL handling.
            onUrlReceived(TWXFile.getWebviewUrl(action.getUrl(), articleFile));
        }
    }

    private boolean connectionNeededUrl(final String url) {
        // Remote URLs, and URLs containing the widget package marker, are treated as needing a
        // network connection.
        return url.startsWith("http") || url.contains("com.allalin.widget");
    }

    private void showNoConnectionDialog(final Activity activity) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The dialog cannot be cancelled by back or an outside touch, so only OK closes it.
        builder.setMessage(R.string.error_no_internet_connection)
                .setCancelable(false)
                .setPositiveButton("OK", (dialogInterface, i) -> {/*do nothing*/});
        final AlertDialog alert = builder.create();
        alert.show();
    }

    private boolean onUrlReceived(final String url) {
        final Uri uri = Uri.parse(url);
        if (uri == null) return false;
        // In-article navigation to a page or location is tried first. Only when the navigator
        // returns null is the URL passed to the host, whose answer becomes the result.
        if (TWXUrlNavigator.onLoadArticlePageOrLocation(uri, pagesView) == null)
            return helper.onLoadURL(url);

        return true;
    }

    @Override
    public void onFullscreenClicked(final TWXMoviePlayer player, final TWXTwixlElement twixlElement) {
        final Activity activity = this.activity.get();
        if (activity == null) return;

        // Only movies can go fullscreen here, so other elements are ignored.
        if (!(twixlElement instanceof TWXMovie)) return;
        final TWXMovie movie = (TWXMovie) twixlElement;

        // With a live player, the fullscreen screen resumes from its current position with its
        // resize mode, video id, URL and transition name. Without one, it starts at 0 in zoom mode
        // using the movie's resolved URL.
        if (player != null)
            TWXNavigator.navigateToFullscreenMovie(activity,
                    player.getResizeMode(),
                    player.getVideoId(),
                    player.getPlayer().getCurrentPosition(),
                    player.getUrl(),
                    player.getTransitionName(),
                    movie.isShowControls(),
                    movie.isReturnToPosterFrame(),
                    movie.isLoop());
        else if (twixlElement instanceof TWXMovie)
            TWXNavigator.navigateToFullscreenMovie(activity, AspectRatioFrameLayout.RESIZE_MODE_ZOOM, movie.getId(), 0L, getVideoUrlPlayer(movie), null, movie.isShowControls(), movie.isReturnToPosterFrame(), movie.isLoop());
    }

    @Override
    public Player getMovieHolderPlayer(final TWXTwixlElement twixlElement) {
        if (twixlElement != null) {
            // One player per element id is created lazily, with an adaptive track selector and
            // bandwidth meter, and reused on later calls. A null element gets null.
            SimpleExoPlayer player = players.get(twixlElement.getId());
            if (player == null) {
                final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                final AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
                final DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);

                player = new SimpleExoPlayer.Builder(activity.get()).setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).build();
                players.put(twixlElement.getId(), player);
            }
            return player;
        }
        return null;
    }

    @Override
    public boolean unbindMovieHolderPlayer(final TWXTwixlElement twixlElement) {
        // A player is released and removed only when at least two players are cached. Otherwise
        // the call returns false and keeps it.
        if (twixlElement != null && players.size() >= 2) {
            final SimpleExoPlayer player = players.get(twixlElement.getId());
            if (player != null) {
                player.release();
                players.remove(twixlElement.getId());
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPlay(final Player player, final TWXTwixlElement twixlElement) {
        // When a movie or sound starts and no player is tracked, it becomes the tracked one. If
        // another is already tracked, an autoplaying element is held so the tracked one keeps
        // playing. A user-started element stops the tracked one and takes its place.
        if (twixlElement instanceof TWXMovie || twixlElement instanceof TWXSound) {
            if (playerThatIsPlaying == null) {
                playerThatIsPlaying = player;
                elementThatIsPlaying = twixlElement;
            } else {
                if (twixlElement instanceof TWXMovie) {
                    if (((TWXMovie) twixlElement).isAutoplay()) {
                        // Keep playing
                        player.setPlayWhenReady(false);
                    } else {
                        // Stop
                        playerThatIsPlaying.setPlayWhenReady(false);
                        playerThatIsPlaying = player;
                        elementThatIsPlaying = twixlElement;
                    }
                } else if (twixlElement instanceof TWXSound) {
                    if (((TWXSound) twixlElement).isAuto()) {
                        // Keep playing
                        player.setPlayWhenReady(false);
                    } else {
                        // Stop
                        playerThatIsPlaying.setPlayWhenReady(false);
                        playerThatIsPlaying = player;
                        elementThatIsPlaying = twixlElement;
                    }
                }
            }
        }
    }

    @Override
    public void onPause(final Player player, final TWXTwixlElement twixlElement) {
        if (twixlElement instanceof TWXMovie || twixlElement instanceof TWXSound) {
            // Tracking is cleared only when the tracked player itself pauses. Pauses of other
            // players are ignored.
            if (playerThatIsPlaying == player) {
                playerThatIsPlaying = null;
                elementThatIsPlaying = null;
            }
        }
    }

    public void callOnUrlReceived(final String url) {
        // The URL is handled on the main thread through Needle, so callers on other threads can
        // use this method. The handling result is discarded.
        Needle.onMainThread().execute(() -> onUrlReceived(url));
    }

    /**
     * Services the hosting page provides: loading URLs that navigation does not handle, the
     * fragment's size, and showing or closing a sized overlay that runs a callback when it is
     * dismissed.
     */
    public interface IHelper {
        int BUTTON_LOCATION_PARENT_TOP_LEFT = 0;
        int BUTTON_LOCATION_LEFT_OF_VIEW = 1;
        int BUTTON_LOCATION_IN_TOP_OF_VIEW = 2;
        int BUTTON_LOCATION_ABOVE_OF_VIEW = 3;

        boolean onLoadURL(final String url);

        int getFragmentWidth();

        int getFragmentHeight();

        void closeOverlay();

        void showOverLay(View view, final int width, final int height, final int alpha, final int backgroundColor, TWXCallback callback);

    }

    public int getCurrentPage() {
        // The pages view must be set, because this method does not check it for null.
        return pagesView.getCurrentPage();
    }

}
