/*
 * Abstract pager page that shows one content item of a collection: it resolves the item from the
 * Room database, then shows a loading view with download progress, an error view, or an emptied
 * layout for the finished content. onCreateView calls init, which reads the arguments and either
 * queries the database on its task thread or, for a retained instance that already holds the item,
 * calls onLoad. Both paths subscribe to TWXDownloadSubscribe while a download runs and start one
 * only when the pager reports this page visible. onDownloadArticleUpdate then drives the progress,
 * completion and error views until the page unsubscribes. Navigation actions go to the activity
 * when it is a TWXDetailPageDelegate.
 */
package com.allalin.articlelibrary.ui.detail.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.squareup.picasso.Picasso;
import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.download.TWXDownloadManager;
import com.allalin.articlelibrary.data.download.TWXDownloadSubscribe;
import com.allalin.articlelibrary.data.download.models.TWXArticleUpdate;
import com.allalin.articlelibrary.data.room.RoomCallback;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXItemStyle;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.kits.TWXColorKit;
import com.allalin.articlelibrary.kits.TWXDebugKit;
import com.allalin.articlelibrary.kits.TWXDiskUsageKit;
import com.allalin.articlelibrary.kits.TWXTranslationKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.articlelibrary.ui.TWXNavigator;
import com.allalin.articlelibrary.ui.activities.base.TWXBaseCollectionActivity;
import com.allalin.articlelibrary.ui.activities.detail.TWXDetailCollectionActivity;
import com.allalin.articlelibrary.ui.base.TWXProgressView;
import com.allalin.articlelibrary.ui.detail.TWXDetailPageDelegate;
import com.allalin.articlelibrary.ui.detail.TWXDetailViewPager;
import com.allalin.articlelibrary.ui.error.TWXErrorWithButtonView;
import com.allalin.articlelibrary.util.categories.TWXString;

import java.util.Date;

import needle.Needle;

public abstract class TWXDetailPage extends Fragment implements TWXDownloadSubscribe.TWXDownloaderSubscriber {

    private TextView titleLabel;
    private TWXProgressView downloadProgressBar;
    private MaterialButton cancelButton;
    private TextView errorLabel;
    private TextView errorDescriptionLabel;
    private TextView errorButton;
    /**
     * Key under which the job manager tracks this item's download; init sets it to contentItemId.
     */
    private String downloadTag;
    /**
     * Pager position from the arguments, or -1 when the arguments give none.
     */
    private int position;
    private ImageView articleThumbnailView;

    /**
     * Refreshed in onStart and onCreateView; the download manager, the database helper and the
     * error view are all given this context.
     */
    Context context;

    private String contentItemId;
    TWXProject project;
    TWXCollection collection;
    /**
     * Null until the database task in init loads it, unless it was kept by a retained instance; it
     * is written on the database task thread and replaced again by onContentItemCompleted.
     */
    TWXContentItem contentItem;
    TWXItemStyle itemStyle;
    private TWXCollectionStyle collectionStyle;

    RelativeLayout mainLayout;
    /**
     * The loading view currently in mainLayout, or null; onCreateLoadView builds one only while
     * this is null.
     */
    ConstraintLayout loadingLayout;
    /**
     * Text colour of the collection style, or gray; it tints the title, the progress bar and the
     * cancel button.
     */
    private int foregroundColor;
    /**
     * The error view being shown, or null; while it is non-null no further error view is built,
     * until onCreateLoadView removes it.
     */
    TWXErrorWithButtonView errorLayout;

    TWXDetailViewPager detailViewPager;
    private TWXDetailPageDelegate pageDelegate;
    /**
     * Computed on the database task thread during init, so it is null until that task has run.
     */
    private String contentItemLocalFolder;

