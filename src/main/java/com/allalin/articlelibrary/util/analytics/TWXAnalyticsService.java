/*
 * A process-wide singleton whose methods each write one info line to TWXLogger, built from the ids
 * of the project, collection or item passed in. Nothing is stored or sent, so the methods can be
 * called in any order.
 */
package com.allalin.articlelibrary.util.analytics;

import android.content.Context;

import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.kits.core.TWXLogger;

/**
 * Usage events. There is no analytics backend, so each event is written to the log.
 */
public class TWXAnalyticsService {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static TWXAnalyticsService instance;

    private TWXAnalyticsService() {
    }

    /**
     * Synchronized so that concurrent first calls still create one instance; the context is not
     * kept.
     */
    public static synchronized TWXAnalyticsService getInstance(Context context) {
        if (instance == null) {
            instance = new TWXAnalyticsService();
        }
        return instance;
    }

    public void startSessionForProject(TWXProject project) {
        TWXLogger.info("Analytics: session start, project " + project.getId());
    }

    public void trackCollectionIdView(TWXCollection collection, TWXProject project, String type) {
        TWXLogger.info("Analytics: " + type + " collection " + collection.getId() + " viewed, project " + project.getId());
    }

    public void trackContentItemIdView(TWXProject project, TWXCollection collection, TWXContentItem contentItem, int pageIndex) {
        TWXLogger.info("Analytics: content item " + contentItem.getId() + " viewed (" + pageIndex + "), project " + project.getId());
    }

    public void signoutFromProject(TWXProject project) {
        TWXLogger.info("Analytics: sign-out, project " + project.getId());
    }

    /**
     * Only the project id is logged; the token is not written.
     */
    public void signinWithEntitlementToken(String token, TWXProject project) {
        TWXLogger.info("Analytics: sign-in, project " + project.getId());
    }
}
