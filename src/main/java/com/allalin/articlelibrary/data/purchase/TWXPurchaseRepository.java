/*
 * Builds the purchase options shown for a project, collection or content item, fills in their
 * store prices through Google Play Billing, starts a purchase, and handles a finished purchase.
 * After a purchase it acknowledges it, unlocks the matching local collection or content item in
 * Room, and reports it to the server. Options carry a type code that every method shares: 0 for a
 * duration bought as a subscription, 1 for a single in-app purchase, and 3 or 4 for options the
 * store did not know. Each billing operation builds its own BillingClient, connects it and ends it
 * within that operation, so no client state is kept between calls.
 */
package com.allalin.articlelibrary.data.purchase;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.allalin.articlelibrary.data.callbacks.TWXCallbackWithResult;
import com.allalin.articlelibrary.data.purchase.models.TWXNewPurchaseOption;
import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback;
import com.allalin.articlelibrary.data.retrofit.calls.PurchaseCalls;
import com.allalin.articlelibrary.data.room.RoomCallback;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXDuration;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.kits.TWXActivityKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;

import java.util.ArrayList;
import java.util.List;

public class TWXPurchaseRepository implements TWXIPurchaseRepository {

    /**
     * Product ids of the Google Play static test products.
     */
    public final static String TEST_IDENTIFIER_FOR_CANCELED = "android.test.canceled";
    private final static String TEST_IDENTIFIER_FOR_PURCHASED = "android.test.purchased";
    public final static String TEST_IDENTIFIER_ITEM_NOT_UNAVAILABLE = "android.test.item_unavailable";
    /**
     * When true, each built option gets the purchased test id in place of its real product id, so
     * purchases run against the test product.
     */
    private boolean isDebug = false;


    /**
     * Each call returns a fresh, unconnected client. Callers must call startConnection before any
     * query and endConnection when done. The listener receives purchase updates only from flows
     * launched on this client.
     */
    private BillingClient getBillingClient(Context context, PurchasesUpdatedListener purchasesUpdatedListener){
        return BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(purchasesUpdatedListener)
                .build();
    }

    /**
     * Duration options come first, then a paid collection's one-off option is put at index 0. Two
     * durations and a paid collection give [collection, d1, d2]. A free or null collection leaves
     * only the duration options.
     */
    @Override
    public ArrayList<TWXNewPurchaseOption> getPurchaseOptionsForCollection(TWXCollection collection, List<TWXDuration> durations) {
        ArrayList<TWXNewPurchaseOption> options = new ArrayList<>(getPurchaseOptionsForProject(collection,durations));

        if(collection != null && !collection.isFree()){
            TWXNewPurchaseOption option = TWXNewPurchaseOption.optionWithCollection(collection.getTitle(),collection.getProductIdentifier(),collection.getId(),
                    collection.getPurchaseTitle(), collection.getPurchaseInfo());
            option.setType(1);
            if(isDebug) option.setProductIdentifier(TEST_IDENTIFIER_FOR_PURCHASED);
            option.setCollectionOrContentItemID(collection.getId());
            options.add(0, option);
        }
        return options;
    }

