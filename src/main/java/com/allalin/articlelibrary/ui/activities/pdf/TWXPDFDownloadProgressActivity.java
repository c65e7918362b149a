/*
 * Shows a loading screen for a PDF content item and then either opens the PDF reader or starts the
 * item's download. onCreate subscribes to download updates and reads the item, project,
 * collection, page number and thumbnail from the intent. It then loads the collection style
 * colours and the item title from the Room database asynchronously before styling the layout.
 * reloadData either sends the user to the paywall or runs DownloadAsync, which opens the reader at
 * once if the item is stored or already downloading, and otherwise queues the download. Progress
 * updates for this item drive the bar, completion opens the reader, and a failure closes the
 * activity.
 */
package com.allalin.articlelibrary.ui.activities.pdf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.squareup.picasso.Picasso;
import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.callbacks.TWXCallbackWithResult;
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
import com.allalin.articlelibrary.kits.TWXActivityKit;
import com.allalin.articlelibrary.kits.TWXColorKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.articlelibrary.ui.TWXAlerter;
import com.allalin.articlelibrary.ui.TWXNavigator;
import com.allalin.articlelibrary.ui.activities.base.TWXBaseActivity;
import com.allalin.articlelibrary.ui.activities.base.TWXMenuItemsClickListener;
import com.allalin.articlelibrary.ui.base.TWXProgressView;
import com.allalin.articlelibrary.util.categories.TWXString;

public final class TWXPDFDownloadProgressActivity extends TWXBaseActivity implements TWXMenuItemsClickListener, TWXDownloadSubscribe.TWXDownloaderSubscriber {

    private TWXContentItem contentItem;
    private TWXCollection collection;
    /**
     * Set just before navigating to the PDF reader. DownloadAsync and the completion update both
     * check it, so only the first of them opens the reader.
     */
    private boolean isStarted = false;
    private int pageNumber = 0;
    private TWXItemStyle itemStyle;
    private TWXProgressView downloadProgressBar;
    private String coverThumbnail;
    /**
     * The same object as this. It is used inside the callbacks and the AsyncTask, where this names
     * the inner object.
     */
    private TWXPDFDownloadProgressActivity activity;
    /**
     * Cleared on completion or failure, so updates that still arrive before removal takes effect
     * are ignored.
     */
    private boolean subscribed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subscribing before reloadData runs at the end of onCreate means the listener is in place
        // before any download for this item is queued.
        subscribed = true;
        TWXDownloadSubscribe.subscribe(this);
        final Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        this.contentItem = bundle.getParcelable("contentItem");
        this.project = bundle.getParcelable("project");
        this.collection = bundle.getParcelable("collection");
        this.pageNumber = intent.getIntExtra("page_number", 0);
        this.coverThumbnail = intent.getStringExtra("cover.thumbnail");
        this.activity = this;
        // This first title lookup passes the title to configureWithProject. onCreate(int, int)
        // looks the title up again to fill the title view.
        this.getTitleText(title -> configureWithProject(project, true, title));

        setContentView(R.layout.layout_loading_item);

        // Colours come from the collection style; with no project, collection or style row the
        // background is parseColor's default for a missing colour (black).
        TWXDatabaseHelper.executeTask(this, new RoomCallback() {

            // Written in executeQuery and read in onResult on the same callback instance. This is
            // how the style reaches onResult, since the query itself returns null.
            private TWXCollectionStyle style;

            @Override
            public Object executeQuery(TWXDatabase twxDatabase) {
                if (project != null && collection != null) {
                    this.style = twxDatabase.collectionStyleDao().getFromCollectionStyleId(project.getId(), collection.getCollectionStyleId());
                }
                return null;
            }

            @Override
            public void onResult(Object o) {
                int backgroundColor = TWXColorKit.parseColor(this.style != null ? this.style.getBackgroundColor() : null);
                // A light background gets dark grey text and a dark one gets white text, so the
                // title and bar stay readable on either.
                int textColor = TWXColorKit.colorIsLight(backgroundColor) ? ResourcesCompat.getColor(getResources(), R.color.dark_grey, null) : Color.WHITE;
                // Calls the private overload below, not the lifecycle onCreate.
                TWXPDFDownloadProgressActivity.this.onCreate(backgroundColor, textColor);
            }
        });

