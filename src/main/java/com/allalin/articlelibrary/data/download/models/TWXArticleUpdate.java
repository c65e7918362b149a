package com.allalin.articlelibrary.data.download.models;

import com.allalin.articlelibrary.data.room.models.TWXContentItem;

/**
 * State of one download, pushed to the subscribers again each time it changes. Stages: 0 created,
 * 1 queued, 2 running, 4 completed, 5 cancelled, 6 offline image fetched, 112 error.
 */
public class TWXArticleUpdate {
    private final String tag;
    private final TWXContentItem item;
    private int progress;
    private int stage;
    private Throwable throwable;

    /** offline tells an offline-mode download; subscribers tell those apart by the tag. */
    public TWXArticleUpdate(String tag, TWXContentItem item, boolean offline, int progress, int stage) {
        this.tag = tag;
        this.item = item;
        this.progress = progress;
        this.stage = stage;
    }

    /**
     * Returns this so a progress change can be chained into a push.
     */
    public TWXArticleUpdate setProgress(int progress) {
        this.progress = progress;
        return this;
    }

    public int getProgress() {
        return progress;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public int getStage() {
        return stage;
    }

    public String getTag() {
        return tag;
    }

    public TWXContentItem getItem() {
        return item;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
