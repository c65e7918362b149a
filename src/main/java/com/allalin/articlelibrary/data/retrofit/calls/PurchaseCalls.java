/*
 * Sends a project's Play purchases to the distribution API. purchase starts from the shared base
 * form fields, adds one "purchases" field holding the JSON string that toJson builds, and enqueues
 * the request, so the callback gets the outcome asynchronously instead of purchase returning it.
 */
package com.allalin.articlelibrary.data.retrofit.calls;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback;
import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reports Play purchases to the server. The server records them; it unlocks nothing by itself.
 */
public class PurchaseCalls extends TWXRetrofitBase {

    public static void purchase(Activity activity, TWXProject project, List<Purchase> purchases, TWXRetroCallback<Void> callback) {
        Map<String, String> fields = getBaseValues(activity);
        fields.put("purchases", toJson(purchases));
        getDistributionApi(activity, project.getId(), false).purchase(project.getId(), fields).enqueue(callback);
    }

    /** [{"sku","purchase_token","order_id","package_name"}], one entry per sku. */
    public static String toJson(List<Purchase> purchases) {
        // Flattens by sku. A purchase with skus a and b, plus one with sku c, gives three entries;
        // the first two share the same token, order id and package name. An empty purchase list
        // gives [].
        List<Map<String, String>> list = new ArrayList<>();
        for (Purchase purchase : purchases) {
            for (String sku : purchase.getSkus()) {
                Map<String, String> entry = new HashMap<>();
                entry.put("sku", sku);
                entry.put("purchase_token", purchase.getPurchaseToken());
                entry.put("order_id", purchase.getOrderId());
                entry.put("package_name", purchase.getPackageName());
                list.add(entry);
            }
        }
        return new Gson().toJson(list);
    }
}
