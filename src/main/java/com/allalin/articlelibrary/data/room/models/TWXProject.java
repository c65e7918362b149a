/*
 * Holds one project as a single object that serves three roles. Room stores it in "projects", Gson
 * fills it from the server's "project" JSON, and Parcelable lets it travel between Android
 * components. The column names and JSON keys are the same strings, so a server object can be saved
 * as it is. The same object also keeps local-only values such as the favourite flag, last visit,
 * received URI and entitlement token. The Parcel code writes every field in declaration order and
 * the Parcel constructor reads them back in that same order. Any field added here must be added to
 * both at the same position. The two entitlement helpers only check that strings are non-empty.
 */
package com.allalin.articlelibrary.data.room.models;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A publication project as the server describes it, plus its local state (last visit, received
 * link, entitlement token, owner, etags). Room entity, Gson model and Parcelable at once.
 */
@Entity(tableName = "projects")
public class TWXProject implements Parcelable {

    /**
     * The only non-null field. Room needs it as primary key on insert, and it is the first value
     * written to a Parcel.
     */
    @PrimaryKey @NonNull @ColumnInfo(name = "id") @SerializedName("id") private String id;
    @ColumnInfo(name = "title_font_id") @SerializedName("title_font_id") private String titleFontId;
    /**
     * The column and JSON key are "is_favourite" while the field is favourite. Being primitive, it
     * reads false when the key is absent.
     */
    @ColumnInfo(name = "is_favourite") @SerializedName("is_favourite") private boolean favourite;
    /**
     * A java.util.Date. Gson has to parse it from the JSON text, and in a Parcel it travels as a
     * Serializable, which costs more than the strings around it.
     */
    @ColumnInfo(name = "last_visit") @SerializedName("last_visit") private Date lastVisit;
    /**
     * The field is lastRecievedUri, but its column and JSON key are both "qrCodeUri". SQL and JSON
     * must use "qrCodeUri", and the getter and setter keep the field's spelling.
     */
    @ColumnInfo(name = "qrCodeUri") @SerializedName("qrCodeUri") private String lastRecievedUri;
    @ColumnInfo(name = "name") @SerializedName("name") private String name;
    @ColumnInfo(name = "mode") @SerializedName("mode") private String mode;
    /**
     * Kept as opaque strings. They are null until set, and nothing in this class compares them.
     */
    @ColumnInfo(name = "json_etag") @SerializedName("json_etag") private String jsonEtag;
    @ColumnInfo(name = "resource_etag") @SerializedName("resource_etag") private String resourceEtag;
    @ColumnInfo(name = "title") @SerializedName("title") private String title;
    @ColumnInfo(name = "subscription_type") @SerializedName("subscription_type") private String subscriptionType;
    @ColumnInfo(name = "summary") @SerializedName("summary") private String summary;
    @ColumnInfo(name = "logo_url") @SerializedName("logo_url") private String logoUrl;
    @ColumnInfo(name = "nav_bar_foreground_color") @SerializedName("nav_bar_foreground_color") private String navBarForegroundColor;
    @ColumnInfo(name = "nav_bar_background_color") @SerializedName("nav_bar_background_color") private String navBarBackgroundColor;
    @ColumnInfo(name = "nav_bar_tint_color") @SerializedName("nav_bar_tint_color") private String navBarTintColor;
    @ColumnInfo(name = "app_tint_color") @SerializedName("app_tint_color") private String appTintColor;
    @ColumnInfo(name = "support_email") @SerializedName("support_email") private String supportEmail;
    /**
     * Like every boolean flag in this class, this reads false when its key is missing from the
     * JSON or the object is new.
     */
    @ColumnInfo(name = "prompt_for_app_store_rating") @SerializedName("prompt_for_app_store_rating") private boolean promptForAppStoreRating;
    @ColumnInfo(name = "allow_social_sharing") @SerializedName("allow_social_sharing") private boolean allowSocialSharing;
    @ColumnInfo(name = "google_analytics_key") @SerializedName("google_analytics_key") private String googleAnalyticsKey;
    /**
     * Second Date field, written and read with writeSerializable/readSerializable like lastVisit.
     */
    @ColumnInfo(name = "next_full_reload") @SerializedName("next_full_reload") private Date nextFullReload;
    @ColumnInfo(name = "supported_orientations") @SerializedName("supported_orientations") private String supportedOrientations;
    @ColumnInfo(name = "entitlements_url") @SerializedName("entitlements_url") private String entitlementsUrl;
    @ColumnInfo(name = "entitlements_url_style") @SerializedName("entitlements_url_style") private String entitlementsUrlStyle;
    @ColumnInfo(name = "entitlements_auto_logout") @SerializedName("entitlements_auto_logout") private boolean entitlementsAutoLogout;
    @ColumnInfo(name = "entitlements_login_title") @SerializedName("entitlements_login_title") private String entitlementsLoginTitle;
    @ColumnInfo(name = "entitlements_logout_title") @SerializedName("entitlements_logout_title") private String entitlementsLogoutTitle;
    /**
     * hasEntitlementToken reads this field and treats null and "" alike. It is parcelled like any
     * other string, so the token travels with every parcelled copy of the project.
     */
    @ColumnInfo(name = "entitlement_token") @SerializedName("entitlement_token") private String entitlementToken;
    /**
     * Primitive float, so it is 0 when "title_font_size" is absent.
     */
    @ColumnInfo(name = "title_font_size") @SerializedName("title_font_size") private float titleFontSize;
    @ColumnInfo(name = "offline_mode") @SerializedName("offline_mode") private boolean offlineMode;
    @ColumnInfo(name = "privacy_policy_button_title") @SerializedName("privacy_policy_button_title") private String privacyPolicyButtonTitle;
    @ColumnInfo(name = "privacy_policy_url") @SerializedName("privacy_policy_url") private String privacyPolicyUrl;
    @ColumnInfo(name = "keep_all_data_offline") @SerializedName("keep_all_data_offline") private boolean keepAllDataOffline;
    @ColumnInfo(name = "entitlements_login_description") @SerializedName("entitlements_login_description") private String entitlementsLoginDescription;
    @ColumnInfo(name = "entitlements_logout_description") @SerializedName("entitlements_logout_description") private String entitlementsLogoutDescription;
    @ColumnInfo(name = "search_cell_style_id") @SerializedName("search_cell_style_id") private String searchCellStyleId;
    @ColumnInfo(name = "search_collection_style_id") @SerializedName("search_collection_style_id") private String searchCollectionStyleId;
    @ColumnInfo(name = "use_hamburger_menu") @SerializedName("use_hamburger_menu") private boolean useHamburgerMenu;
    /**
     * Both menu dimensions are primitive floats and default to 0 when their keys are absent. Each
     * is parcelled with writeFloat/readFloat.
     */
    @ColumnInfo(name = "hamburger_menu_width") @SerializedName("hamburger_menu_width") private float hamburgerMenuWidth;
    @ColumnInfo(name = "hamburger_menu_height") @SerializedName("hamburger_menu_height") private float hamburgerMenuHeight;
    @ColumnInfo(name = "owner") @SerializedName("owner") private String owner;