        reloadData();
    }

    private void onCreate(int backgroundColor, int textColor) {
        ImageView imgThumb = findViewById(R.id.imageView);
        // Posting defers the sizing until after layout, when the view's width and height are
        // known.
        imgThumb.post(() -> {
            if (coverThumbnail != null) {
                // Request the thumbnail at the larger of the view's dimensions
                int size = (imgThumb.getWidth() > imgThumb.getHeight()) ? imgThumb.getWidth() : imgThumb.getHeight();
                try {
                    Uri.Builder builder = Uri.parse(this.coverThumbnail).buildUpon();
                    // A 300 by 200 view requests size=300. The parameter is appended to any query
                    // the thumbnail URI already carries.
                    builder.appendQueryParameter("size", Integer.toString(size));
                    // If either dimension is zero, the image is loaded with only the centre crop
                    // and no resize.
                    if (imgThumb.getWidth() > 0 && imgThumb.getHeight() > 0) {
                        imgThumb.post(() -> Picasso.get().load(builder.build().toString()).resize(imgThumb.getWidth(), imgThumb.getHeight()).centerCrop(48).into(imgThumb));
                    } else {
                        imgThumb.post(() -> Picasso.get().load(builder.build().toString()).centerCrop(48).into(imgThumb));
                    }
                } catch (IllegalArgumentException e) {
                    TWXLogger.error(e);
                }
            }
        });
        findViewById(R.id.container).setBackgroundColor(backgroundColor);
        imgThumb.setBackgroundColor(TWXColorKit.parseColor(textColor, 0.05));

        TextView title = findViewById(R.id.txt_title);
        title.setTextColor(textColor);
        getTitleText(t -> title.setText(t));
        // The bar is assigned only here, after the style query returns, so it stays null until
        // then.
        downloadProgressBar = findViewById(R.id.progressBar);
        downloadProgressBar.setBarTintColor(textColor);
        // Stays indeterminate until the first progress update turns it into a determinate bar.
        downloadProgressBar.setIndeterminate(true);
    }

    /**
     * Resolves the title through three fallbacks. It first tries the item style's TOC title text,
     * remapped through the item's text library and then transformed by the style's text transform.
     * Failing that, it uses the item's own title, and as a last resort an empty string. The
     * fetched style is also cached in itemStyle. The query reads project whenever a content item
     * is present, so a content item must come with a project.
     */
    private void getTitleText(TWXCallbackWithResult<String> cb) {
        TWXDatabaseHelper.executeTask(this, new RoomCallback<TWXItemStyle>() {
            @Override
            public TWXItemStyle executeQuery(TWXDatabase twxDatabase) {
                TWXItemStyle itemStyle = null;
                if (contentItem != null) {
                    itemStyle = twxDatabase.itemStyleDao().getById(project.getId(), contentItem.getCellStyleId());
                }
                return itemStyle;
            }

            @Override
            public void onResult(TWXItemStyle result) {
                itemStyle = result;
                String title;
                if (itemStyle != null && itemStyle.getTocStyle() != null && contentItem != null) {
                    title = itemStyle.getTocStyle().getTocTitleText();
                    title = TWXString.remapString(title, contentItem.getTextLibrary());
                    title = itemStyle.transformString(title, itemStyle.getTocStyle().getTocTitleTextTransform());
                } else if (contentItem != null) {
                    title = contentItem.getTitle();
                } else {
                    title = "";
                }
                cb.callback(title);
            }
        });
    }

    private void reloadData() {

        // Any one of the four conditions sends the user to the paywall. Each of them applies only
        // when its item or collection is non-null.
        if ((contentItem != null && !contentItem.isPurchased(this))
                || (contentItem != null && !contentItem.isFree())
                || (collection != null && !collection.isPurchased(this))
                || (collection != null && !collection.isFree())) {

            TWXNavigator.navigateToPayWall(1, this.project, this.collection, this.contentItem, false, this);
        } else {
            if (contentItem != null) {
                // When no content item was passed, nothing is started and the loading screen
                // stays.
                new DownloadAsync().execute();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removal here covers a download that neither completed nor failed while the screen was
        // open.
        TWXDownloadSubscribe.remove(this);
        super.onDestroy();
    }

    @Override
    public void forceFullReloadWithHUD() {
        TWXNavigator.reloadProject(project, false, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 7 with RESULT_OK carries a message code, which defaults to 2. Message 1
        // refreshes the project, collection and item from the database and then reloads the whole
        // project. Any other code finishes the activity with that message.
        if (resultCode == RESULT_OK && requestCode == 7) {
            int message = data.getIntExtra("com.allalin.twixlreader.MESSAGE", 2);
            if (message == 1) {
                TWXDatabaseHelper.executeTask(this, new RoomCallback<Void>() {
                    @Override
                    public Void executeQuery(TWXDatabase twxDatabase) {
                        project = twxDatabase.projectsDao().getProjectById(project.getId());
                        if (collection != null) {
                            collection = twxDatabase.collectionsDao().getById(collection.getId());
                        }
                        if (contentItem != null) {
                            contentItem = twxDatabase.itemDao().getById(contentItem.getId());
                        }
                        return null;
                    }

                    @Override
                    public void onResult(Void result) {
                        forceFullReloadWithHUD();
                    }
                });
            } else {
                TWXActivityKit.finishWithMessage(message, activity, this.collection, this.contentItem);
            }
        } else if (data != null) {
            TWXDatabaseHelper.executeTask(activity, new RoomCallback<Void>() {
                @Override
                public Void executeQuery(TWXDatabase twxDatabase) {
                    project = twxDatabase.projectsDao().getProjectById(project.getId());
                    if (collection != null) {
                        collection = twxDatabase.collectionsDao().getById(collection.getId());
                    }
                    if (contentItem != null) {
                        contentItem = twxDatabase.itemDao().getById(contentItem.getId());
                    }
                    return null;
                }

                @Override
                public void onResult(Void result) {
                    String reason = data.getStringExtra("error");
                    if (reason != null) {
                        TWXActivityKit.finishWithError(reason, TWXPDFDownloadProgressActivity.this);
                    } else {
                        TWXPDFDownloadProgressActivity.this.reloadData();
                    }
                }
            });
        } else {
            // A result with no data finishes the activity with message code 2.
            TWXActivityKit.finishWithMessage(2, this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return TWXActivityKit.onOptionsItemSelected(this, this, item, null, this.collection, this.contentItem);
    }

    private void actionShowPaywall() {
        TWXNavigator.navigateToPayWall(1, this.project, this.collection, this.contentItem, false, this);
    }

    @Override
    public void onDatabaseError(Exception e) {
        TWXAlerter.showError(e.getMessage(), this);
    }

    @Override
    public void onDownloadArticleUpdate(TWXArticleUpdate update) {
        // Updates for other items, and updates that arrive after completion or failure, are
        // ignored.
        if (subscribed && contentItem != null && update.getItem().getId().equals(contentItem.getId())) {
            // Stage 1 is only logged.
            if (update.getStage() == 1) {
                TWXLogger.debug(update.getItem().getId() + " ADDED: (PROGRESS:" + update.getProgress() + ")");
            } else if (update.getStage() == 2) {
                TWXLogger.debug(update.getItem().getId() + " PROGRESS: (PROGRESS:" + update.getProgress() + ")");
                // Progress that arrives before the style query has styled the layout finds a null
                // bar and is skipped.
                if (downloadProgressBar != null) {
                    downloadProgressBar.setIndeterminate(false);
                    downloadProgressBar.setVisibility(View.VISIBLE);
                    downloadProgressBar.setProgress(update.getProgress());
                }
            } else if (update.getStage() == 4) {
                // Clearing the flag and unsubscribing first keeps any later update from reaching
                // this activity.
                subscribed = false;
                TWXDownloadSubscribe.remove(activity);
                TWXLogger.debug(update.getItem().getId() + " COMPLETED: (PROGRESS:" + update.getProgress() + ")");
                // DownloadAsync may already have opened the reader for an item that was
                // downloading, and this guard stops a second launch.
                if (!isStarted) {
                    isStarted = true;
                    TWXNavigator.navigateToPDFControllerForContentItem(project, contentItem, pageNumber, activity);
                    finish();
                }
            } else if (update.getStage() == 112 || update.getStage() == 5) {
                subscribed = false;
                TWXDownloadSubscribe.remove(activity);
                try {
                    if (update.getThrowable() != null && update.getThrowable().getMessage() != null) {
                        TWXLogger.error(update.getItem().getId() + "ERROR", update.getThrowable());
                    }
                    finish();
                } catch (Exception e) {
                    TWXLogger.error(e);
                }
            }
        }
    }

    @Override
    public void onDownloadOfflineComplete(String downloadId) {
    }

    @Override
    public void onDetailPageToggleTOC() {

    }

    @Override
    public void onDetailPageHideTOC() {

    }

    /**
     * Checks off the main thread whether the item is stored and whether a download job for it is
     * running, then acts on the main thread in onPostExecute.
     */
    private class DownloadAsync extends AsyncTask<Void, Void, Boolean> {
        private boolean downloaded;

        @Override
        protected void onPostExecute(Boolean downloading) {
            super.onPostExecute(downloading);

            // Either case opens the reader directly. For example, downloaded false with
            // downloading true still navigates without waiting for the completion update.
            if (downloaded || downloading) {
                if (!isStarted) {
                    isStarted = true;
                    TWXNavigator.navigateToPDFControllerForContentItem(project, contentItem, pageNumber, activity);
                    finish();
                }
            } else {
                // Otherwise the download is queued, and the stage 4 update that later arrives
                // through the subscription opens the reader.
                TWXDownloadManager.getJobManager(activity).downloadArticle(contentItem.getId(), project, collection, contentItem, false);
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Kept in a field because the task can return only one value. onPostExecute reads it
            // on the main thread after this method returns.
            downloaded = TWXPDFDownloadProgressActivity.this.contentItem.isDownloaded(activity);
            return TWXDownloadManager.getJobManager(activity).isDownloadingArticle(TWXPDFDownloadProgressActivity.this.contentItem.getId());
        }
    }
}
