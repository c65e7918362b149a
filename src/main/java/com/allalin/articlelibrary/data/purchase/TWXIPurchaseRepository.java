package com.allalin.articlelibrary.data.purchase;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.allalin.articlelibrary.data.purchase.models.TWXNewPurchaseOption;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXDuration;
import com.allalin.articlelibrary.data.room.models.TWXProject;

import java.util.ArrayList;
import java.util.List;

/**
 * Purchase options of collections, items and subscriptions, and the Play billing steps to buy them.
 */
public interface TWXIPurchaseRepository {

    ArrayList<TWXNewPurchaseOption> getPurchaseOptionsForCollection(TWXCollection collection, List<TWXDuration> durations);

    /**
     * The collection is passed along with the content item it belongs to.
     */
    ArrayList<TWXNewPurchaseOption> getPurchaseOptionsForContentItem(TWXCollection collection, TWXContentItem contentItem, List<TWXDuration> durations);

    ArrayList<TWXNewPurchaseOption> getPurchaseOptionsForProject(TWXCollection collection, List<TWXDuration> durations);

    /** Fills in the store prices; options the store lacks are removed or marked not found. */
    void checkItemsInStore(Context context, PurchaseCallback billingCallback, ArrayList<TWXNewPurchaseOption> options, boolean deleteWhenNotFound);

    /** Acknowledges Play purchases and reports them to the server. */
    void itemWasBought(Activity activity, List<Purchase> purchases, List<TWXNewPurchaseOption> recentPurchaseOptions, TWXProject project);

    void buyItem(Activity activity, PurchaseCallback billingCallback, TWXNewPurchaseOption option);

    /**
     * Implementers must keep the method name onBillingSucces exactly as it stands.
     */
    interface PurchaseCallback {
        void onBillingSucces(ArrayList<TWXNewPurchaseOption> options);

        void onBillingError(int billingResponseCode);

        void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
    }
}
