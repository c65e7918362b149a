/*
 * Logs the PDF exceptions raised for one content item, with the item id and the project id. It
 * also carries its project and item through a Parcel so it can be rebuilt after crossing a
 * component boundary. writeToParcel writes project then item, and the private constructor reads
 * them back in that same order. CREATOR is what Android's Parcelable machinery calls to rebuild
 * it.
 */
package com.allalin.articlelibrary.ui.detail.article.pdf;

import android.os.Parcel;

import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.pdflibrary.handler.TWXPdfIHandler;
import com.foxit.sdk.PDFException;

/**
 * Receives the PDF errors of a pdf shown inside an article and logs them with the item they
 * belong to. Parcelable, since it travels inside the pdf reader options.
 */
public class TWXPdfHandler implements TWXPdfIHandler {

    private final TWXProject project;
    private final TWXContentItem contentItem;

    public TWXPdfHandler(TWXProject project, TWXContentItem contentItem) {
        this.project = project;
        this.contentItem = contentItem;
    }

    private TWXPdfHandler(Parcel in) {
        // The order must match writeToParcel; each object is read with its own class loader so its
        // class can be resolved.
        project = in.readParcelable(TWXProject.class.getClassLoader());
        contentItem = in.readParcelable(TWXContentItem.class.getClassLoader());
    }

    @Override
    public void onPDFException(PDFException e, Object extra) {
        // The extra argument is not used; only the two ids go into the message, with the exception
        // attached.
        TWXLogger.error("PDF error in " + contentItem.getId() + " of project " + project.getId(), e);
    }

    @Override
    public int describeContents() {
        // Reports no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(project, flags);
        dest.writeParcelable(contentItem, flags);
    }

    public static final Creator<TWXPdfHandler> CREATOR = new Creator<TWXPdfHandler>() {
        @Override
        public TWXPdfHandler createFromParcel(Parcel in) {
            return new TWXPdfHandler(in);
        }

        @Override
        public TWXPdfHandler[] newArray(int size) {
            return new TWXPdfHandler[size];
        }
    };
}
