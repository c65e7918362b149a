package com.allalin.articlelibrary.data.purchase;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.allalin.articlelibrary.data.callbacks.TWXCallbackWithResult;
import com.allalin.articlelibrary.data.retrofit.calls.PurchaseCalls;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks Play for the owned subscriptions and in-app items and hands them back as the JSON of
 * PurchaseCalls, or null when nothing is owned or billing is not available. It always calls back
 * exactly once.
 */
public class TWXGetSubscriptionsInfo {
    private final TWXCallbackWithResult<String> callback;
    private final Activity activity;

    public TWXGetSubscriptionsInfo(TWXCallbackWithResult<String> callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    public void start() {
        // Both an empty list and null become null, so callers cannot tell "nothing owned" from
        // "billing not available".
        queryOwned(activity, owned -> callback.callback(owned == null || owned.isEmpty() ? null : PurchaseCalls.toJson(owned)));
    }

    /**
     * The purchased (not pending) items, or null when billing is not available. Without a Play
     * Store the setup fails at once, so the answer also comes then.
     */
    static void queryOwned(Context context, TWXCallbackWithResult<List<Purchase>> callback) {
        // The flag is an array so the lambda can change it. A disconnect after a result is
        // ignored, and only the first answer goes out.
        boolean[] answered = {false};
        TWXCallbackWithResult<List<Purchase>> once = result -> {
            if (!answered[0]) {
                answered[0] = true;
                callback.callback(result);
            }
        };
        // The builder needs a purchases listener. This client only queries, so purchase updates
        // are ignored.
        BillingClient client = BillingClient.newBuilder(context).enablePendingPurchases().setListener((result, purchases) -> {
        }).build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    client.endConnection();
                    once.callback(null);
                    return;
                }
                List<Purchase> owned = new ArrayList<>();
                // The two queries run one after the other, so only one callback touches owned at a
                // time, and the answer comes after both.
                client.queryPurchasesAsync(BillingClient.SkuType.SUBS, (subsResult, subs) -> {
                    addPurchased(owned, subsResult, subs);
                    client.queryPurchasesAsync(BillingClient.SkuType.INAPP, (inAppResult, inApp) -> {
                        addPurchased(owned, inAppResult, inApp);
                        // The connection is ended before answering, so every client is closed once
                        // its answer is given.
                        client.endConnection();
                        once.callback(owned);
                    });
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                once.callback(null);
            }
        });
    }

    private static void addPurchased(List<Purchase> owned, BillingResult result, List<Purchase> purchases) {
        // A failed query adds nothing, and the other type's purchases are still returned.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (Purchase purchase : purchases) {
                // Pending purchases are left out; only PURCHASED counts as owned.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    owned.add(purchase);
                }
            }
        }
    }
}