    /**
     * The content item's own option wins. The collection option is offered only when the item is
     * null or free, so at most one type 1 option is added.
     */
    @Override
    public ArrayList<TWXNewPurchaseOption> getPurchaseOptionsForContentItem(TWXCollection collection, TWXContentItem contentItem, List<TWXDuration> durations) {
        ArrayList<TWXNewPurchaseOption> options = new ArrayList<>(getPurchaseOptionsForProject(collection,durations));
        if(contentItem != null && !contentItem.isFree()){
            TWXNewPurchaseOption option =  TWXNewPurchaseOption.optionWithContentItem(contentItem.getTitle(),contentItem.getProductIdentifier(),contentItem.getCollectionId(),
                    contentItem.getPurchaseTitle(), contentItem.getPurchaseInfo());
            option.setType(1);
            // Replaces the id given to the factory, which was the item's collection id, with the
            // item's own id. itemWasBought later looks this id up in both the collection and the
            // item tables.
            option.setCollectionOrContentItemID(contentItem.getId());
            if(isDebug) option.setProductIdentifier(TEST_IDENTIFIER_FOR_PURCHASED);
            options.add(0,option);
        }else if(collection != null && !collection.isFree()){
            TWXNewPurchaseOption option = TWXNewPurchaseOption.optionWithCollection(collection.getTitle(),collection.getProductIdentifier(),collection.getId(),
                    collection.getPurchaseTitle(), collection.getPurchaseInfo());
            option.setType(1);
            if(isDebug) option.setProductIdentifier(TEST_IDENTIFIER_FOR_PURCHASED);
            option.setCollectionOrContentItemID(collection.getId());
            options.add(0, option);
        }
        return options;
    }

    /**
     * Gives one type 0 option per duration, in list order, or an empty list for null or empty
     * input. The collection id is attached only when a collection is given.
     */
    @Override
    public ArrayList<TWXNewPurchaseOption> getPurchaseOptionsForProject(TWXCollection collection, List<TWXDuration> durations) {
        ArrayList<TWXNewPurchaseOption> options = new ArrayList<>();
        if(durations ==  null || durations.size() <= 0){
            return options;
        }else{
            for(TWXDuration duration : durations){
                TWXNewPurchaseOption option;
                if(collection != null) {
                    option = TWXNewPurchaseOption.optionWithDuration(duration.getTitle(), duration.getProductIdentifier(), collection.getId(), duration.getSummary());
                }else{
                    option = TWXNewPurchaseOption.optionWithDuration(duration.getTitle(), duration.getProductIdentifier(), null, duration.getSummary());
                }
                option.setType(0);
                options.add(option);
                // Runs after the add, so the option already in the list is the one changed.
                if(isDebug) option.setProductIdentifier(TEST_IDENTIFIER_FOR_PURCHASED);
            }
        }
        return options;
    }

    /**
     * Matches each option's product id against the store details of its own type: type 0 against
     * subscriptions and type 1 against in-app. A match copies the store's formatted price into the
     * option. Options of any other type never match. This method ends the client and delivers the
     * result, so callers must not end it again on this path.
     */
    private void checkItemsinStore(BillingClient billingClient, PurchaseCallback billingCallback, ArrayList<TWXNewPurchaseOption> options, List<SkuDetails> skuDetailsSubs, List<SkuDetails> skuDetailsInApp, boolean deleteWhenNotFound){
        final boolean[] found = {false};
        if(options.size() > 0){
            // Walks backwards so that removing index i does not shift the options still to be
            // visited.
            for(int i = options.size() - 1; i != -1; i--){
                TWXNewPurchaseOption option = options.get(i);
                String sku = option.getProductIdentifier();
                // Reset for every option, so a match on an earlier option cannot mark a later one
                // as found.
                found[0] = false;
                if(skuDetailsSubs != null && option.getType() == 0) {
                    for (SkuDetails skuDetails : skuDetailsSubs) {
                        if (sku.equals(skuDetails.getSku())) {
                            TWXLogger.info("Found details for: %s", sku);
                            option.setPrice(skuDetails.getPrice());
                            found[0] = true;
                        }
                    }
                }

                if(skuDetailsInApp != null && option.getType() == 1){
                    for(SkuDetails skuDetails : skuDetailsInApp){
                        if(sku.equals(skuDetails.getSku())){
                            TWXLogger.info("Found details for: %s", sku);
                            option.setPrice(skuDetails.getPrice());
                            found[0] = true;
                        }
                    }
                }

                // Product not found in the store
                if(!found[0]){
                    // Example: with [A type 1, B type 0] and only B known to the store, deleting
                    // gives [B]. Without deleting, A stays in the list but becomes type 3, and an
                    // unknown type 0 option would become type 4.
                    if(deleteWhenNotFound){
                        options.remove(i);
                    }else{
                        if(option.getType() == 1){
                            option.setType(3);
                        }else if(option.getType() == 0){
                            option.setType(4);
                        }
                    }
                }
            }
        }
        // Connection ends before the callback, so the callback receives options whose billing
        // client is already closed.
        billingClient.endConnection();
        billingCallback.onBillingSucces(options);
    }

