/*
 * Tracks one offline download of a project's collections: start() queues every item archive not
 * yet on disk and every uncached image, and counts them in max. It subscribes to the download
 * event bus, and each finished article or image update for its own tag prefix adds one entry to
 * progressDownload. When that count reaches max, a database check confirms the collection is
 * stored offline, then close() marks the collections offline and calls the close callback. A
 * progress notification is shown only while the keyguard is locked, and getDownloadProgress()
 * exposes per-item progress and sizes.
 */
package com.allalin.articlelibrary.data.download;

import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.allalin.articlelibrary.data.callbacks.TWXCallback;
import com.allalin.articlelibrary.data.download.models.TWXArticleUpdate;
import com.allalin.articlelibrary.data.room.RoomCallback;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.kits.core.TWXLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TWXDownloadOfflineJob implements TWXDownloadSubscribe.TWXDownloaderSubscriber {

  /**
   * Number of completions the job waits for: one per queued article archive plus one per image
   * missing from the Picasso cache.
   */
  private int max = 0;
  /**
   * Set by stopCollectionDownload; once true, further updates are ignored.
   */
  private boolean stop = false;
  private int notificationId;
  private NotificationCompat.Builder builder;
  private NotificationManager mNotifyManager;
  private String title;
  public static final String TWX_OFFLINE_DOWNLOAD_COMPLETED = "TWX_OFFLINE_DOWNLOAD_COMPLETED";
  private String downloadId;
  private KeyguardManager keyguardManager;
  private Context context;
  private TWXCallback close;
  private TWXCollection[] collections;

  // Progress download properties
  private Map<String, String> progressDownload = new HashMap<>();
  /**
   * Item id to last reported percent for queued archives; only ids inserted in start() are ever
   * updated, because controlDownloadProgressStatus uses replace.
   */
  private Map<String, Integer> offlineProgressZipFiles = new HashMap<String, Integer>();
  private Map<String, String> offlineProgressImages = new HashMap<String, String>();
  private Map<String, String> offlineProgressArticles = new HashMap<String, String>();

  /**
   * Sum of content sizes of the archives queued by start(); totalSize adds every item, so their
   * difference is the size already present when the job began.
   */
  private long toDownload = 0;
  private long totalSize = 0;
  public static final String OFFLINE_PROGRESS_ZIP_FILES = "offlineProgressZipFiles";
  public static final String OFFLINE_PROGRESS_IMAGES = "offlineProgressImages";
  public static final String OFFLINE_PROGRESS_ARTICLES = "offlineProgressArticles";
  public static final String OFFLINE_ZIP_FILES_SIZE = "offlineZipFilesSize";
  public static final String OFFLINE_IMAGES_SIZE = "offlineImagesSize";
  public static final String OFFLINE_SIZE_DOWNLOADED =  "sizedownloaded";
  public static final String OFFLINE_TOTAL_SIZE_TO_DOWNLOAD = "totalSizeToDownload";

  /**
   * Item id to content size for queued archives, recreated on each start().
   */
  private Map<String,Long> filesDownloadSize = new HashMap<>();
  /**
   * Image address to the fixed value 100 for each image that had to be fetched.
   */
  private Map<String, Integer> imagesDownloadSize = new HashMap<>();


  private static final String channelId = "channel-01";
  private static final String channelName = "Offline Channel";

  public TWXDownloadOfflineJob(Context context) {
    // Only the application context is kept, so the job does not hold on to an activity.
    this.context = context.getApplicationContext();
  }

  /**
   * start the job
   *
   * @param downloadId
   * @param project
   * @param collections
   * @param close
   */
  synchronized void start(String downloadId, TWXProject project, TWXCollection[] collections, TWXCallback close) {
    this.close = close;
    this.downloadId = downloadId;

    if (context == null) {
      close(true, downloadId);
      return;
    }

    this.collections = collections;

    // Subscribe to download events
    TWXDownloadSubscribe.subscribe(this);

    // A manager set by an earlier start() is reused.
    if (mNotifyManager == null)
      mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


    keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

    // Notification channels exist only from API 26, and the builder below refers to this channel
    // id.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      int importance = NotificationManager.IMPORTANCE_HIGH;
      NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
      mNotifyManager.createNotificationChannel(mChannel);
    }

    // Notification id is the sum of the first (at most 50) bytes of the download id
    notificationId = 0;
    // getBytes uses the platform default charset, and Java bytes are signed, so bytes above 127
    // subtract from the sum; for example, "ab" gives 97 + 98 = 195.
    byte[] bytes = downloadId.getBytes();
    int len = bytes.length < 50 ? bytes.length : 50;
    for (int i = 0; i < len; i++) {
      notificationId += bytes[i];
    }

    title = project.getTitle();

    // With exactly one collection its title is appended, e.g. "Guide - Basics"; with several, only
    // the project title is used.
    if (collections.length == 1)
      title = title + " - " + collections[0].getTitle();

    builder = build();

    builder.setContentText("Download in progress");

    TWXDatabase db = TWXDatabaseHelper.getDatabase(context);

    filesDownloadSize = new HashMap<>();
    imagesDownloadSize = new HashMap<>();

    for (TWXCollection collection : collections) {
      List<TWXContentItem> items = db.itemDao().getAllFromCollectionId(project.getId(), collection.getId());

      for (TWXContentItem item : items) {
        String collectionTag = "offline_" + downloadId + "_" + item.getId();
        // Counted into totalSize for every item, whether or not it is already downloaded.
        long contentSize = db.itemDao().getContentSize(item.getTargetId());
        totalSize = totalSize + contentSize;


        // Skips items already on disk and items the job manager is already fetching under this
        // tag, so neither is counted in max.
        if (!item.isDownloaded(context) && !TWXDownloadManager.getJobManager(context).isDownloadingArticle(collectionTag)) {

          TWXLogger.debug("collection: " + collection.getId() + " item: " + item.getId());

          if (item.isHasContent()) {
            max++;
            toDownload = toDownload + contentSize;
            filesDownloadSize.put(item.getId(),contentSize);
            offlineProgressZipFiles.put(item.getId(),0);
            // The tag extends collectionTag and so still starts with "offline_" + downloadId,
            // which lets this job's update filter accept it; progress is matched back by item id,
            // not by tag.
            TWXDownloadManager.getJobManager(context).downloadArticle(collectionTag + "_" + item.getName(), project, collection, item, true);
          }

          Iterator<Map.Entry<String, String>> i = item.getImageLibrary().entrySet().iterator();
          Set<String> images = new HashSet<>(); // one fetch and one count per address: its tag is built from it
          while (i.hasNext()) {
            Map.Entry<String, String> entry = i.next();
            // Empty addresses and addresses already seen for this item are skipped.
            if (TextUtils.isEmpty(entry.getValue()) || !images.add(entry.getValue())) continue;

            //check if the image is already cached
            boolean fetch = true;
            try {
              // A synchronous load with the offline policy succeeds only from the cache; any
              // exception, including a cache miss, counts the image and leaves fetch true.
              Picasso.get().load(entry.getValue())
                      .networkPolicy(NetworkPolicy.OFFLINE)
                      .get();
              fetch = false;
            } catch (Exception e) {
              max++;
              imagesDownloadSize.put(entry.getValue(),100);
            }

            if (fetch) {
              Picasso.get().load(entry.getValue()).fetch(new Callback() {
                @Override
                public void onSuccess() {
                  // The image tag is collectionTag + "_" + address, so each distinct address gives
                  // a distinct key in progressDownload.
                  TWXDownloadSubscribe.pushDownloadArticleUpdate(
                          new TWXArticleUpdate(collectionTag + "_" + entry.getValue(), item, true, 1, 6)
                                  .setProgress(100)
                  );
                }

                @Override
                public void onError(Exception e) {
                  // A failed fetch is reported as finished too, so a missing image still counts
                  // toward max and cannot hold the job open.
                  onSuccess();
                }
              });
            }

          }

        }
      }
    }

    TWXLogger.info("Total amount of content to be downloaded: " + max);

    // Nothing was queued, so the job completes at once and unsubscribes.
    if(max == 0){
      close(true,downloadId);
    } else {
      // start and onDownloadArticleUpdate both synchronize on this job, so updates posted during
      // start wait until it returns; the count shown here can already be above zero only after
      // that.
      builder.setSubText(progressDownload.size() + "/" + max);
      displayNotificationOnlyWhenScreenLocked();
    }
  }




  /**
   * Unsubscribes first so no further updates reach the job; on completion it broadcasts the
   * finish, then writes every collection back with offline set inside one transaction, and in both
   * cases calls the close callback.
   */
  private void close(boolean complete, String downloadId) {
    TWXDownloadSubscribe.remove(this);

    if (complete) {
      TWXDatabase db = TWXDatabaseHelper.getDatabase(context);

      TWXDownloadSubscribe.pushDownloadOfflineComplete(downloadId);

      db.runInTransaction(() -> {
        for (TWXCollection collection : collections) {
          collection.setOffline(true);
          db.collectionsDao().insert(collection);
        }
      });
    }
    TWXLogger.info("NOTIFICATION CLOSED");
    close.callback();
  }

  @Override
  public void onDownloadOfflineComplete(String downloadId) {

  }

  @Override
  public synchronized void onDownloadArticleUpdate(TWXArticleUpdate update) {
    if (stop) return;

    // stage 4: article finished, stage 6: image finished, stage 2: file progress
    if (((update.getStage() == 6 || update.getStage() == 4) && update.getTag().startsWith("offline_" + downloadId))) {

      // Keyed by tag, so repeated finish updates for the same tag count once; the map size is the
      // number of completed downloads.
      progressDownload.put(update.getTag(), String.valueOf(update.getStage()));

      TWXLogger.info("DOWNLOAD NOTIFICATION PROGRESS:" + String.valueOf(progressDownload.size()) + " MAX:" + String.valueOf(max) + " -- " + update.getStage() + " -- " + update.getTag());

      if (builder != null) {
        builder.setProgress(max, progressDownload.size(), false);
        builder.setSubText(progressDownload.size() + "/" + max);
        displayNotificationOnlyWhenScreenLocked();

        // Reaching max alone does not complete the job: the database check must also report the
        // collection as downloaded.
        if (progressDownload.size() == max) {
         checkIfDownloadFinished(update);
        }
      }

    } else if (update.getStage() == 2 && update.getTag().startsWith("offline_" + downloadId)) {
      displayNotificationOnlyWhenScreenLocked();
    }
    // Every update for this job, whatever its stage, also feeds the per-type progress maps.
    if (update.getTag().startsWith("offline_" + downloadId))
      controlDownloadProgressStatus(update.getStage(),update.getItem().getId(),update.getTag(), update.getProgress());
  }

  private void checkIfDownloadFinished(TWXArticleUpdate update) {
    // The project and collection are looked up from the triggering update's item, so only that
    // item's collection is checked.
    TWXDatabaseHelper.executeTask(context, new RoomCallback() {
      @Override
      public Object executeQuery(TWXDatabase db) {
        TWXProject project = db.projectsDao().getProjectById(update.getItem().getProjectId());
        TWXCollection collection = db.collectionsDao().getById(update.getItem().getCollectionId());

        if (project != null && collection != null) {
          TWXDownloadManager.getJobManager(TWXDownloadOfflineJob.this.context).isOfflineDownloaded(project, new TWXCollection[]{collection}, downloaded -> {
            if (downloaded) {
              TWXLogger.debug( "progressDownload size: " + progressDownload.size() + " max: " + max);
              // Runs only when the check reports the collection as downloaded; otherwise the job
              // stays subscribed and open.
              mNotifyManager.cancel(notificationId);
              TWXLogger.info("TWX_OFFLINE_DOWNLOAD_COMPLETED");
              TWXDownloadOfflineJob.this.close(true, downloadId);
            }
          });
        }
        return null;
      }

      @Override
      public void onResult(Object object) {
      }
    });
  }

  /**
   * get the download job id
   */
  public String getDownloadId() {
    return this.downloadId;
  }

  /**
   * stop the current collection download
   */
  public void stopCollectionDownload(String downloadId) {
    // close runs before stop is set, with complete false, so the collections are not marked
    // offline and no completion is broadcast.
    close(false, downloadId);
    stop = true;
    mNotifyManager.cancel(notificationId);
  }

  private void displayNotificationOnlyWhenScreenLocked() {

    if (mNotifyManager == null) return;

    // Posts or re-posts the notification while the device is locked and removes it while unlocked,
    // so it is visible only on the lock screen.
    if (keyguardManager != null && keyguardManager.isKeyguardLocked()) {
      mNotifyManager.notify(notificationId, builder.build());
    } else {
      mNotifyManager.cancel(notificationId);
    }
  }

  private NotificationCompat.Builder build() {
    NotificationCompat.Builder b = new NotificationCompat.Builder(context, channelId);
    // Placeholder range until the first finished update sets the real range to max.
    b.setProgress(10, 0, false);
    // Repeated notify calls with the same id update the notification without alerting again.
    b.setOnlyAlertOnce(true);
    b.setOngoing(false);

    if (title != null && !title.isEmpty())
      b.setContentTitle("Download Offline (" + title + ")");
    else
      b.setContentTitle("Download Offline");

    b.setSmallIcon(context.getApplicationInfo().icon);
    return b;
  }

  private void controlDownloadProgressStatus(int stage, String articleId, String tag,int percent){
    if (stage == 4) {
      // Stage 4 forces the archive to 100 regardless of the last reported percent.
      offlineProgressZipFiles.replace(articleId,100);
      offlineProgressArticles.put(tag, String.valueOf(stage));

    } else if (stage == 2) {
      offlineProgressZipFiles.replace(articleId,percent);

    } else if (stage == 6){
      offlineProgressImages.put(tag, String.valueOf(stage));
    }
  }

  public Map<String, Object> getDownloadProgress(){
    // The values are the job's own live maps, not snapshots, so they keep changing as updates
    // arrive.
    Map<String, Object> progressDataMap = new HashMap<>();
    progressDataMap.put(OFFLINE_PROGRESS_ARTICLES,offlineProgressArticles);
    progressDataMap.put(OFFLINE_PROGRESS_IMAGES,offlineProgressImages);
    progressDataMap.put(OFFLINE_PROGRESS_ZIP_FILES,offlineProgressZipFiles);
    progressDataMap.put(OFFLINE_ZIP_FILES_SIZE, filesDownloadSize);
    progressDataMap.put(OFFLINE_IMAGES_SIZE, imagesDownloadSize);
    progressDataMap.put(OFFLINE_TOTAL_SIZE_TO_DOWNLOAD, totalSize);
    progressDataMap.put(OFFLINE_SIZE_DOWNLOADED, totalSize - toDownload);
    return progressDataMap;
  }
}
