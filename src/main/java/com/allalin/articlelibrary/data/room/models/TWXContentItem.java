/*
 * Models one content item as a Room row of "content_items", a JSON object read by Gson and a
 * Parcel, and also sets where its downloaded content sits on disk. The path methods build on each
 * other. localFolder joins the root from TWXFileKit with the item id, and localPath adds the
 * version folder. localTempPath, zipPath and localURL all derive from localPath, so isDownloaded
 * and updateDiskUsage see the same layout. The content type string decides which of these paths
 * applies and whether the item is packaged. Image lookups read the image library map, and the
 * parcel methods copy every field in one shared sequence.
 */
package com.allalin.articlelibrary.data.room.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.allalin.articlelibrary.kits.TWXFileKit;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.Date;
import java.util.Map;

/**
 * One entry of a collection: an article, PDF, image, movie, web link or collection link.
 * Downloaded content lives in {@link #localFolder}: article zips are unzipped into
 * {@code v<content_version>/}, single files (pdf, image, movie) are stored as
 * {@code v<content_version>.<content_type>}.
 */
@Entity(tableName = "content_items")
public class TWXContentItem implements Parcelable {

    /**
     * NOT NULL primary key. It is also the name of the item's folder under the local root, so
     * changing it changes where localFolder looks.
     */
    @PrimaryKey @NonNull @ColumnInfo(name = "id") @SerializedName("id") private String id;
    @ColumnInfo(name = "project_id") @SerializedName("project_id") private String projectId;
    @ColumnInfo(name = "collection_id") @SerializedName("collection_id") private String collectionId;
    @ColumnInfo(name = "cell_style_id") @SerializedName("cell_style_id") private String cellStyleId;
    /**
     * When non-empty, getTargetId returns this in place of id.
     */
    @ColumnInfo(name = "target_content_item_id") @SerializedName("target_content_item_id") private String targetContentItemId;
    @ColumnInfo(name = "target_collection_id") @SerializedName("target_collection_id") private String targetCollectionId;
    @ColumnInfo(name = "name") @SerializedName("name") private String name;
    @ColumnInfo(name = "title") @SerializedName("title") private String title;
    @ColumnInfo(name = "article_url") @SerializedName("article_url") private String articleUrl;
    @ColumnInfo(name = "sharing_text") @SerializedName("sharing_text") private String sharingText;
    /**
     * Primitive, unlike the collection's boxed flag: a missing is_free in the JSON leaves false,
     * so such an item is not purchased.
     */
    @ColumnInfo(name = "is_free") @SerializedName("is_free") private boolean free;
    @ColumnInfo(name = "is_most_recent") @SerializedName("is_most_recent") private boolean mostRecent;
    @ColumnInfo(name = "product_identifier") @SerializedName("product_identifier") private String productIdentifier;
    @ColumnInfo(name = "content_size") @SerializedName("content_size") private long contentSize;
    /**
     * Part of every local path: a new value points localPath at a different v folder. Any other
     * version folders left inside localFolder still count in diskUsage.
     */
    @ColumnInfo(name = "content_version") @SerializedName("content_version") private long contentVersion;
    @ColumnInfo(name = "last_visit") @SerializedName("last_visit") private Date lastVisit;
    @ColumnInfo(name = "show_in_toc") @SerializedName("show_in_toc") private boolean showInToc;
    @ColumnInfo(name = "show_in_browse") @SerializedName("show_in_browse") private boolean showInBrowse;
    @ColumnInfo(name = "show_in_detail") @SerializedName("show_in_detail") private boolean showInDetail;
    @ColumnInfo(name = "has_content") @SerializedName("has_content") private boolean hasContent;
    @ColumnInfo(name = "content_data") @SerializedName("content_data") private String contentData;
    @ColumnInfo(name = "content_url_string") @SerializedName("content_url_string") private String contentUrlString;
    /**
     * The values this class recognises are article, indesign-article, embedded-webviewer, pdf,
     * image and movie. Comparisons are exact and case-sensitive, so any other value, or null,
     * matches none of them.
     */
    @ColumnInfo(name = "content_type") @SerializedName("content_type") private String contentType;
    @ColumnInfo(name = "content_template") @SerializedName("content_template") private String contentTemplate;
    @ColumnInfo(name = "text_library") @SerializedName("text_library") private Map<String, String> textLibrary;
    /**
     * Maps keys such as "cover" to an image location. A value starting with "/" is treated as a
     * local path by getImage, and anything else is returned unchanged.
     */
    @ColumnInfo(name = "image_library") @SerializedName("image_library") private Map<String, String> imageLibrary;
    /**
     * Bytes on disk under localFolder. Only updateDiskUsage or the setter fill it; it is not
     * derived from contentSize.
     */
    @ColumnInfo(name = "disk_usage") @SerializedName("disk_usage") private long diskUsage;
    @ColumnInfo(name = "sort_order") @SerializedName("sort_order") private long sortOrder;
    @ColumnInfo(name = "purchase_title") @SerializedName("purchase_title") private String purchaseTitle;
    @ColumnInfo(name = "purchase_info") @SerializedName("purchase_info") private String purchaseInfo;