    /**
     * The purchase listener does nothing because this client only queries details. Options are
     * split by type into subscription and in-app id lists, queried, and then handed to
     * checkItemsinStore, which edits the caller's list in place.
     */
    @Override
    public void checkItemsInStore(Context context, PurchaseCallback billingCallback, ArrayList<TWXNewPurchaseOption> options, boolean deleteWhenNotFound) {
        BillingClient purchaseClient = getBillingClient(context, (billingResult, list) -> {
        });
        purchaseClient.startConnection(new BillingClientStateListener() {
            // Held on the listener so results from one async query are still there when the next
            // query's callback runs. A type with no query stays null, and its options then count
            // as not found.
            private List<SkuDetails> skuDetailsSubs = null;
            private List<SkuDetails> skuDetailsInApp = null;

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                ArrayList<String> skuListSubs = new ArrayList<>();
                ArrayList<String> skuListInApp = new ArrayList<>();
                for(TWXNewPurchaseOption option : options){
                    if(option.getType() == 0){
                        skuListSubs.add(option.getProductIdentifier());
                    }else if(option.getType() == 1){
                        skuListInApp.add(option.getProductIdentifier());
                    }
                }
                // Query details for subs
                if(skuListSubs.size() > 0 && skuListInApp.size() > 0){
                    SkuDetailsParams.Builder subs = SkuDetailsParams.newBuilder();
                    subs.setSkusList(skuListSubs).setType(BillingClient.SkuType.SUBS);
                    purchaseClient.querySkuDetailsAsync(subs.build(), (billingResult1, skuDetailsList) -> {
                        // ITEM_ALREADY_OWNED counts as success here as well as OK. Any other code
                        // goes to onBillingError, and the options are not delivered.
                        if(billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK || billingResult1.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                            this.skuDetailsSubs = skuDetailsList;
                            SkuDetailsParams.Builder inApp = SkuDetailsParams.newBuilder();
                            inApp.setSkusList(skuListInApp).setType(BillingClient.SkuType.INAPP);
                            purchaseClient.querySkuDetailsAsync(inApp.build(), (billingResult2, skuDetailsList2) -> {
                                if(billingResult2.getResponseCode() == BillingClient.BillingResponseCode.OK || billingResult2.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                                    this.skuDetailsInApp = skuDetailsList2;
                                    checkItemsinStore(purchaseClient, billingCallback, options, skuDetailsSubs, skuDetailsList2, deleteWhenNotFound);
                                }else{
                                    billingCallback.onBillingError(billingResult2.getResponseCode());
                                    purchaseClient.endConnection();
                                }
                            });
                        }else{
                            billingCallback.onBillingError(billingResult1.getResponseCode());
                            purchaseClient.endConnection();
                        }
                    });
                }else if(skuListSubs.size() > 0){
                    SkuDetailsParams.Builder subs = SkuDetailsParams.newBuilder();
                    subs.setSkusList(skuListSubs).setType(BillingClient.SkuType.SUBS);
                    purchaseClient.querySkuDetailsAsync(subs.build(), (billingResult1, skuDetailsList) -> {
                        if(billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK || billingResult1.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
                            this.skuDetailsSubs = skuDetailsList;
                            checkItemsinStore(purchaseClient, billingCallback, options, skuDetailsSubs, skuDetailsInApp, deleteWhenNotFound);
                        }else{
                            billingCallback.onBillingError(billingResult1.getResponseCode());
                            purchaseClient.endConnection();
                        }
                    });
                }else if(skuListInApp.size() > 0){
                    SkuDetailsParams.Builder subs = SkuDetailsParams.newBuilder();
                    subs.setSkusList(skuListInApp).setType(BillingClient.SkuType.INAPP);
                    purchaseClient.querySkuDetailsAsync(subs.build(), (billingResult1, skuDetailsList) -> {
                        if(billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK || billingResult1.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                            this.skuDetailsInApp = skuDetailsList;
                            checkItemsinStore(purchaseClient, billingCallback, options, skuDetailsSubs, skuDetailsInApp, deleteWhenNotFound);
                        }else{
                            billingCallback.onBillingError(billingResult1.getResponseCode());
                            purchaseClient.endConnection();
                        }
                    });
                }else{
                    billingCallback.onBillingError(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE);
                    purchaseClient.endConnection();
                }
            }

            // A lost connection is reported as a generic ERROR.
            @Override
            public void onBillingServiceDisconnected() {
                billingCallback.onBillingError(BillingClient.BillingResponseCode.ERROR);
                purchaseClient.endConnection();
            }
        });
    }

    /**
     * Two independent parts run here. The billing client acknowledges purchases asynchronously,
     * while the database loop below starts at once without waiting for the connection. Each
     * purchased product id unlocks local rows and is then reported to the server.
     */
    @Override
    public void itemWasBought(Activity activity, List<Purchase> purchases, List<TWXNewPurchaseOption> recentPurchaseOptions, TWXProject project) {
        BillingClient purchaseClient = getBillingClient(activity, (billingResult, list) -> {
        });
        purchaseClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                for(Purchase purchase : purchases) {
                    // Only completed purchases that are not yet acknowledged are acknowledged;
                    // pending ones are skipped.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = billingResult1 -> {
                            // The acknowledgement result is only logged; its response code is not
                            // checked.
                            TWXLogger.info("Purchase acknowledged");
                        };
                        purchaseClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                    }
                }
                // Called after the acknowledge requests are issued, not after their responses
                // arrive.
                purchaseClient.endConnection();
            }

            @Override
            public void onBillingServiceDisconnected() {
                purchaseClient.endConnection();
            }
        });
        for(Purchase purchase : purchases) {
            // Pending purchases neither unlock anything nor reach the server.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            // A purchase may cover several product ids. Each id runs its own database task, so
            // onResult and the server call run once per id.
            for (String productIdentifier : purchase.getSkus()) {
            TWXDatabaseHelper.executeTask(activity, new RoomCallback<TWXDuration>() {
                @Override
                public TWXDuration executeQuery(TWXDatabase db) {
                    // Unlocking happens only when the id matches a stored duration. Ids of one-off
                    // collection or item products have no duration row, so for them the
                    // transaction does nothing.
                    TWXDuration duration = db.durationDao().getByProductIdentifier(productIdentifier);
                    // The reads and inserts below run in one transaction, so a collection and an
                    // item sharing the id are updated together.
                    db.runInTransaction(() -> {
                        if (duration != null) {
                            if (recentPurchaseOptions == null) {
                                return;
                            }
                            for (TWXNewPurchaseOption option : recentPurchaseOptions) {
                                // Only options from the recent list with the same product id
                                // count. Their stored id is tried as a collection id and as a
                                // content item id, and any row found is marked free and
                                // re-inserted.
                                if (option.getProductIdentifier().equals(productIdentifier)) {
                                    TWXCollection collection = db.collectionsDao().getById(option.getCollectionOrContentItemID());
                                    if (collection != null) {
                                        collection.setFree(true);
                                        db.collectionsDao().insert(collection);
                                    }
                                    TWXContentItem contentItem = db.itemDao().getById(option.getCollectionOrContentItemID());
                                    if (contentItem != null) {
                                        contentItem.setFree(true);
                                        db.itemDao().insert(contentItem);
                                    }
                                }

                            }
                        }
                    });
                    // Nothing is passed on, so onResult always receives null.
                    return null;
                }

                @Override
                public void onResult(TWXDuration duration) {
                    // A one-element list shadowing the outer one, so the server receives only this
                    // purchase.
                    List<Purchase> purchases = new ArrayList<>();
                    purchases.add(purchase);
                    PurchaseCalls.purchase(activity, project, purchases
                            , new TWXRetroCallback<Void>() {
                                @Override
                                public void onResponse(int statusCode, Void response) {
                                    // Finishes the activity with result code 1 once the server
                                    // answers, before the base callback handling runs.
                                    TWXActivityKit.finishWithMessage(1, activity, null, null);
                                    super.onResponse(statusCode, response);
                                }
                            });
                }
            });
            }
        }
    }

    /**
     * The client's purchase listener forwards every update to onPurchasesUpdated, which is where
     * the outcome of the launched flow arrives. The connection is left open on success so the flow
     * can report back.
     */
    @Override
    public void buyItem(Activity activity, PurchaseCallback billingCallback, TWXNewPurchaseOption option) {
        // A one-element array so the lambdas and the inner listener can reach the client.
        final BillingClient[] purchaseClient = {getBillingClient(activity, (billingResult, list) -> billingCallback.onPurchasesUpdated(billingResult.getResponseCode(), list))};
        purchaseClient[0].startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK || billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    // The BillingClient is ready. You can query purchases here.
                    String priceType;
                    // Only types 0 and 1 can be bought. Types 3 and 4 return here without any
                    // callback and without ending the connection.
                    if(option.getType() == 1){
                        priceType = BillingClient.SkuType.INAPP;
                    }else if (option.getType() == 0){
                        priceType = BillingClient.SkuType.SUBS;
                    }else return;
                    SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
                    List<String> skuList = new ArrayList<>();
                    skuList.add(option.getProductIdentifier());
                    skuDetailsParams.setSkusList(skuList).setType(priceType);
                    // Looks up the details of just this one id, because a billing flow needs
                    // SkuDetails, not a bare id. On a non-OK code or an empty list no flow starts
                    // and no callback is made.
                    purchaseClient[0].querySkuDetailsAsync(skuDetailsParams.build(),
                            (billingResult1, skuDetailsList) -> {
                                if(billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    if(skuDetailsList.size() > 0) {
                                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                .setSkuDetails(skuDetailsList.get(0))
                                                .build();
                                        purchaseClient[0].launchBillingFlow(activity, billingFlowParams);
                                    }
                                }
                            });
                }else{
                    billingCallback.onBillingError(billingResult.getResponseCode());
                    purchaseClient[0].endConnection();
                }
            }
            // Reports ERROR but does not end the client.
            @Override
            public void onBillingServiceDisconnected() {
                TWXLogger.info("Google In-app Billing is disconnected");
                billingCallback.onBillingError(BillingClient.BillingResponseCode.ERROR);
            }
        });
    }

    /**
     * Always queries as in-app products. The callback receives the library's details list whatever
     * the response code is, or null if the service disconnects.
     */
    public void getPrices(Activity activity, List<String> skuList, TWXCallbackWithResult<List<SkuDetails>> callback ){
        BillingClient purchaseClient = getBillingClient(activity, (billingResult, list) -> {

        });
        purchaseClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                SkuDetailsParams.Builder subs = SkuDetailsParams.newBuilder();
                subs.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                purchaseClient.querySkuDetailsAsync(subs.build(), (billingResult1, skuDetailsList) -> {
                    callback.callback(skuDetailsList);
                    purchaseClient.endConnection();
                });
            }
            @Override
            public void onBillingServiceDisconnected() {
                TWXLogger.info("Google In-app Billing is disconnected");
                callback.callback(null);
                purchaseClient.endConnection();
            }
        });
    }
}
