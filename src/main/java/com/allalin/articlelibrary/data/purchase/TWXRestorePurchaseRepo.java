/*
 * Restores purchases in two asynchronous steps: the billing query in TWXGetSubscriptionsInfo
 * collects the purchased items, and a non-empty list is posted to the server through
 * PurchaseCalls.purchase.
 */
package com.allalin.articlelibrary.data.purchase;

import android.app.Activity;

import com.allalin.articlelibrary.data.callbacks.TWXCallbackWithResult;
import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback;
import com.allalin.articlelibrary.data.retrofit.calls.PurchaseCalls;
import com.allalin.articlelibrary.data.room.models.TWXProject;

/**
 * Sends the purchases Play reports as owned to the server again. Calls back null when they were
 * sent, else an error message.
 */
public class TWXRestorePurchaseRepo {
    private final TWXCallbackWithResult<String> callback;
    private final TWXProject project;
    private final Activity activity;

    public TWXRestorePurchaseRepo(TWXCallbackWithResult<String> callback, TWXProject project, Activity activity) {
        this.callback = callback;
        this.project = project;
        this.activity = activity;
    }

    public void start() {
        TWXGetSubscriptionsInfo.queryOwned(activity, owned -> {
            // queryOwned gives null when billing is unavailable and an empty list when nothing is
            // owned, so both end here without a server call.
            if (owned == null || owned.isEmpty()) {
                callback.callback("No purchases to restore.");
                return;
            }
            PurchaseCalls.purchase(activity, project, owned, new TWXRetroCallback<Void>() {
                @Override
                public void onResponse(int statusCode, Void body) {
                    callback.callback(null);
                }

                @Override
                public void onFailure(Throwable t) {
                    // The super call logs the error first. A failed HTTP status also lands here,
                    // carrying the server's error text from TWXRetroCallback.
                    super.onFailure(t);
                    callback.callback(t.getMessage());
                }
            });
        });
    }
}
