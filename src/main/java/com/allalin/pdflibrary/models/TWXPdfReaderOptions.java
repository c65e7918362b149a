/*
 * Holds the display settings and the lazily loaded document for one PDF reader session, and
 * carries them between Android components as a Parcelable. The public constructor takes the path,
 * title and password and fills the colours from app resources. A later getDoc call reads the file,
 * opens it with the stored password, and fills in the title and two-up mode if they were not
 * given. The cached document is never written to the parcel, so a rebuilt copy, or the same
 * instance after writeToParcel, loads it again on its next getDoc call. getTitle and isTwoUp throw
 * until their values are known.
 */
package com.allalin.pdflibrary.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;

import com.foxit.sdk.PDFException;
import com.foxit.sdk.common.Progressive;
import com.foxit.sdk.pdf.PDFDoc;
import com.allalin.pdflibrary.R;
import com.allalin.pdflibrary.handler.TWXPdfIHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class TWXPdfReaderOptions implements Parcelable {
    /**
     * The only source initDoc reads; a null path or a missing file leaves no document loaded.
     */
    private final String path;

    private String title;

    private boolean toolbarVisible = true;
    private int toolbarColor;
    private int toolbarTextColor;
    private int toolbarIconTintColor;
    private boolean toolbarSearchButtonVisible = true;
    private boolean toolbarShareButtonVisible = true;
    private boolean toolbarOverviewButtonVisible = true;
    private boolean toolbarTableOfContentVisibe = true;
    private int backgroundColor;
    private int focusBackground;
    private String password;
    /**
     * Three states: null means not yet known, and getDoc or initDoc replaces it with the
     * document's optimal view mode.
     */
    private Boolean isTwoUp;
    private int page;
    private float titleSize;
    private String titleTypefacePath;

    /**
     * Not parcelled, so an unparcelled copy reports true until getDoc runs and sets the real
     * outcome.
     */
    private boolean docInited = true;

    private TWXPdfIHandler handler;

    /**
     * Cached loaded document, shared by getDoc, cleanDoc and initDoc; null means the next getDoc
     * loads it again.
     */
    private TWXPdfContainer doc;
    private boolean showBackButton = true;

    /**
     * Toolbar text and icon tint both start from the same colour resource; page and titleSize
     * start at 0, and isTwoUp stays null until a document is loaded.
     */
    public TWXPdfReaderOptions(Context ctx, String path, String title, String password) {
        this.path = path;
        this.title = title;
        this.password = password;

        this.toolbarColor = ContextCompat.getColor(ctx, R.color.toolbarColor);
        this.backgroundColor = ContextCompat.getColor(ctx, R.color.background);
        this.focusBackground = ContextCompat.getColor(ctx, R.color.focusColor);
        this.toolbarTextColor = ContextCompat.getColor(ctx, R.color.textToolbar);
        this.toolbarIconTintColor = ContextCompat.getColor(ctx, R.color.textToolbar);
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them, or every later value is
     * misread.
     */
    private TWXPdfReaderOptions(Parcel in) {
        this.path = in.readString();
        this.title = in.readString();

        this.toolbarVisible = in.readByte() != 0;
        this.toolbarColor = in.readInt();
        this.toolbarTextColor = in.readInt();
        this.toolbarIconTintColor = in.readInt();
        this.toolbarSearchButtonVisible = in.readByte() != 0;
        this.toolbarShareButtonVisible = in.readByte() != 0;
        this.toolbarOverviewButtonVisible = in.readByte() != 0;
        this.toolbarTableOfContentVisibe = in.readByte() != 0;
        this.backgroundColor = in.readInt();
        byte tmpIsTwoUp = in.readByte();
        // Byte 0 gives null, 1 gives true, and 2 (or any other value) gives false.
        this.isTwoUp = tmpIsTwoUp == 0 ? null : tmpIsTwoUp == 1;
        this.password = in.readString();
        this.focusBackground = in.readInt();
        this.page = in.readInt();
        this.titleSize = in.readFloat();
        this.titleTypefacePath = in.readString();
        this.handler = in.readParcelable(TWXPdfIHandler.class.getClassLoader());
        this.showBackButton = in.readByte() == 0x01;
    }

    /**
     * Booleans are written as single bytes of 1 or 0, and isTwoUp as one byte using the null, true
     * and false encoding that the Parcel constructor decodes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeString(this.title);
        if (this.toolbarVisible)
            dest.writeByte((byte) 1);
        else
            dest.writeByte((byte) 0);
        dest.writeInt(this.toolbarColor);
        dest.writeInt(this.toolbarTextColor);
        dest.writeInt(this.toolbarIconTintColor);
        if (this.toolbarSearchButtonVisible)
            dest.writeByte((byte) 1);
        else dest.writeByte((byte) 0);
        if (this.toolbarShareButtonVisible)
            dest.writeByte((byte) 1);
        else dest.writeByte((byte) 0);
        if (this.toolbarOverviewButtonVisible)
            dest.writeByte((byte) 1);
        else dest.writeByte((byte) 0);

        if (this.toolbarTableOfContentVisibe)
            dest.writeByte((byte) 1);
        else dest.writeByte((byte) 0);

        dest.writeInt(this.backgroundColor);
        if (this.isTwoUp == null)
            dest.writeByte((byte) 0);
        else if (this.isTwoUp)
            dest.writeByte((byte) 1);
        else
            dest.writeByte((byte) 2);
        dest.writeString(this.password);
        dest.writeInt(this.focusBackground);
        dest.writeInt(this.page);
        dest.writeFloat(this.titleSize);
        dest.writeString(this.titleTypefacePath);
        dest.writeParcelable(this.handler, flags);
        if (this.showBackButton)
            dest.writeByte((byte) 1);
        else
            dest.writeByte((byte) 0);
        // Writing drops the cached document, so this instance also reloads it from the path on its
        // next getDoc call.
        doc = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TWXPdfReaderOptions> CREATOR = new Parcelable.Creator<TWXPdfReaderOptions>() {
        @Override
        public TWXPdfReaderOptions createFromParcel(Parcel source) {
            return new TWXPdfReaderOptions(source);
        }

        @Override
        public TWXPdfReaderOptions[] newArray(int size) {
            return new TWXPdfReaderOptions[size];
        }
    };

    /**
     * Forces a reload: it clears the cache and returns whatever getDoc loads next, which may be
     * null.
     */
    public PDFDoc cleanDoc() {
        doc = null;
        return getDoc();
    }

    /**
     * Loads only when nothing is cached. A PDFException goes to the handler if one is set, and an
     * IOException is only printed; either way docInited becomes false and null is returned. Title
     * and two-up mode are derived only after a successful load.
     */
    public PDFDoc getDoc() {
        if (doc == null) {
            try {
                docInited = initDoc();
            } catch (PDFException e) {
                docInited = false;
                doc = null;
                if (getHandler() != null)
                    getHandler().onPDFException(e, null);
            } catch (IOException e) {
                docInited = false;
                doc = null;
                e.printStackTrace();
            }

            try {
                // A title given to the constructor or setTitle is kept; only a null one is taken
                // from the document.
                if(title == null && docInited) {
                    //Add the doc title
                    title = TWXPdfDocHelper.getTitle(doc.getDoc(), path);
                }

                if(isTwoUp == null && docInited) {
                    //Get the doc optimal view mode
                    isTwoUp = (TWXPdfDocHelper.getOptimalViewMode(doc.getDoc()) == 1);
                }
            } catch (PDFException e) {
                if (handler != null)
                    handler.onPDFException(e, null);
            }
        }
        return doc == null ? null : doc.getDoc();
    }

    /**
     * Throws until the two-up mode is known, from a parcel or from a successful getDoc call.
     */
    public boolean isTwoUp(){
        if (this.isTwoUp == null)
            throw new RuntimeException("INITIALIZE DOC before getting the thow up");
        else
            return this.isTwoUp.booleanValue();
    }

    /**
     * Returns false when there is no path or no file, or when the progressive load ends in
     * e_Error.
     */
    private boolean initDoc() throws PDFException, IOException {
        if (path == null)
            return false;
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        // The whole file is read into memory and handed to the container with its path.
        byte[] bytes = new byte[(int) file.length()];
        try (BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file))) {
            buf.read(bytes, 0, bytes.length);
        }
        // Loading is skipped for an empty document, but the two-up mode below is still computed.
        if (!(doc = new TWXPdfContainer(bytes, path)).getDoc().isEmpty()) {
            Progressive pro = doc.getDoc().startLoad(password.getBytes(), false, null);
            // keep resuming while the load reports e_ToBeContinued; e_Error means it failed, and the
            // unloaded document is dropped so getDoc returns null and loads again on its next call
            int state = Progressive.e_ToBeContinued;
            while (state == Progressive.e_ToBeContinued) {
                state = pro.resume();
            }
            if (state == Progressive.e_Error) {
                doc = null;
                return false;
            }
        }
        // A view mode of 1 means two-up; any other value means single page.
        isTwoUp = (TWXPdfDocHelper.getOptimalViewMode(doc.getDoc()) == 1);
        return true;
    }

    public String getPath() {
        return path;
    }

    /**
     * Throws while the title is null, that is, until one is given or getDoc derives it.
     */
    public String getTitle() {
        if(this.title == null)
            throw new RuntimeException("First initialize the doc before getting the title");
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public TWXPdfIHandler getHandler() {
        return handler;
    }

    public void setHandler(TWXPdfIHandler handler) {
        this.handler = handler;
    }

    /*TOOLBAR OPTIONS*/
    public boolean isToolbarVisible() {
        return toolbarVisible;
    }

    public void setToolbarVisible(boolean toolbarVisible) {
        this.toolbarVisible = toolbarVisible;
    }

    public int getToolbarColor() {
        return toolbarColor;
    }

    public void setToolbarColor(int toolbarColor) {
        this.toolbarColor = toolbarColor;
    }

    public boolean isToolbarSearchButtonVisible() {
        return toolbarSearchButtonVisible;
    }

    public void setToolbarSearchButtonVisible(boolean toolbarSearchButtonVisible) {
        this.toolbarSearchButtonVisible = toolbarSearchButtonVisible;
    }

    public boolean isToolbarShareButtonVisible() {
        return toolbarShareButtonVisible;
    }

    public void setToolbarShareButtonVisible(boolean toolbarShareButtonVisible) {
        this.toolbarShareButtonVisible = toolbarShareButtonVisible;
    }

    public boolean isToolbarOverviewButtonVisible() {
        return toolbarOverviewButtonVisible;
    }

    public void setToolbarOverviewButtonVisible(boolean toolbarOverviewButtonVisible) {
        this.toolbarOverviewButtonVisible = toolbarOverviewButtonVisible;
    }

    public boolean isToolbarTableOfContentVisibe() {
        return toolbarTableOfContentVisibe;
    }

    public void setToolbarTableOfContentVisibe(boolean toolbarTableOfContentVisibe) {
        this.toolbarTableOfContentVisibe = toolbarTableOfContentVisibe;
    }
    /*END TOOLBAR OPTIONS*/

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getFocusBackground() {
        return focusBackground;
    }

    public void setFocusBackground(int focusBackground) {
        this.focusBackground = focusBackground;
    }

    public int getToolbarTextColor() {
        return toolbarTextColor;
    }

    public void setToolbarTextColor(int toolbarTextColor) {
        this.toolbarTextColor = toolbarTextColor;
    }

    public String getPassword() {
        return password;
    }

    public int getToolbarIconTintColor() {
        return toolbarIconTintColor;
    }

    public void setToolbarIconTintColor(int toolbarIconTintColor) {
        this.toolbarIconTintColor = toolbarIconTintColor;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Stays true until a getDoc call fails to load the document.
     */
    public boolean isDocInited() {
        return docInited;
    }

    public float getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(float titleSize) {
        this.titleSize = titleSize;
    }

    public String getTitleTypefacePath() {
        return titleTypefacePath;
    }

    public void setTitleTypefacePath(String titleTypefacePath) {
        this.titleTypefacePath = titleTypefacePath;
    }

    public void setShowBackButton(boolean showBackButton){
        this.showBackButton = showBackButton;
    }

    public boolean showBackButton() {
        return this.showBackButton;
    }
}