    private LayoutInflater inflater;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps fields such as contentItem across configuration changes, so init after a rotation
        // skips the database lookup and goes straight to onLoad.
        setRetainInstance(true);
    }

    @Override
    public void onStart() {
        context = getContext();
        super.onStart();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainLayout = (RelativeLayout) inflater.inflate(R.layout.layout_detail_page, container, false);
        // A retained instance gets a fresh mainLayout after rotation: the old loading view (and the
        // destroyed activity it holds) is let go, so onCreateLoadView builds one in the new layout.
        loadingLayout = null;
        this.context = getContext();
        this.inflater = inflater;
        // init needs mainLayout and inflater to be set already, because its callbacks build views
        // into them.
        init();
        return mainLayout;
    }

    /**
     * Does nothing while contentItem is null. The disk and job-manager checks run off the main
     * thread, and the view decision then runs on the main thread with their results. Downloaded
     * and idle means complete, downloading shows progress, and neither starts a download.
     */
    public void onLoad() {
        Needle.onBackgroundThread()
                .execute(() -> {
                    if (contentItem != null) {

                        final boolean isDownloaded = contentItem.isDownloaded(context);
                        final boolean isDownloading = TWXDownloadManager.getJobManager(context).isDownloadingArticle(downloadTag);

                        Needle.onMainThread().execute(() -> {
                            if (isDownloaded || isDownloading) {
                                if (!isDownloading) {
                                    // Is downloaded, but not downloading.
                                    // So it is complete.
                                    onContentItemCompleted();
                                } else {
                                    // Is downloading.
                                    // Show loading view
                                    TWXDownloadSubscribe.subscribe(this);
                                    onCreateLoadView();
                                }
                            } else {
                                // Not downloaded, not started downloading.
                                // Subscribe to update events,
                                // and start downloading.
                                onCreateLoadView();
                                TWXDownloadSubscribe.subscribe(this);

                                // A page the pager doesn't report as visible gets the loading view
                                // and the subscription, but no download job.
                                if (detailViewPager.isFragmentVisible(this))
                                    TWXDownloadManager.getJobManager(this.context).downloadArticle(downloadTag, project, collection, contentItem, false);
                            }
                        });
                    }
                });
    }

    /**
     * Uses the context set in onStart or onCreateView, so it must not run before either.
     */
    public void onUnload() {
        // Pause the download, in case it is downloading
        TWXDownloadManager.getJobManager(context).pauseArticle(downloadTag);
    }

    /**
     * Runs from onCreateView. The argument keys are project, collection, style, contentItemId and
     * position; without arguments these fields keep their previous values.
     */
    private void init() {
        if (getArguments() != null) {
            project = getArguments().getParcelable("project");
            collection = getArguments().getParcelable("collection");
            collectionStyle = getArguments().getParcelable("style");
            contentItemId = getArguments().getString("contentItemId");
            position = getArguments().getInt("position", -1);
        }

        // The database callback below relies on this lookup finding the pager in the activity.
        if (getActivity() != null)
            detailViewPager = getActivity().findViewById(R.id.my_viewpager);

        downloadTag = contentItemId;

        if (getActivity() instanceof TWXDetailPageDelegate)
            pageDelegate = (TWXDetailPageDelegate) getActivity();


        // A missing position is reported on screen only in debug mode, and only inside a
        // TWXDetailCollectionActivity.
        if (position == -1 && getActivity() instanceof TWXDetailCollectionActivity && TWXDebugKit.isDebugMode()) {
            TWXDetailCollectionActivity act = (TWXDetailCollectionActivity) getActivity();
            act.displayError("PLEASE GIVE POSITION IN ARGUMENTS");
        }

        if (collectionStyle != null)
            foregroundColor = TWXColorKit.parseColor(collectionStyle.getTextColor());
        else
            foregroundColor = Color.GRAY;

        // On first creation there is no item yet, so it is loaded by id; a retained instance that
        // already holds one takes the onLoad path.
        if (contentItem == null) {

            final TWXDetailPage page = this;

            TWXDatabaseHelper.executeTask(context, new RoomCallback<Boolean>() {
                // Carries the job-manager result from executeQuery on the database thread over to
                // onResult.
                private boolean isDownloading;

                @Override
                public Boolean executeQuery(TWXDatabase database) {
                    // Runs on the database task thread. The item is re-inserted with a fresh
                    // last-visit date. A missing id gives a null item, which onResult shows as an
                    // error.
                    contentItem = database.itemDao().getById(contentItemId);
                    if (contentItem == null)
                        return false;
                    contentItem.setLastVisit(new Date());
                    database.itemDao().insert(contentItem);


                    // The item style (for the TOC title in getTitleText) is keyed by the cell style id.
                    if (itemStyle == null)
                        itemStyle = database.itemStyleDao().getById(project.getId(), contentItem.getCellStyleId());

                    isDownloading = TWXDownloadManager.getJobManager(context).isDownloadingArticle(downloadTag);
                    contentItemLocalFolder = contentItem.localFolder(context);
                    return contentItem.isDownloaded(context);
                }

                @Override
                public void onResult(Boolean isDownloaded) {
                    if (contentItem != null) {
                        // Only the page the pager reports visible marks the item read and sets the
                        // navigation tools. They are hidden for the indesign-article and image
                        // content types (compared case-insensitively) and shown for every other
                        // type.
                        if(detailViewPager.isFragmentVisible(page))
                        {
                            detailViewPager.onItemRead(page);
                            if (contentItem.getContentType().equalsIgnoreCase("indesign-article") ||
                                    contentItem.getContentType().equalsIgnoreCase("image"))
                                onDetailPageHideNavigationTools();
                            else
                                onDetailPageShowNavigationTools();
                        }

                        if (isDownloaded || isDownloading) {

                            if (!isDownloading) {
                                // Is downloaded, but not downloading.
                                // So it is complete.
                                onCreateContentCompleteView();
                                // Reloads the item from the database and runs
                                // onCreateContentCompleteView again once that query returns.
                                onContentItemCompleted();
                            } else {
                                // Is downloading.
                                // Show loading view
                                TWXDownloadSubscribe.subscribe(page);
                                onCreateLoadView();
                            }
                        } else {
                            // Not downloaded, not started downloading.
                            // Subscribe to update events,
                            // and start downloading.
                            onCreateLoadView();
                            // The bar stays indeterminate until the first stage-2 update supplies
                            // a percentage.
                            downloadProgressBar.setIndeterminate(true);
                            TWXDownloadSubscribe.subscribe(page);

                            if (detailViewPager.isFragmentVisible(page))
                                TWXDownloadManager.getJobManager(context).downloadArticle(downloadTag, project, collection, contentItem, false);
                        }

                    } else {
                        // Reached when executeQuery found no row for contentItemId.
                        onContentItemError("content item is null");
                    }
                }
            });

        } else {
            onLoad();
        }
    }

    /**
     * With a TOC style, the TOC title template is remapped through the item's text library and
     * then transformed as the style says. Otherwise it returns the item title, or an empty string
     * when no item is loaded.
     */
    private String getTitleText() {

        if (itemStyle != null && itemStyle.getTocStyle() != null && contentItem != null) {
            return itemStyle.transformString(TWXString.remapString(itemStyle.getTocStyle().getTocTitleText(), contentItem.getTextLibrary()), itemStyle.getTocStyle().getTocTitleTextTransform());
        } else if (contentItem != null) {
            return contentItem.getTitle();
        } else {
            return "";
        }
    }

    public int getPosition() {
        return position;
    }

    /**
     * Needs contentItem, project and the inflater from onCreateView to be set, so it may only run
     * after the item is loaded.
     */
    void onCreateLoadView() {
        // A new load drops the shown error view, so the next onContentItemError builds its own.
        mainLayout.removeView(errorLayout);
        errorLayout = null;

        // The loading view is built only once per mainLayout. Later calls, such as stage-1
        // updates, leave the existing view and its progress untouched.
        if (loadingLayout == null) {
            mainLayout.removeAllViews();
            TWXLogger.debug("TWXPage Info(" + contentItemId + "):Loading view created");

            loadingLayout = (ConstraintLayout) inflater.inflate(R.layout.layout_loading_collection, mainLayout, false);
            // A tap anywhere on the loading view toggles the activity's navigation tools.
            loadingLayout.setOnClickListener(v -> onDetailPageToggleNavigationTools());

            mainLayout.addView(loadingLayout);

            articleThumbnailView = loadingLayout.findViewById(R.id.imageView);

            // Before layout the view's size is still 0x0, so this first call only checks that a
            // URL exists. The real request is posted to run after layout with the measured size,
            // and it is skipped if the view still has no size.
            if (contentItem.getCoverImageUrl(!project.isOfflineMode(), articleThumbnailView.getWidth(), articleThumbnailView.getHeight()) != null) {

                articleThumbnailView.post(() -> {
                    if (articleThumbnailView.getWidth() > 0 && articleThumbnailView.getHeight() > 0) {
                        Picasso.get().load(contentItem.getCoverImageUrl(!project.isOfflineMode(), articleThumbnailView.getWidth(), articleThumbnailView.getHeight())).into(articleThumbnailView);
                    }
                });

            }

            titleLabel = loadingLayout.findViewById(R.id.txt_title);
            titleLabel.setTextColor(foregroundColor);

            String message;
            // With a known size the label starts at zero of the total: the title, then the size
            // template filled with readable sizes for 0 and the item's byte count. With size 0 it
            // shows only the title.
            if (contentItem.getContentSize() > 0) {
                message = getDownloadProgressMessage(0, contentItem.getContentSize());
            } else {
                message = getTitleText();
            }
            titleLabel.setText(message);

            downloadProgressBar = loadingLayout.findViewById(R.id.progressBar);
            downloadProgressBar.setBarTintColor(foregroundColor);
            downloadProgressBar.setIndeterminate(true);

            cancelButton = loadingLayout.findViewById(R.id.cancel_button);
            cancelButton.setTextColor(foregroundColor);
            cancelButton.setStrokeColor(ColorStateList.valueOf(foregroundColor));

            if (collectionStyle != null)
                cancelButton.setBackgroundColor(TWXColorKit.parseColor(collectionStyle.getBackgroundColor()));

            // Leaves the screen first, then stops the item's job in the download manager.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                    TWXDownloadManager.getJobManager(context).stopArticle(contentItem);
                }
            });

        }
    }

    /**
     * The template must contain %%PROGRESS_SIZE%% and %%SIZE_TOTAL%%; any placeholder missing
     * from the string is simply left out.
     */
    private String getDownloadProgressMessage(long downloaded, long progressMax) {
        // The title and the size line are separated by one blank line.
        String message = getTitleText() + "\n\n";

        String progressMsg = context.getResources().getString(R.string.download_progress_size);
        progressMsg = progressMsg.replace("%%PROGRESS_SIZE%%", TWXDiskUsageKit.readableFileSize(downloaded));
        progressMsg = progressMsg.replace("%%SIZE_TOTAL%%", TWXDiskUsageKit.readableFileSize(progressMax));
        message += progressMsg;

        return message;
    }

    /**
     * In this class it only empties mainLayout; loadingLayout and errorLayout still hold their
     * references.
     */
    void onCreateContentCompleteView() {

        mainLayout.removeAllViews();

        TWXLogger.debug("TWXPage Info(" + contentItemId + "):content view created");
    }


    /**
     * Uses getContext() rather than the cached context field.
     */
    String translate(final int resourceId) {
        return TWXTranslationKit.translate(getContext(), resourceId);
    }

    public TWXContentItem getContentItem() {
        return contentItem;
    }

    public TWXProject getProject() {
        return project;
    }

    public String getContentItemLocalFolder() {
        return contentItemLocalFolder;
    }

    public TWXDetailPageDelegate getPageDelegate() {
        return pageDelegate;
    }

    // TWXDetailPageDelegate
    void onDetailPageShowNavigationTools() {
        // Each forwarding method below does nothing when the activity isn't a
        // TWXDetailPageDelegate; in that case onLoadURL returns false.
        if (pageDelegate != null)
            pageDelegate.onDetailPageShowNavigationTools();
    }

    void onDetailPageHideNavigationTools() {
        if (pageDelegate != null)
            pageDelegate.onDetailPageHideNavigationTools();
    }

    void onDetailPageToggleNavigationTools() {
        if (pageDelegate != null)
            pageDelegate.onDetailPageToggleNavigationTools();
    }

    public void onDetailPageShowTOC() {
        if (pageDelegate != null)
            pageDelegate.onDetailPageShowTOC();
    }

    public void onDetailPageShowShare() {
        if (pageDelegate != null)
            pageDelegate.onDetailPageShowShare(contentItem);
    }

    boolean onLoadURL(String url) {
        if (pageDelegate != null)
            return pageDelegate.onLoadURL(url, contentItem);
        else
            return false;
    }

    public void onDisableSwiping() {
        if (pageDelegate != null)
            pageDelegate.onDisableSwiping();
    }

    void onResetSwiping() {
        if (pageDelegate != null)
            pageDelegate.onResetSwiping();
    }

    /**
     * Re-reads the item by id on the database thread and swaps the fresh copy in; a missing row
     * leaves contentItem null. It unsubscribes before building the complete view, so later updates
     * no longer reach this page.
     */
    private void onContentItemCompleted() {
        final TWXDetailPage page = this;
        TWXDatabaseHelper.executeTask(context, new RoomCallback<TWXContentItem>() {
            @Override
            public TWXContentItem executeQuery(TWXDatabase database) {
                return database.itemDao().getById(contentItem.getId());
            }

            @Override
            public void onResult(TWXContentItem result) {
                contentItem = result;
                TWXDownloadSubscribe.remove(page);
                onCreateContentCompleteView();
            }
        });

    }

    /**
     * The update's progress is read as a percentage from 0 to 100. For example, 25 on an
     * 8,000,000-byte item shows 2,000,000 bytes. At 100 the exact size is used, because the float
     * product can miss it for large sizes.
     */
    private void onContentItemProgress(TWXArticleUpdate update) {

        if (downloadProgressBar != null) {
            downloadProgressBar.setVisibility(View.VISIBLE);
            downloadProgressBar.setIndeterminate(false);

            // The two-argument, animated setProgress is called only from API 24 (N) on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                downloadProgressBar.setProgress(update.getProgress(), true);
            } else {
                downloadProgressBar.setProgress(update.getProgress());
            }
        }
        if (titleLabel != null) {
            long progressInBytes;
            if (update.getProgress() != 100) {
                progressInBytes = (long) ((update.getProgress() / 100f) * contentItem.getContentSize());
            } else {
                progressInBytes = contentItem.getContentSize();
            }

            String message;
            if (contentItem.getContentSize() > 0) {
                message = getDownloadProgressMessage(progressInBytes, contentItem.getContentSize());
            } else {
                message = getTitleText();
            }
            titleLabel.setText(message);
        }
    }

    /**
     * Handles stage-112 updates. It unsubscribes first so no further updates reach the page, maps
     * the known error codes to translated messages, and shows any other message as it is. A
     * detached fragment shows nothing.
     */
    private void onContentItemError(TWXArticleUpdate update) {
        // A throwable with no message is shown by its name.
        String errorMessage = update.getThrowable().getMessage() != null ? update.getThrowable().getMessage() : update.getThrowable().toString();
        TWXDownloadSubscribe.remove(this);

        if (getContext() != null) {
            switch (errorMessage) {
                case "CONTENT_ITEM_FAILED":
                    onContentItemError(translate(R.string.error_failed_to_get_content_url));
                    break;
                case "FAILED_NO_DOWNLOAD_URI":
                    onContentItemError(translate(R.string.error_failed_to_get_download_url));
                    break;
                // Shares the message used for FAILED_NO_DOWNLOAD_URI.
                case "FAILED_TO_CREATE_FILE":
                    onContentItemError(translate(R.string.error_failed_to_get_download_url));
                    break;
                case "ERROR_NO_CONNECTION":
                    onContentItemError(translate(R.string.error_no_network_connection));
                    break;
                default:
                    onContentItemError(errorMessage);
                    break;
            }
        }

    }

    /**
     * While detached, the error is neither logged nor shown.
     */
    void onContentItemError(String message) {
        if (getContext() != null) {

            TWXLogger.error(message);

            // A second error while one is shown (the same update can arrive twice) keeps it shown.
            if (errorLayout != null) {
                return;
            } else {
                // The button opens the report-a-problem screen for this project, collection and
                // item.
                errorLayout = new TWXErrorWithButtonView(context, getTitleText(), message, context.getString(R.string.report_a_problem_report_button_title), () -> TWXNavigator.navigateToReportAProblemForProject(project, collection, contentItem, getActivity()));
                errorLayout.configureWithCollection(project, collectionStyle);

                // The report button is hidden only for the content-not-available message, compared
                // case-insensitively with its resource string.
                if (message.equalsIgnoreCase(getResources().getString(R.string.error_content_not_available))) {
                    errorLayout.setButtonVisibility(View.INVISIBLE);
                } else {
                    errorLayout.setButtonVisibility(View.VISIBLE);
                }

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // Added on top of whatever mainLayout already holds and placed below the view with
                // id action_overview, so a loading view already there stays in place.
                params.addRule(RelativeLayout.BELOW, R.id.action_overview);
                mainLayout.addView(errorLayout, params);

                TWXLogger.debug("TWXPage Info(" + contentItemId + "):Error view created");
            }
        }
    }

    /**
     * Stage-1 handler; when a loading view already exists, this only clears any shown error view.
     */
    private void onContentItemAdded() {
        onCreateLoadView();
    }

    @Override
    public void onDestroy() {
        // Takes the page off the subscriber list so no further updates are delivered to it.
        TWXDownloadSubscribe.remove(this);
        super.onDestroy();
    }

    @Override
    public void onDownloadArticleUpdate(TWXArticleUpdate update) {
        // Any exception from an update is logged and dropped, so it doesn't reach the caller. One
        // example is an update arriving while contentItem is still null.
        try {
            if (getActivity() != null) {
                // Updates for other items are ignored, and so are stages other than 1, 2, 4, 5 and
                // 112.
                if (update.getItem().getId().equals(contentItem.getId())) {
                    if (update.getStage() == 1) {
                        TWXLogger.debug(update.getItem().getId() + " ADDED: (PROGRESS:" + update.getProgress() + ")");
                        onContentItemAdded();
                    } else if (update.getStage() == 2) {
                        onContentItemProgress(update);
                    } else if (update.getStage() == 4) {
                        TWXLogger.debug(update.getItem().getId() + " COMPLETED: (PROGRESS:" + update.getProgress() + ")");

                        // The progress call first brings the bar and the size label to their final
                        // values, before the page switches to the complete view.
                        onContentItemProgress(update);
                        onContentItemCompleted();
                    } else if (update.getStage() == 5) {
                        // A cancel without a throwable gets a fixed message; with a throwable, its
                        // message is shown.
                        if (update.getThrowable() == null)
                            onContentItemError("Job was cancelled");
                        else {
                            TWXLogger.error(update.getItem().getId() + "CANCELLED", update.getThrowable());
                            onContentItemError(update.getThrowable().getMessage());
                        }
                    } else if (update.getStage() == 112) {
                        TWXLogger.error(update.getItem().getId() + "ERROR", update.getThrowable());
                        // Errors are shown only inside a TWXBaseCollectionActivity, and not when
                        // that activity classifies the message as an invalid app key.
                        if (getActivity() instanceof TWXBaseCollectionActivity) {
                            if (!((TWXBaseCollectionActivity) getActivity()).isInvalidAppKeyException(update.getThrowable().getMessage()))
                                onContentItemError(update);
                        }
                    }
                }
            }
        } catch (Exception e) {
            TWXLogger.error(e);
        }
    }

    /**
     * Offline-complete notices are ignored by this page.
     */
    @Override
    public void onDownloadOfflineComplete(String message) {

    }

    public abstract boolean onBackPressed();

}