    public TWXContentItem() {
    }

    /** The linked content item, or this item itself. */
    public String getTargetId() {
        // TextUtils.isEmpty treats null and "" alike, so either falls back to this item's own id.
        // For example, target "" with id "a1" gives "a1".
        return TextUtils.isEmpty(targetContentItemId) ? id : targetContentItemId;
    }

    /** Zip archives, unzipped into localPath. */
    private boolean isArchive() {
        // indesign-article counts as an archive here, which is why localURL checks for it before
        // calling this.
        return "article".equals(contentType) || "indesign-article".equals(contentType) || "embedded-webviewer".equals(contentType);
    }

    /** Content that is downloaded to disk rather than only linked (movies are streamed). */
    public boolean isPackaged() {
        // Movies are left out, so isPackaged is false for them even though localURL still points
        // movie items at zipPath.
        return isArchive() || "pdf".equals(contentType) || "image".equals(contentType);
    }

    public String localFolder(Context context) {
        // For example, id "a1" gives <root>/a1, where <root> is whatever TWXFileKit.localPath
        // returns.
        return TWXFileKit.localPath(context) + File.separator + id;
    }

    /** The unzipped archive. */
    public String localPath(Context context) {
        // With contentVersion 3 this yields <root>/a1/v3; the version is written as a plain
        // decimal number.
        return localFolder(context) + File.separator + "v" + contentVersion;
    }

    /** The partial download. */
    public String localTempPath(Context context) {
        // Gives <root>/a1/v3.download, which sits beside the version folder rather than inside it,
        // so a half-finished download never sits at the path localURL returns.
        return localPath(context) + ".download";
    }

    /** The single stored file of a pdf, image or movie. */
    public String zipPath(Context context) {
        // Appends the raw type as the extension, for example <root>/a1/v3.pdf for a pdf at version
        // 3. A null type makes the path end in ".null".
        return localPath(context) + "." + contentType;
    }

    /**
     * The file to open: publication.json of an InDesign article, index.html of an HTML article or
     * embedded web viewer, the stored file of a pdf, image or movie; null for other types.
     */
    public String localURL(Context context) {
        // Checked first because isArchive also accepts indesign-article. Moving this check below
        // would send InDesign items to index.html.
        if ("indesign-article".equals(contentType)) {
            return localPath(context) + File.separator + "publication.json";
        } else if (isArchive()) {
            return localPath(context) + File.separator + "index.html";
        } else if ("pdf".equals(contentType) || "image".equals(contentType) || "movie".equals(contentType)) {
            // For example, an image at version 2 opens <root>/a1/v2.image, with the type itself as
            // the extension.
            return zipPath(context);
        }
        // Reached for every other type, including null and unknown values.
        return null;
    }

    public boolean isDownloaded(Context context) {
        // Only the entry file is checked, not the whole archive, so an archive counts as
        // downloaded once its index.html or publication.json exists.
        String url = localURL(context);
        // A null URL gives false without touching the disk.
        return url != null && new File(url).exists();
    }

    public void updateDiskUsage(Context context) {
        // Measures the whole item folder, so every version folder and any .download leftovers in
        // it are included; a missing folder gives 0.
        diskUsage = sizeOf(new File(localFolder(context)));
    }

