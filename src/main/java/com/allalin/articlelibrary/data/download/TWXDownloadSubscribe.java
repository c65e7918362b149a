/*
 * Keeps a static, process-wide list of download subscribers and broadcasts article progress and
 * offline-completion events to them. Registration, removal and broadcasting hold one shared lock,
 * and each subscriber is held at most once, compared by reference. A push does not call
 * subscribers inline: each callback is queued through Needle, on the main thread for activities,
 * fragments, views and view holders and on a background thread for the rest. A separate list
 * records tags of unfinished downloads.
 */
package com.allalin.articlelibrary.data.download;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.allalin.articlelibrary.data.download.models.TWXArticleUpdate;
import com.allalin.articlelibrary.kits.core.TWXLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import needle.Needle;

public class TWXDownloadSubscribe {

    /**
     * Iterated in insertion order when an event is pushed; entries are compared by identity, not
     * equals.
     */
    private static List<TWXDownloaderSubscriber> subscribers = new ArrayList<>();
    private static List<String> unfinishedSubscribers = new ArrayList<>();

    private static final Object lock = new Object();

    public static void subscribe(TWXDownloaderSubscriber subscriber) {

        synchronized (lock) {

            TWXLogger.debug("TWXDownloadSubscriber (subscribers count:" + subscribers.size() + ")");
            TWXLogger.debug("----------------------------START-------------------------------");
            // The identity check keeps a subscriber from being added twice, so each one receives
            // an event once per push.
            if (!isSubberSubscribed(subscriber))
                subscribers.add(subscriber);

            for (TWXDownloaderSubscriber sub : subscribers) {
                if (subscriber == sub) {
                    TWXLogger.debug("TWXDownloadSubscriber (new):" + subscriber.getClass().getSimpleName());
                } else {
                    TWXLogger.debug("TWXDownloadSubscriber:" + sub.getClass().getSimpleName());
                }

            }

            TWXLogger.debug("-----------------------------END-------------------------------");

        }

    }

    public static boolean isSubberSubscribed(TWXDownloaderSubscriber subscriber) {

        for (Object sub : subscribers) {
            if (sub == subscriber)
                return true;
        }

        return false;
    }

    public static void remove(TWXDownloaderSubscriber subscriber) {
        synchronized (lock) {

            // Every entry reference-equal to the subscriber is removed through the iterator, which
            // keeps the loop valid while the list shrinks.
            for (Iterator iterator = subscribers.iterator(); iterator.hasNext(); ) {
                Object sub = iterator.next();

                if (sub == subscriber) {
                    try {
                        iterator.remove();
                    } catch (Exception ignored) {
                    }
                }
            }

            TWXLogger.debug("TWXDownloadSubscriber (deleted):" + subscriber.getClass().getSimpleName());
        }
    }

    private static boolean isUi(TWXDownloaderSubscriber subber) {
        // The runtime type decides the dispatch thread, so UI subscribers may touch views in their
        // callbacks.
        return subber instanceof Activity || subber instanceof Fragment || subber instanceof View || subber instanceof RecyclerView.ViewHolder;
    }

    public static void pushDownloadOfflineComplete(String downloadId){
        synchronized (lock) {
            for (TWXDownloaderSubscriber subber : subscribers) {
                TWXLogger.debug("TWXDownloadSubscriber (download offline completed):" + subber.getClass().getSimpleName());

                if (isUi(subber)) {
                    // Only the scheduling happens under the lock; the callback itself runs later
                    // on the chosen thread.
                    Needle.onMainThread().execute(() -> subber.onDownloadOfflineComplete(downloadId));
                } else {
                    Needle.onBackgroundThread().execute(() -> subber.onDownloadOfflineComplete(downloadId));
                }
            }
        }
    }

    public static void pushDownloadArticleUpdate(TWXArticleUpdate update) {
        synchronized (lock) {
            for (TWXDownloaderSubscriber subber : subscribers) {
                if (isUi(subber)) {
                    Needle.onMainThread().execute(() -> subber.onDownloadArticleUpdate(update));
                } else {
                    Needle.onBackgroundThread().execute(() -> subber.onDownloadArticleUpdate(update));
                }
            }
        }
    }

    public static void saveUnfinishedDownloadSubscriber(String tag){
        // The contains check keeps each tag at most once, so one unSave call clears it.
        if(!unfinishedSubscribers.contains(tag)) {
            unfinishedSubscribers.add(tag);
        }
    }

    public static boolean subscriberUnfinishedDownloadExists(String tag){
        return unfinishedSubscribers.contains(tag);
    }

    public static void unSaveUnfinishedDownloadSubscriber(String tag){
        if(unfinishedSubscribers.contains(tag)) {
            unfinishedSubscribers.remove(unfinishedSubscribers.indexOf(tag));
        }
    }

    public interface TWXDownloaderSubscriber {

        void onDownloadArticleUpdate(TWXArticleUpdate update);
        void onDownloadOfflineComplete(String downloadId);
    }
}