    public TWXProject() {
    }

    /** True when a reader is signed in (signing out stores an empty token). */
    public boolean hasEntitlementToken() {
        // Null gives false, "" gives false, and any other string, even a single space, gives true.
        return entitlementToken != null && !entitlementToken.isEmpty();
    }

    /** True when the project has an entitlements (sign-in) service. */
    public boolean supportsEntitlements() {
        // Checks presence only. A null or empty URL gives false, and any other text, even a
        // malformed URL, gives true.
        return entitlementsUrl != null && !entitlementsUrl.isEmpty();
    }

    /** Logs which project was stored by a refresh. */
    public void saveAdvancedFilterLog(Activity activity) {
        // String concatenation prints missing values as "null". For example, id "p1" with no mode
        // or owner logs "Project p1 saved (mode null, owner null)". The Activity parameter is not
        // read.
        TWXLogger.debug("Project " + id + " saved (mode " + mode + ", owner " + owner + ")");
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitleFontId() { return titleFontId; }
    public void setTitleFontId(String titleFontId) { this.titleFontId = titleFontId; }
    public boolean isFavourite() { return favourite; }
    public void setFavourite(boolean favourite) { this.favourite = favourite; }
    public Date getLastVisit() { return lastVisit; }
    public void setLastVisit(Date lastVisit) { this.lastVisit = lastVisit; }
    public String getLastRecievedUri() { return lastRecievedUri; }
    public void setLastRecievedUri(String lastRecievedUri) { this.lastRecievedUri = lastRecievedUri; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getMode() { return mode; }
    public void setMode(String mode) { this.mode = mode; }
    public String getJsonEtag() { return jsonEtag; }
    public void setJsonEtag(String jsonEtag) { this.jsonEtag = jsonEtag; }
    public String getResourceEtag() { return resourceEtag; }
    public void setResourceEtag(String resourceEtag) { this.resourceEtag = resourceEtag; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSubscriptionType() { return subscriptionType; }
    public void setSubscriptionType(String subscriptionType) { this.subscriptionType = subscriptionType; }
    public String getSummary() { return summary; }
    public void setSummary(String summary) { this.summary = summary; }
    public String getLogoUrl() { return logoUrl; }
    public void setLogoUrl(String logoUrl) { this.logoUrl = logoUrl; }
    public String getNavBarForegroundColor() { return navBarForegroundColor; }
    public void setNavBarForegroundColor(String navBarForegroundColor) { this.navBarForegroundColor = navBarForegroundColor; }
    public String getNavBarBackgroundColor() { return navBarBackgroundColor; }
    public void setNavBarBackgroundColor(String navBarBackgroundColor) { this.navBarBackgroundColor = navBarBackgroundColor; }
    public String getNavBarTintColor() { return navBarTintColor; }
    public void setNavBarTintColor(String navBarTintColor) { this.navBarTintColor = navBarTintColor; }
    public String getAppTintColor() { return appTintColor; }
    public void setAppTintColor(String appTintColor) { this.appTintColor = appTintColor; }
    public String getSupportEmail() { return supportEmail; }
    public void setSupportEmail(String supportEmail) { this.supportEmail = supportEmail; }
    public boolean isPromptForAppStoreRating() { return promptForAppStoreRating; }
    public void setPromptForAppStoreRating(boolean promptForAppStoreRating) { this.promptForAppStoreRating = promptForAppStoreRating; }
    public boolean isAllowSocialSharing() { return allowSocialSharing; }
    public void setAllowSocialSharing(boolean allowSocialSharing) { this.allowSocialSharing = allowSocialSharing; }
    public String getGoogleAnalyticsKey() { return googleAnalyticsKey; }
    public void setGoogleAnalyticsKey(String googleAnalyticsKey) { this.googleAnalyticsKey = googleAnalyticsKey; }
    public Date getNextFullReload() { return nextFullReload; }
    public void setNextFullReload(Date nextFullReload) { this.nextFullReload = nextFullReload; }
    public String getSupportedOrientations() { return supportedOrientations; }
    public void setSupportedOrientations(String supportedOrientations) { this.supportedOrientations = supportedOrientations; }
    public String getEntitlementsUrl() { return entitlementsUrl; }
    public void setEntitlementsUrl(String entitlementsUrl) { this.entitlementsUrl = entitlementsUrl; }
    public String getEntitlementsUrlStyle() { return entitlementsUrlStyle; }
    public void setEntitlementsUrlStyle(String entitlementsUrlStyle) { this.entitlementsUrlStyle = entitlementsUrlStyle; }
    public boolean isEntitlementsAutoLogout() { return entitlementsAutoLogout; }
    public void setEntitlementsAutoLogout(boolean entitlementsAutoLogout) { this.entitlementsAutoLogout = entitlementsAutoLogout; }
    public String getEntitlementsLoginTitle() { return entitlementsLoginTitle; }
    public void setEntitlementsLoginTitle(String entitlementsLoginTitle) { this.entitlementsLoginTitle = entitlementsLoginTitle; }
    public String getEntitlementsLogoutTitle() { return entitlementsLogoutTitle; }
    public void setEntitlementsLogoutTitle(String entitlementsLogoutTitle) { this.entitlementsLogoutTitle = entitlementsLogoutTitle; }
    public String getEntitlementToken() { return entitlementToken; }
    public void setEntitlementToken(String entitlementToken) { this.entitlementToken = entitlementToken; }
    public float getTitleFontSize() { return titleFontSize; }
    public void setTitleFontSize(float titleFontSize) { this.titleFontSize = titleFontSize; }
    public boolean isOfflineMode() { return offlineMode; }
    public void setOfflineMode(boolean offlineMode) { this.offlineMode = offlineMode; }
    public String getPrivacyPolicyButtonTitle() { return privacyPolicyButtonTitle; }
    public void setPrivacyPolicyButtonTitle(String privacyPolicyButtonTitle) { this.privacyPolicyButtonTitle = privacyPolicyButtonTitle; }
    public String getPrivacyPolicyUrl() { return privacyPolicyUrl; }
    public void setPrivacyPolicyUrl(String privacyPolicyUrl) { this.privacyPolicyUrl = privacyPolicyUrl; }
    public boolean isKeepAllDataOffline() { return keepAllDataOffline; }
    public void setKeepAllDataOffline(boolean keepAllDataOffline) { this.keepAllDataOffline = keepAllDataOffline; }
    public String getEntitlementsLoginDescription() { return entitlementsLoginDescription; }
    public void setEntitlementsLoginDescription(String entitlementsLoginDescription) { this.entitlementsLoginDescription = entitlementsLoginDescription; }
    public String getEntitlementsLogoutDescription() { return entitlementsLogoutDescription; }
    public void setEntitlementsLogoutDescription(String entitlementsLogoutDescription) { this.entitlementsLogoutDescription = entitlementsLogoutDescription; }
    public String getSearchCellStyleId() { return searchCellStyleId; }
    public void setSearchCellStyleId(String searchCellStyleId) { this.searchCellStyleId = searchCellStyleId; }
    public String getSearchCollectionStyleId() { return searchCollectionStyleId; }
    public void setSearchCollectionStyleId(String searchCollectionStyleId) { this.searchCollectionStyleId = searchCollectionStyleId; }
    public boolean isUseHamburgerMenu() { return useHamburgerMenu; }
    public void setUseHamburgerMenu(boolean useHamburgerMenu) { this.useHamburgerMenu = useHamburgerMenu; }
    public float getHamburgerMenuWidth() { return hamburgerMenuWidth; }
    public void setHamburgerMenuWidth(float hamburgerMenuWidth) { this.hamburgerMenuWidth = hamburgerMenuWidth; }
    public float getHamburgerMenuHeight() { return hamburgerMenuHeight; }
    public void setHamburgerMenuHeight(float hamburgerMenuHeight) { this.hamburgerMenuHeight = hamburgerMenuHeight; }
    public String getOwner() { return owner; }
    public void setOwner(String owner) { this.owner = owner; }

    /**
     * Returns 0 because only strings, ints, floats and Serializables are written, so there are no
     * file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 42 fields in declaration order. TWXProject(Parcel) must read them back in exactly
     * this sequence, or every later field is read from the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(titleFontId);
        // Each boolean is written as an int, 1 or 0. The reader turns any non-zero int back into
        // true.
        dest.writeInt(favourite ? 1 : 0);
        // Dates go through writeSerializable, which also accepts null, so a project with no last
        // visit comes back with null.
        dest.writeSerializable(lastVisit);
        dest.writeString(lastRecievedUri);
        dest.writeString(name);
        dest.writeString(mode);
        dest.writeString(jsonEtag);
        dest.writeString(resourceEtag);
        dest.writeString(title);
        dest.writeString(subscriptionType);
        dest.writeString(summary);
        dest.writeString(logoUrl);
        dest.writeString(navBarForegroundColor);
        dest.writeString(navBarBackgroundColor);
        dest.writeString(navBarTintColor);
        dest.writeString(appTintColor);
        dest.writeString(supportEmail);
        dest.writeInt(promptForAppStoreRating ? 1 : 0);
        dest.writeInt(allowSocialSharing ? 1 : 0);
        dest.writeString(googleAnalyticsKey);
        dest.writeSerializable(nextFullReload);
        dest.writeString(supportedOrientations);
        dest.writeString(entitlementsUrl);
        dest.writeString(entitlementsUrlStyle);
        dest.writeInt(entitlementsAutoLogout ? 1 : 0);
        dest.writeString(entitlementsLoginTitle);
        dest.writeString(entitlementsLogoutTitle);
        dest.writeString(entitlementToken);
        // The float must stay at this position, between the token string and the offline-mode int,
        // to match readFloat in the constructor.
        dest.writeFloat(titleFontSize);
        dest.writeInt(offlineMode ? 1 : 0);
        dest.writeString(privacyPolicyButtonTitle);
        dest.writeString(privacyPolicyUrl);
        dest.writeInt(keepAllDataOffline ? 1 : 0);
        dest.writeString(entitlementsLoginDescription);
        dest.writeString(entitlementsLogoutDescription);
        dest.writeString(searchCellStyleId);
        dest.writeString(searchCollectionStyleId);
        dest.writeInt(useHamburgerMenu ? 1 : 0);
        dest.writeFloat(hamburgerMenuWidth);
        dest.writeFloat(hamburgerMenuHeight);
        // The owner is the last field written. Any new field appended after it must also be read
        // last.
        dest.writeString(owner);
    }

    @Ignore
    protected TWXProject(Parcel in) {
        id = in.readString();
        titleFontId = in.readString();
        favourite = in.readInt() != 0;
        // Casts the Serializable back to Date. If the read order drifted, this cast would meet a
        // different value and fail.
        lastVisit = (Date) in.readSerializable();
        lastRecievedUri = in.readString();
        name = in.readString();
        mode = in.readString();
        jsonEtag = in.readString();
        resourceEtag = in.readString();
        title = in.readString();
        subscriptionType = in.readString();
        summary = in.readString();
        logoUrl = in.readString();
        navBarForegroundColor = in.readString();
        navBarBackgroundColor = in.readString();
        navBarTintColor = in.readString();
        appTintColor = in.readString();
        supportEmail = in.readString();
        promptForAppStoreRating = in.readInt() != 0;
        allowSocialSharing = in.readInt() != 0;
        googleAnalyticsKey = in.readString();
        // This read must stay in the same slot as writeSerializable(nextFullReload) in
        // writeToParcel.
        nextFullReload = (Date) in.readSerializable();
        supportedOrientations = in.readString();
        entitlementsUrl = in.readString();
        entitlementsUrlStyle = in.readString();
        entitlementsAutoLogout = in.readInt() != 0;
        entitlementsLoginTitle = in.readString();
        entitlementsLogoutTitle = in.readString();
        entitlementToken = in.readString();
        // The reader is at the matching float slot only if all preceding reads kept the writer's
        // order.
        titleFontSize = in.readFloat();
        offlineMode = in.readInt() != 0;
        privacyPolicyButtonTitle = in.readString();
        privacyPolicyUrl = in.readString();
        keepAllDataOffline = in.readInt() != 0;
        entitlementsLoginDescription = in.readString();
        entitlementsLogoutDescription = in.readString();
        searchCellStyleId = in.readString();
        searchCollectionStyleId = in.readString();
        useHamburgerMenu = in.readInt() != 0;
        hamburgerMenuWidth = in.readFloat();
        hamburgerMenuHeight = in.readFloat();
        // Reads the last value written. After this the parcel holds nothing more from this object.
        owner = in.readString();
    }

    /**
     * Android looks up a public static field named CREATOR to rebuild a Parcelable, for example
     * from Intent extras, so the name cannot change.
     */
    public static final Creator<TWXProject> CREATOR = new Creator<TWXProject>() {
        @Override
        public TWXProject createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, which does the reading.
            return new TWXProject(in);
        }

        @Override
        public TWXProject[] newArray(int size) {
            // Returns an array of the given size whose slots are all null, for Parcel's array
            // reading.
            return new TWXProject[size];
        }
    };
}