    private static long sizeOf(File file) {
        // listFiles returns null for a plain file, a path that does not exist or an I/O error.
        // length() then gives the file size, or 0 when the file is absent.
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        // A directory adds only the sum of its children, not its own entry size. For example, a
        // folder holding files of 10 and 20 bytes yields 30.
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    /** A message when the item cannot be shown, or null. */
    public String validationErrors(Context context) {
        // The context is not read; only hasContent decides. For id "a1" the message is "Content
        // item a1 has no content".
        return hasContent ? null : "Content item " + id + " has no content";
    }

    /** Items without a content type are plain labels and do not react to taps. */
    public boolean isHighlightable() {
        // Both null and "" make the item not highlightable.
        return !TextUtils.isEmpty(contentType);
    }

    /**
     * No purchase state is stored locally, so only a free item counts as purchased; a paid one
     * is never passed here by default.
     */
    public boolean isPurchased(Context context) {
        // The context is not read; the stored is_free flag is returned as it is.
        return free;
    }

    public boolean hasImage(String key) {
        // False when the library is null, the key is missing or its value is empty.
        return imageLibrary != null && !TextUtils.isEmpty(imageLibrary.get(key));
    }

    /**
     * The image stored under key in the image library, ready for Picasso (a local path gets
     * "file://"); "" when there is none. The same URL is used online and offline, so images
     * cached by the offline download are found again; the view size is not used.
     */
    public String getImage(String key, boolean online, int width, int height) {
        if (!hasImage(key)) {
            // Returns "" rather than null, unlike getCoverImageUrl.
            return "";
        }
        String image = imageLibrary.get(key);
        return image.startsWith("/") ? "file://" + image : image;
    }

    /** The "cover" image, or null. */
    public String getCoverImageUrl(boolean online, int width, int height) {
        // Because hasImage is checked first, callers get null for a missing cover and never the ""
        // that getImage would return.
        return hasImage("cover") ? getImage("cover", online, width, height) : null;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getProjectId() { return projectId; }
    public void setProjectId(String projectId) { this.projectId = projectId; }
    public String getCollectionId() { return collectionId; }
    public void setCollectionId(String collectionId) { this.collectionId = collectionId; }
    public String getCellStyleId() { return cellStyleId; }
    public void setCellStyleId(String cellStyleId) { this.cellStyleId = cellStyleId; }
    public String getTargetContentItemId() { return targetContentItemId; }
    public void setTargetContentItemId(String targetContentItemId) { this.targetContentItemId = targetContentItemId; }
    public String getTargetCollectionId() { return targetCollectionId; }
    public void setTargetCollectionId(String targetCollectionId) { this.targetCollectionId = targetCollectionId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getArticleUrl() { return articleUrl; }
    public void setArticleUrl(String articleUrl) { this.articleUrl = articleUrl; }
    public String getSharingText() { return sharingText; }
    public void setSharingText(String sharingText) { this.sharingText = sharingText; }
    public boolean isFree() { return free; }
    public void setFree(boolean free) { this.free = free; }
    public boolean isMostRecent() { return mostRecent; }
    public void setMostRecent(boolean mostRecent) { this.mostRecent = mostRecent; }
    public String getProductIdentifier() { return productIdentifier; }
    public void setProductIdentifier(String productIdentifier) { this.productIdentifier = productIdentifier; }
    public long getContentSize() { return contentSize; }
    public void setContentSize(long contentSize) { this.contentSize = contentSize; }
    public long getContentVersion() { return contentVersion; }
    public void setContentVersion(long contentVersion) { this.contentVersion = contentVersion; }
    public Date getLastVisit() { return lastVisit; }
    public void setLastVisit(Date lastVisit) { this.lastVisit = lastVisit; }
    public boolean isShowInToc() { return showInToc; }
    public void setShowInToc(boolean showInToc) { this.showInToc = showInToc; }
    public boolean isShowInBrowse() { return showInBrowse; }
    public void setShowInBrowse(boolean showInBrowse) { this.showInBrowse = showInBrowse; }
    public boolean isShowInDetail() { return showInDetail; }
    public void setShowInDetail(boolean showInDetail) { this.showInDetail = showInDetail; }
    public boolean isHasContent() { return hasContent; }
    public void setHasContent(boolean hasContent) { this.hasContent = hasContent; }
    public String getContentData() { return contentData; }
    public void setContentData(String contentData) { this.contentData = contentData; }
    public String getContentUrlString() { return contentUrlString; }
    public void setContentUrlString(String contentUrlString) { this.contentUrlString = contentUrlString; }
    public String getContentType() { return contentType; }
    public void setContentType(String contentType) { this.contentType = contentType; }
    public String getContentTemplate() { return contentTemplate; }
    public void setContentTemplate(String contentTemplate) { this.contentTemplate = contentTemplate; }
    public Map<String, String> getTextLibrary() { return textLibrary; }
    public void setTextLibrary(Map<String, String> textLibrary) { this.textLibrary = textLibrary; }
    public Map<String, String> getImageLibrary() { return imageLibrary; }
    public void setImageLibrary(Map<String, String> imageLibrary) { this.imageLibrary = imageLibrary; }
    public long getDiskUsage() { return diskUsage; }
    public void setDiskUsage(long diskUsage) { this.diskUsage = diskUsage; }
    public long getSortOrder() { return sortOrder; }
    public void setSortOrder(long sortOrder) { this.sortOrder = sortOrder; }
    public String getPurchaseTitle() { return purchaseTitle; }
    public void setPurchaseTitle(String purchaseTitle) { this.purchaseTitle = purchaseTitle; }
    public String getPurchaseInfo() { return purchaseInfo; }
    public void setPurchaseInfo(String purchaseInfo) { this.purchaseInfo = purchaseInfo; }

    @Override
    public int describeContents() {
        // No file descriptors are written into the Parcel, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes must follow exactly the read order in the Parcel constructor. Because the types
        // are mixed, one skipped or swapped field misaligns every later read.
        dest.writeString(id);
        dest.writeString(projectId);
        dest.writeString(collectionId);
        dest.writeString(cellStyleId);
        dest.writeString(targetContentItemId);
        dest.writeString(targetCollectionId);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(articleUrl);
        dest.writeString(sharingText);
        dest.writeInt(free ? 1 : 0);
        dest.writeInt(mostRecent ? 1 : 0);
        dest.writeString(productIdentifier);
        dest.writeLong(contentSize);
        dest.writeLong(contentVersion);
        // writeSerializable also accepts a null Date, which readSerializable returns as null.
        dest.writeSerializable(lastVisit);
        dest.writeInt(showInToc ? 1 : 0);
        dest.writeInt(showInBrowse ? 1 : 0);
        dest.writeInt(showInDetail ? 1 : 0);
        dest.writeInt(hasContent ? 1 : 0);
        dest.writeString(contentData);
        dest.writeString(contentUrlString);
        dest.writeString(contentType);
        dest.writeString(contentTemplate);
        // writeMap also encodes a null map, which readHashMap turns back into null. A non-null map
        // comes back as a HashMap, whatever Map type was written.
        dest.writeMap(textLibrary);
        dest.writeMap(imageLibrary);
        dest.writeLong(diskUsage);
        dest.writeLong(sortOrder);
        dest.writeString(purchaseTitle);
        dest.writeString(purchaseInfo);
    }

    @Ignore
    protected TWXContentItem(Parcel in) {
        id = in.readString();
        projectId = in.readString();
        collectionId = in.readString();
        cellStyleId = in.readString();
        targetContentItemId = in.readString();
        targetCollectionId = in.readString();
        name = in.readString();
        title = in.readString();
        articleUrl = in.readString();
        sharingText = in.readString();
        free = in.readInt() != 0;
        mostRecent = in.readInt() != 0;
        productIdentifier = in.readString();
        contentSize = in.readLong();
        contentVersion = in.readLong();
        lastVisit = (Date) in.readSerializable();
        showInToc = in.readInt() != 0;
        showInBrowse = in.readInt() != 0;
        showInDetail = in.readInt() != 0;
        hasContent = in.readInt() != 0;
        contentData = in.readString();
        contentUrlString = in.readString();
        contentType = in.readString();
        contentTemplate = in.readString();
        // readHashMap yields a raw HashMap. The assignment to Map<String, String> relies on
        // writeMap having stored only String keys and values.
        textLibrary = in.readHashMap(String.class.getClassLoader());
        imageLibrary = in.readHashMap(String.class.getClassLoader());
        diskUsage = in.readLong();
        sortOrder = in.readLong();
        purchaseTitle = in.readString();
        purchaseInfo = in.readString();
    }

    /**
     * The framework finds this field by its name, so it must stay public, static and called
     * CREATOR.
     */
    public static final Creator<TWXContentItem> CREATOR = new Creator<TWXContentItem>() {
        @Override
        public TWXContentItem createFromParcel(Parcel in) {
            return new TWXContentItem(in);
        }

        @Override
        public TWXContentItem[] newArray(int size) {
            return new TWXContentItem[size];
        }
    };
}
