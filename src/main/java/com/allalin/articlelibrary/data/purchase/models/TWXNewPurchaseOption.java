/*
 * Holds one purchase option and carries it between Android components as a Parcelable. The
 * factories fill title, product id and collection id, plus either the purchase texts or a summary.
 * Type, collectionOrContentItemID and price are set later through setters. writeToParcel and the
 * Parcel constructor move the nine fields in one fixed order.
 */
package com.allalin.articlelibrary.data.purchase.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One thing to buy: a subscription (type 0) or a single collection or item (type 1); types 3 and 4
 * mark a single item or a subscription that the store does not know.
 */
public class TWXNewPurchaseOption implements Parcelable {
    private String title;
    private String productIdentifier;
    private String collectionId;
    private String collectionOrContentItemID;
    private String purchaseTitle;
    private String purchaseInfo;
    private String summary;
    private String price;
    private int type;

    /**
     * Private, so options come only from the factories or a parcel. type starts at 0, so an option
     * counts as a subscription until setType changes it.
     */
    private TWXNewPurchaseOption(String title, String productIdentifier, String collectionId) {
        this.title = title;
        this.productIdentifier = productIdentifier;
        this.collectionId = collectionId;
    }

    public static TWXNewPurchaseOption optionWithCollection(String title, String productId, String collectionId, String purchaseTitle, String purchaseInfo) {
        TWXNewPurchaseOption option = new TWXNewPurchaseOption(title, productId, collectionId);
        option.purchaseTitle = purchaseTitle;
        option.purchaseInfo = purchaseInfo;
        return option;
    }

    /**
     * Yields the same fields as optionWithCollection. Neither factory sets
     * collectionOrContentItemID, which stays null until its setter runs.
     */
    public static TWXNewPurchaseOption optionWithContentItem(String title, String productId, String collectionId, String purchaseTitle, String purchaseInfo) {
        return optionWithCollection(title, productId, collectionId, purchaseTitle, purchaseInfo);
    }

    /**
     * Sets summary in place of purchaseTitle and purchaseInfo, which stay null.
     */
    public static TWXNewPurchaseOption optionWithDuration(String title, String productId, String collectionId, String summary) {
        TWXNewPurchaseOption option = new TWXNewPurchaseOption(title, productId, collectionId);
        option.summary = summary;
        return option;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public void setProductIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public String getCollectionOrContentItemID() {
        return collectionOrContentItemID;
    }

    public void setCollectionOrContentItemID(String collectionOrContentItemID) {
        this.collectionOrContentItemID = collectionOrContentItemID;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Reads the fields in the order writeToParcel writes them. A new field must go at the same
     * position in both, or every later field is read shifted.
     */
    protected TWXNewPurchaseOption(Parcel in) {
        title = in.readString();
        productIdentifier = in.readString();
        collectionId = in.readString();
        collectionOrContentItemID = in.readString();
        purchaseTitle = in.readString();
        purchaseInfo = in.readString();
        summary = in.readString();
        price = in.readString();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(productIdentifier);
        dest.writeString(collectionId);
        dest.writeString(collectionOrContentItemID);
        dest.writeString(purchaseTitle);
        dest.writeString(purchaseInfo);
        dest.writeString(summary);
        dest.writeString(price);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Android finds this static field by name when it rebuilds an option, or an array of them,
     * from a Parcel.
     */
    public static final Creator<TWXNewPurchaseOption> CREATOR = new Creator<TWXNewPurchaseOption>() {
        @Override
        public TWXNewPurchaseOption createFromParcel(Parcel in) {
            return new TWXNewPurchaseOption(in);
        }

        @Override
        public TWXNewPurchaseOption[] newArray(int size) {
            return new TWXNewPurchaseOption[size];
        }
    };
}
