package com.allalin.articlelibrary.ui.collection.base.viewholders.itemstyle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.download.TWXDownloadManager;
import com.allalin.articlelibrary.data.room.RoomCallback;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXCustomFont;
import com.allalin.articlelibrary.data.room.models.TWXItemStyle;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.room.models.style.TWXBaseLayer;
import com.allalin.articlelibrary.data.room.models.style.TWXColor;
import com.allalin.articlelibrary.data.room.models.style.TWXImageLayer;
import com.allalin.articlelibrary.data.room.models.style.TWXInsets;
import com.allalin.articlelibrary.data.room.models.style.TWXLineLayer;
import com.allalin.articlelibrary.data.room.models.style.TWXTextLayer;
import com.allalin.articlelibrary.data.room.models.style.TWXTextLayout;
import com.allalin.articlelibrary.data.room.models.style.TWXTextLine;
import com.allalin.articlelibrary.data.room.models.style.TWXTextStyle;
import com.allalin.articlelibrary.kits.TWXColorKit;
import com.allalin.articlelibrary.kits.TWXPixelKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.articlelibrary.ui.base.TWXTextView;
import com.allalin.articlelibrary.ui.collection.base.adapter.TWXBaseCollectionAdapter;
import com.allalin.articlelibrary.ui.collection.base.decoration.TWXBorderDrawable;
import com.allalin.articlelibrary.util.categories.TWXString;
import com.allalin.pageslibrary.viewholders.base.TWXBaseViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TWXItemStyleViewHolder extends TWXBaseViewHolder<ConstraintLayout> {
    private final ArrayList<TWXTextView> textViews;
    private final ArrayList<ImageView> iconViews;
    private final ArrayList<ImageView> imageViews;
    private final ArrayList<View> lineViews;
    private final ArrayList<ConstraintLayout> constraintLayouts;
    private LinearLayout centerTopLayout;
    private LinearLayout centerBottomLayout;
    private LinearLayout centerLayout;
    private LinearLayout topLayout;
    private LinearLayout bottomLayout;
    private int textIndex;
    private int iconIndex;
    private int imageIndex;
    private int lineIndex;
    private int constraintIndex;
    private TWXItemStyle previousStyle;
    private final TWXBaseCollectionAdapter.CollectionAdapterListener listener;
    private final ConstraintSet centerSet;
    private final ConstraintSet noCenterSet;
    private final ConstraintSet centerButCenterInvisible;
    private boolean textLayerHasCenter;
    private boolean textLayerHadTop;
    private boolean textLayerHadCenterTop;
    private boolean textLayerHadCenter;
    private boolean textLayerHadCenterBottom;
    private boolean textLayerHadBottom;
    private int lastCenterIndex;
    private boolean prevHadBottom;
    private final String ICON_DOWNLOAD_STATUS = "{icon-download-status}";
    private final String COLLECTION_LINK = "collection-link";
    TWXProject project;

    public TWXItemStyleViewHolder(Context context, final TWXBaseCollectionAdapter.CollectionAdapterListener listener, final ConstraintSet centerSet, final ConstraintSet noCenterSet, final ConstraintSet centerButCenterInvisible, final TWXProject project) {
        super(context, new ConstraintLayout(context));
        this.textViews = new ArrayList<>();
        this.iconViews = new ArrayList<>();
        this.imageViews = new ArrayList<>();
        this.lineViews = new ArrayList<>();
        this.constraintLayouts = new ArrayList<>();
        this.textLayerHasCenter = false;
        this.textLayerHadTop = false;
        this.textLayerHadCenterTop = false;
        this.textLayerHadCenter = false;
        this.textLayerHadCenterBottom = false;
        this.textLayerHadBottom = false;
        this.lastCenterIndex = 0;
        this.prevHadBottom = false;
        this.listener = listener;
        this.centerSet = centerSet;
        this.noCenterSet = noCenterSet;
        this.centerButCenterInvisible = centerButCenterInvisible;
        this.project = project;
    }

    public final void onBind(final TWXContentItem item, final TWXItemStyle itemStyle, final List<TWXCustomFont> customFonts, final boolean debug) {
        this.baseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (TWXItemStyleViewHolder.this.listener != null) {
                    TWXItemStyleViewHolder.this.listener.onContentItemClicked(item);
                }
            }
        });
        this.baseView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View view) {
                if (TWXItemStyleViewHolder.this.listener != null && item != null) {
                    TWXItemStyleViewHolder.this.listener.onContentItemLongClicked(item);
                }
                return true;
            }
        });
        this.baseView.setBackgroundColor(this.toColor(itemStyle.getBackgroundColor(), Color.TRANSPARENT));
        final ConstraintSet constraintSet = new ConstraintSet();
        final boolean sameStyle = itemStyle.equals(this.previousStyle);
        this.onBindPost(item, itemStyle, constraintSet, sameStyle, itemStyle.getTextLayers(), itemStyle.getImageLayers(), itemStyle.getLineLayers(), itemStyle.getStatusLayers(), item.getTextLibrary(), customFonts, debug);
        if (!sameStyle) {
            constraintSet.applyTo(this.baseView);
        }
        this.previousStyle = itemStyle;
    }

    protected void onBindPost(final TWXContentItem item, final TWXItemStyle itemStyle, final ConstraintSet constraintSet, final boolean sameStyle, final List<TWXTextLayer> textLayers, final List<TWXImageLayer> imageLayers, final List<TWXLineLayer> lineLayers, final List<TWXTextLayer> statusLayers, final Map<String, String> textLibrary, final List<TWXCustomFont> customFonts, final boolean debug) {
        this.reset();
        this.cleanUpView(this.textViews, this.textIndex, true);
        this.cleanUpView(this.iconViews, this.iconIndex, true);
        this.onBindTWXImageLayers(imageLayers, sameStyle, item, constraintSet, debug);
        this.onBindTWXTextLayers(item, textLayers, customFonts, sameStyle, textLibrary, constraintSet, debug);
        this.onBindTWXLineLayers(lineLayers, constraintSet, sameStyle);
        this.onBindTWXTextLayers(item, statusLayers, customFonts, sameStyle, textLibrary, constraintSet, debug);
        this.cleanup();
    }

    protected void onBindTWXImageLayers(final List<TWXImageLayer> list, final boolean sameStyle, final TWXContentItem item, final ConstraintSet constraintSet, final boolean debug) {
        if (list != null) {
            for (final TWXImageLayer twxImageLayer : list) {
                this.onBindImageView(sameStyle, twxImageLayer, this.baseView, item, constraintSet, debug);
            }
        }
    }

    protected void onBindTWXTextLayers(final TWXContentItem item, final List<TWXTextLayer> list, final List<TWXCustomFont> customFonts, final boolean sameStyle, final Map<String, String> map, final ConstraintSet constraintSet, final boolean debug) {
        if (list != null) {
            for (final TWXTextLayer twxTextLayer : list) {
                final ConstraintLayout container = this.onBindContainer(sameStyle, twxTextLayer, constraintSet, debug);
                this.textLayerHasCenter = false;
                this.textLayerHadTop = false;
                this.textLayerHadCenterTop = false;
                this.textLayerHadCenter = false;
                this.textLayerHadCenterBottom = false;
                this.textLayerHadBottom = false;
                this.lastCenterIndex = 0;
                this.prevHadBottom = false;
                if (twxTextLayer.getTextLines() != null) {
                    for (int i = 0; i < twxTextLayer.getTextLines().size(); ++i) {
                        final TWXTextLine twxTextLine = twxTextLayer.getTextLines().get(i);
                        if (twxTextLine.getLayout() != null && twxTextLine.getLayout().getCenterVertically()) {
                            this.textLayerHasCenter = true;
                            this.lastCenterIndex = i;
                        }
                    }
                    for (int j = 0; j < twxTextLayer.getTextLines().size(); ++j) {
                        final TWXTextLine twxTextLine = twxTextLayer.getTextLines().get(j);
                        this.onBindTextView(twxTextLine, map, customFonts, j, debug);
                        this.onBindIconView(item, twxTextLine, map, j, debug);
                    }
                    if (this.textLayerHadCenter) {
                        this.centerSet.applyTo(container);
                    }
                    else if (!this.textLayerHadCenterBottom && !this.textLayerHadCenterTop) {
                        this.noCenterSet.applyTo(container);
                    }
                    else {
                        this.centerButCenterInvisible.applyTo(container);
                    }
                    if (!this.textLayerHadCenterTop) {
                        this.centerTopLayout.setVisibility(View.GONE);
                    }
                    if (!this.textLayerHadCenterBottom) {
                        this.centerBottomLayout.setVisibility(View.GONE);
                    }
                    if (!this.textLayerHadBottom) {
                        this.bottomLayout.setVisibility(View.GONE);
                    }
                    if (!this.textLayerHadTop) {
                        this.topLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    protected void onBindTWXLineLayers(final List<TWXLineLayer> list, final ConstraintSet set, final boolean sameStyle) {
        if (list != null) {
            for (final TWXLineLayer twxLineLayer : list) {
                this.onBindLineView(sameStyle, twxLineLayer, this.baseView, set);
            }
        }
    }

    protected void reset() {
        this.textIndex = 0;
        this.imageIndex = 0;
        this.iconIndex = 0;
        this.lineIndex = 0;
        this.constraintIndex = 0;
        this.textLayerHasCenter = false;
        this.textLayerHadTop = false;
        this.textLayerHadCenterTop = false;
        this.textLayerHadCenter = false;
        this.textLayerHadCenterBottom = false;
        this.textLayerHadBottom = false;
        this.lastCenterIndex = 0;
        this.prevHadBottom = false;
    }

    protected void cleanup() {
        this.cleanUpView(this.textViews, this.textIndex, true);
        this.cleanUpView(this.iconViews, this.iconIndex, true);
        this.cleanUpView(this.lineViews, this.lineIndex, true);
        this.cleanUpView(this.imageViews, this.imageIndex, true);
        this.cleanUpView(this.constraintLayouts, this.constraintIndex, false);
    }

    public boolean onUnbind() {
        return false;
    }

    private View onBindLineView(final boolean sameStyle, final TWXLineLayer twxLineLayer, final ConstraintLayout constraintLayout, final ConstraintSet set) {
        View view = null;
        if (twxLineLayer.getLineWidth() > 0.0) {
            if (this.lineIndex < this.lineViews.size()) {
                view = this.lineViews.get(this.lineIndex);
            }
            else {
                view = new View(this.context);
                view.setId(View.generateViewId());
                this.lineViews.add(view);
            }
            if (view.getParent() != null) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
            constraintLayout.addView(view);
            if (!sameStyle) {
                if (twxLineLayer.getLinePosition() != null) {
                    view.setBackground(new TWXBorderDrawable(Color.TRANSPARENT, this.toColor(twxLineLayer.getLineColor(), Color.BLACK), this.toPx(twxLineLayer.getLineWidth()), twxLineLayer.getLinePosition().equals("left"), twxLineLayer.getLinePosition().equals("right"), twxLineLayer.getLinePosition().equals("top"), twxLineLayer.getLinePosition().equals("bottom")));
                }
                else {
                    view.setBackground(new TWXBorderDrawable(Color.TRANSPARENT, this.toColor(twxLineLayer.getLineColor(), Color.BLACK), this.toPx(twxLineLayer.getLineWidth()), false, false, false, false));
                }
                final TWXInsets padding = twxLineLayer.getPadding();
                if (padding != null) {
                    if (padding.getLeft() != null) {
                        set.setMargin(view.getId(), ConstraintSet.START, this.toPx(padding.getLeft()));
                    }
                    if (padding.getRight() != null) {
                        set.setMargin(view.getId(), ConstraintSet.END, this.toPx(padding.getRight()));
                    }
                    if (padding.getBottom() != null) {
                        set.setMargin(view.getId(), ConstraintSet.BOTTOM, this.toPx(padding.getBottom()));
                    }
                    if (padding.getTop() != null) {
                        set.setMargin(view.getId(), ConstraintSet.TOP, this.toPx(padding.getTop()));
                    }
                }
                this.layoutLayer(twxLineLayer, view.getId(), set);
            }
            ++this.lineIndex;
        }
        return view;
    }

    private TWXCustomFont getCustomFont(final String fontId, final List<TWXCustomFont> fonts) {
        if (fonts == null) {
            return null;
        }
        for (final TWXCustomFont twxCustomFont : fonts) {
            if (twxCustomFont.getId().equals(fontId)) {
                return twxCustomFont;
            }
        }
        return null;
    }

    private ImageView onBindImageView(final boolean sameStyle, final TWXImageLayer twxImageLayer, final ConstraintLayout constraintLayout, final TWXContentItem twxContentItem, final ConstraintSet set, final boolean debug) {
        ImageView imageView = null;
        if (twxImageLayer.getImage() != null) {
            if (this.imageIndex < this.imageViews.size()) {
                imageView = this.imageViews.get(this.imageIndex);
            }
            else {
                imageView = new ImageView(this.context);
                imageView.setId(View.generateViewId());
                this.imageViews.add(imageView);
            }
            if (imageView.getParent() != null) {
                ((ConstraintLayout)imageView.getParent()).removeView(imageView);
            }
            constraintLayout.addView(imageView);
            imageView.setImageDrawable(null);
            final ImageView targetView = imageView;
            // Loaded after layout so the view size is known
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    String imageUrl = "";
                    if (twxContentItem.hasImage(twxImageLayer.getImage()) && TWXItemStyleViewHolder.this.project != null) {
                        imageUrl = twxContentItem.getImage(twxImageLayer.getImage(), !TWXItemStyleViewHolder.this.project.isOfflineMode(), targetView.getWidth(), targetView.getHeight());
                    }
                    if (!imageUrl.isEmpty()) {
                        try {
                            final RequestCreator request = Picasso.get().load(imageUrl);
                            final String contentMode = twxImageLayer.getContentMode();
                            switch (contentMode) {
                                case "scaleAspectFill": {
                                    request.centerCrop();
                                    targetView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    break;
                                }
                                case "scaleToFill": {
                                    request.centerInside();
                                    targetView.setScaleType(ImageView.ScaleType.FIT_XY);
                                    break;
                                }
                                case "scaleAspectFit": {
                                    request.centerInside();
                                    targetView.setScaleType(ImageView.ScaleType.CENTER);
                                    break;
                                }
                                default: {
                                    request.centerInside();
                                    targetView.setScaleType(ImageView.ScaleType.CENTER);
                                    break;
                                }
                            }
                            final int width = targetView.getWidth() - targetView.getPaddingLeft() - targetView.getPaddingRight();
                            final int height = targetView.getHeight() - targetView.getPaddingTop() - targetView.getPaddingBottom();
                            if (width > 0 && height > 0) {
                                request.resize(width, height).into(targetView);
                            }
                        }
                        catch (Exception ex) {
                            TWXLogger.error(ex);
                        }
                    }
                }
            });
            if (!sameStyle) {
                if (debug) {
                    imageView.setBackground(this.debugDrawable(this.toColor(twxImageLayer.getBackgroundColor(), Color.TRANSPARENT), Color.BLUE));
                }
                else {
                    imageView.setBackgroundColor(this.toColor(twxImageLayer.getBackgroundColor(), Color.TRANSPARENT));
                }
                if (twxContentItem.getTitle() != null) {
                    imageView.setContentDescription(twxContentItem.getContentType() + " " + twxContentItem.getTitle());
                }
                this.setPadding(imageView, twxImageLayer.getPadding());
                this.layoutLayer(twxImageLayer, imageView.getId(), set);
            }
            ++this.imageIndex;
        }
        return imageView;
    }

    private Drawable debugDrawable(final int backgroundColor, final int borderColor) {
        final TWXBorderDrawable background;
        if (Color.alpha(backgroundColor) != 0) {
            background = new TWXBorderDrawable(backgroundColor, borderColor, 3.0f, true, true, true, true);
            background.setInnerBorder(true);
        }
        else {
            final TWXBorderDrawable randomBackground = new TWXBorderDrawable(TWXColorKit.randomColor() & 0x55FFFFFF, borderColor, 3.0f, true, true, true, true);
            randomBackground.setInnerBorder(true);
            return randomBackground;
        }
        return background;
    }

    private TextView onBindTextView(final TWXTextLine twxTextLine, final Map<String, String> map, final List<TWXCustomFont> customFonts, final int index, final boolean debug) {
        TWXTextView twxTextView = null;
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        String text = twxTextLine.getText();
        text = TWXString.remapString(text, map);
        if (text == null || text.equalsIgnoreCase(ICON_DOWNLOAD_STATUS)) {
            if (twxTextLine.getLayout() != null && twxTextLine.getLayout().getCenterVertically()) {
                this.textLayerHadCenter = true;
            }
        }
        else {
            if (this.textIndex < this.textViews.size()) {
                twxTextView = this.textViews.get(this.textIndex);
            }
            else {
                twxTextView = new TWXTextView(this.context);
                twxTextView.setId(View.generateViewId());
                this.textViews.add(twxTextView);
            }
            if (twxTextLine.getStyle() != null && twxTextLine.getStyle().getTextTransform() != null) {
                final String textTransform = twxTextLine.getStyle().getTextTransform();
                char transform = '\uffff';
                switch (textTransform) {
                    case "uppercase": {
                        transform = '\0';
                        break;
                    }
                    case "lowercase": {
                        transform = '\u0001';
                        break;
                    }
                    case "titlecase": {
                        transform = '\u0002';
                        break;
                    }
                }
                switch (transform) {
                    case '\0': {
                        text = text.toUpperCase();
                        break;
                    }
                    case '\u0001': {
                        text = text.toLowerCase();
                        break;
                    }
                    case '\u0002': {
                        text = TWXString.toTitleCase(text);
                        break;
                    }
                }
            }
            if (text.trim().isEmpty()) {
                twxTextView.setVisibility(View.INVISIBLE);
                twxTextView.setText(" ");
            }
            else {
                twxTextView.setText(text);
            }
            int pxSize = this.spToPx(16.0f);
            if (twxTextLine.getStyle() != null) {
                final TWXTextStyle style = twxTextLine.getStyle();
                if (debug) {
                    twxTextView.setBackground(this.debugDrawable(this.toColor(style.getBackgroundColor(), Color.TRANSPARENT), Color.RED));
                }
                else {
                    twxTextView.setBackground(new TWXBorderDrawable(this.toColor(style.getBackgroundColor(), Color.TRANSPARENT), this.toColor(style.getBorderColor(), Color.BLACK), this.toPx(style.getBorderWidth()), style.isHasLeftBorder(), style.isHasRightBorder(), style.isHasTopBorder(), style.isHasBottomBorder()));
                }
                twxTextView.setTextColor(this.toColor(style.getTextColor(), Color.BLACK));
                if (style.getFont() != null) {
                    if (style.getFont().getSize() != null) {
                        pxSize = this.spToPx(style.getFont().getSize().floatValue());
                    }
                    final TWXCustomFont customFont = this.getCustomFont(style.getFont().getId(), customFonts);
                    if (customFont != null) {
                        twxTextView.setTypeface(customFont.getTypeface(this.context));
                    }
                    else {
                        final int typefaceStyle = style.getFont().getId().contains("italic") ? Typeface.ITALIC : Typeface.NORMAL;
                        Typeface typeface;
                        if (style.getFont().getId().contains("thin")) {
                            typeface = Typeface.create("sans-serif-thin", typefaceStyle);
                        }
                        else if (style.getFont().getId().contains("light")) {
                            typeface = Typeface.create("sans-serif-light", typefaceStyle);
                        }
                        else if (style.getFont().getId().contains("medium")) {
                            typeface = Typeface.create("sans-serif-medium", typefaceStyle);
                        }
                        else if (style.getFont().getId().contains("bold")) {
                            typeface = Typeface.create("sans-serif-bold", typefaceStyle);
                        }
                        else if (style.getFont().getId().contains("black")) {
                            typeface = Typeface.create("sans-serif-black", typefaceStyle);
                        }
                        else {
                            typeface = Typeface.create("sans-serif", typefaceStyle);
                        }
                        twxTextView.setTypeface(typeface);
                    }
                }
                else {
                    twxTextView.setTypeface(Typeface.DEFAULT);
                }
                if (style.getTextAlignment() != null) {
                    final String textAlignment = style.getTextAlignment();
                    char alignment = '\uffff';
                    switch (textAlignment) {
                        case "right": {
                            alignment = '\0';
                            break;
                        }
                        case "justify": {
                            alignment = '\u0001';
                            break;
                        }
                        case "center": {
                            alignment = '\u0002';
                            break;
                        }
                        case "left": {
                            alignment = '\u0003';
                            break;
                        }
                    }
                    switch (alignment) {
                        case '\0': {
                            twxTextView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                            break;
                        }
                        case '\u0002': {
                            twxTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                            break;
                        }
                        case '\u0001': {
                            twxTextView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                twxTextView.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
                                break;
                            }
                            break;
                        }
                        case '\u0003': {
                            twxTextView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                            break;
                        }
                        default: {
                            twxTextView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                            break;
                        }
                    }
                }
                else {
                    twxTextView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                }
                twxTextView.setLineSpacing(0.0f, (float)style.getLineHeightMultiple());
            }
            else {
                twxTextView.setBackgroundColor(Color.TRANSPARENT);
                twxTextView.setTextColor(Color.BLACK);
                twxTextView.setTextAlignment(View.TEXT_ALIGNMENT_INHERIT);
                twxTextView.setLineSpacing(0.0f, 1.0f);
                twxTextView.setTypeface(Typeface.DEFAULT);
            }
            if (twxTextLine.getLayout() != null) {
                final TWXTextLayout layout = twxTextLine.getLayout();
                this.setPadding(twxTextView, layout.getPadding());
                boolean hasTop = false;
                boolean hasRight = false;
                boolean hasLeft = false;
                boolean hasBottom = false;
                if (layout.getMargins() != null) {
                    final TWXInsets margins = layout.getMargins();
                    if (margins.getLeft() != null) {
                        layoutParams.leftMargin = this.toPx(margins.getLeft());
                        hasLeft = true;
                    }
                    if (margins.getRight() != null) {
                        layoutParams.rightMargin = this.toPx(margins.getRight());
                        hasRight = true;
                    }
                    if (margins.getBottom() != null) {
                        layoutParams.bottomMargin = this.toPx(margins.getBottom());
                        hasBottom = true;
                    }
                    if (margins.getTop() != null) {
                        layoutParams.topMargin = this.toPx(margins.getTop());
                        hasTop = true;
                    }
                }
                if (!layout.getCenterHorizontally()) {
                    if (hasRight && hasLeft) {
                        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    }
                    else if (hasRight) {
                        layoutParams.gravity = Gravity.END;
                    }
                    else {
                        layoutParams.gravity = Gravity.START;
                    }
                }
                else {
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                }
                if (!hasLeft || !hasRight || layout.getCenterHorizontally()) {
                    layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                }
                else {
                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                }
                // Pick the container: center, above the center block or below it
                if (layout.getCenterVertically() || (this.textLayerHadCenter && index <= this.lastCenterIndex)) {
                    this.recycleTextViewIfNeeded(twxTextView, this.centerLayout);
                    this.textLayerHadCenter = true;
                }
                else if (this.textLayerHasCenter) {
                    if (!this.textLayerHadCenter) {
                        if ((hasBottom && !hasTop && !this.prevHadBottom) || this.textLayerHadCenterTop) {
                            this.recycleTextViewIfNeeded(twxTextView, this.centerTopLayout);
                            this.textLayerHadCenterTop = true;
                        }
                        else {
                            this.recycleTextViewIfNeeded(twxTextView, this.topLayout);
                            this.textLayerHadTop = true;
                        }
                    }
                    else if ((hasBottom && !hasTop && !this.prevHadBottom) || this.textLayerHadBottom) {
                        this.recycleTextViewIfNeeded(twxTextView, this.bottomLayout);
                        this.textLayerHadBottom = true;
                    }
                    else {
                        this.recycleTextViewIfNeeded(twxTextView, this.centerBottomLayout);
                        this.textLayerHadCenterBottom = true;
                    }
                }
                else if ((hasBottom && !hasTop && !this.prevHadBottom) || this.textLayerHadBottom) {
                    this.recycleTextViewIfNeeded(twxTextView, this.bottomLayout);
                    this.textLayerHadBottom = true;
                }
                else {
                    this.textLayerHadTop = true;
                    this.recycleTextViewIfNeeded(twxTextView, this.topLayout);
                }
                if (layout.getNumberOfLines() != null && layout.getNumberOfLines() != 0) {
                    twxTextView.setMaxLines(layout.getNumberOfLines());
                }
                else {
                    twxTextView.setMaxLines(Integer.MAX_VALUE);
                }
                this.prevHadBottom = hasBottom;
            }
            else {
                this.setPadding(twxTextView, null);
                twxTextView.setMaxLines(Integer.MAX_VALUE);
            }
            twxTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pxSize);
            twxTextView.setEllipsize(TextUtils.TruncateAt.END);
            twxTextView.setLayoutParams(layoutParams);
            ++this.textIndex;
        }
        return twxTextView;
    }

    private ImageView onBindIconView(final TWXContentItem twxContentItem, final TWXTextLine twxTextLine, final Map<String, String> map, final int index, final boolean debug) {
        ImageView imageView = null;
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        String text = twxTextLine.getText();
        text = TWXString.remapString(text, map);
        if (text == null || !text.equalsIgnoreCase(ICON_DOWNLOAD_STATUS) || !twxContentItem.getContentType().equalsIgnoreCase(COLLECTION_LINK)) {
            if (twxTextLine.getLayout() != null && twxTextLine.getLayout().getCenterVertically()) {
                this.textLayerHadCenter = true;
            }
        }
        else {
            if (this.iconIndex < this.iconViews.size()) {
                imageView = this.iconViews.get(this.iconIndex);
            }
            else {
                imageView = new ImageView(this.context);
                imageView.setId(View.generateViewId());
                this.displayDownloadStatusIcon(twxContentItem, imageView);
                this.iconViews.add(imageView);
            }
            if (twxTextLine.getStyle() != null) {
                final TWXTextStyle style = twxTextLine.getStyle();
                if (style.getTextAlignment() != null) {
                    final String textAlignment = style.getTextAlignment();
                    char alignment = '\uffff';
                    switch (textAlignment) {
                        case "right": {
                            alignment = '\0';
                            break;
                        }
                        case "justify": {
                            alignment = '\u0001';
                            break;
                        }
                        case "center": {
                            alignment = '\u0002';
                            break;
                        }
                        case "left": {
                            alignment = '\u0003';
                            break;
                        }
                    }
                    switch (alignment) {
                        case '\0': {
                            layoutParams.gravity = Gravity.END;
                            break;
                        }
                        case '\u0001': {
                            layoutParams.gravity = Gravity.START;
                            break;
                        }
                        case '\u0002': {
                            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                            break;
                        }
                        case '\u0003': {
                            layoutParams.gravity = Gravity.START;
                            break;
                        }
                        default: {
                            layoutParams.gravity = Gravity.START;
                            break;
                        }
                    }
                }
                else {
                    layoutParams.gravity = Gravity.START;
                }
                if (debug) {
                    imageView.setBackground(this.debugDrawable(this.toColor(style.getBackgroundColor(), Color.TRANSPARENT), Color.RED));
                }
                else {
                    imageView.setBackground(new TWXBorderDrawable(this.toColor(style.getBackgroundColor(), Color.TRANSPARENT), this.toColor(style.getBorderColor(), Color.BLACK), this.toPx(style.getBorderWidth()), style.isHasLeftBorder(), style.isHasRightBorder(), style.isHasTopBorder(), style.isHasBottomBorder()));
                    imageView.setColorFilter(this.toColor(style.getTextColor(), Color.BLACK));
                }
            }
            else {
                imageView.setBackgroundColor(Color.TRANSPARENT);
                imageView.setTextAlignment(View.TEXT_ALIGNMENT_INHERIT);
                imageView.setColorFilter(Color.GRAY);
            }
            if (twxTextLine.getLayout() != null) {
                final TWXTextLayout layout = twxTextLine.getLayout();
                this.setPadding(imageView, layout.getPadding());
                boolean hasBottom = false;
                boolean hasTop = false;
                if (layout.getMargins() != null) {
                    final TWXInsets margins = layout.getMargins();
                    if (margins.getLeft() != null) {
                        layoutParams.leftMargin = this.toPx(margins.getLeft());
                    }
                    if (margins.getRight() != null) {
                        layoutParams.rightMargin = this.toPx(margins.getRight());
                    }
                    if (margins.getBottom() != null) {
                        layoutParams.bottomMargin = this.toPx(margins.getBottom());
                        hasBottom = true;
                    }
                    if (margins.getTop() != null) {
                        layoutParams.topMargin = this.toPx(margins.getTop());
                        hasTop = true;
                    }
                }
                if (layout.getCenterVertically() || (this.textLayerHadCenter && index <= this.lastCenterIndex)) {
                    this.recycleImageViewIfNeeded(imageView, this.centerLayout);
                    this.textLayerHadCenter = true;
                }
                else if (this.textLayerHasCenter) {
                    if (!this.textLayerHadCenter) {
                        if ((hasBottom && !hasTop && !this.prevHadBottom) || this.textLayerHadCenterTop) {
                            this.recycleImageViewIfNeeded(imageView, this.centerTopLayout);
                            this.textLayerHadCenterTop = true;
                        }
                        else {
                            this.recycleImageViewIfNeeded(imageView, this.topLayout);
                            this.textLayerHadTop = true;
                        }
                    }
                    else if ((hasBottom && !hasTop && !this.prevHadBottom) || this.textLayerHadBottom) {
                        this.recycleImageViewIfNeeded(imageView, this.bottomLayout);
                        this.textLayerHadBottom = true;
                    }
                    else {
                        this.recycleImageViewIfNeeded(imageView, this.centerBottomLayout);
                        this.textLayerHadCenterBottom = true;
                    }
                }
                else if ((hasBottom && !hasTop && !this.prevHadBottom) || this.textLayerHadBottom) {
                    this.recycleImageViewIfNeeded(imageView, this.bottomLayout);
                    this.textLayerHadBottom = true;
                }
                else {
                    this.textLayerHadTop = true;
                    this.recycleImageViewIfNeeded(imageView, this.topLayout);
                }
                this.prevHadBottom = hasBottom;
            }
            else {
                this.setPadding(imageView, null);
            }
            imageView.setLayoutParams(layoutParams);
            ++this.iconIndex;
        }
        return imageView;
    }

    private void recycleTextViewIfNeeded(final TextView textView, final ViewGroup viewGroup) {
        if (textView.getParent() != null) {
            ((ViewGroup)textView.getParent()).removeView(textView);
            viewGroup.addView(textView);
        }
        else {
            viewGroup.addView(textView);
        }
    }

    private void recycleImageViewIfNeeded(final ImageView imageView, final ViewGroup viewGroup) {
        if (imageView.getParent() != null) {
            ((ViewGroup)imageView.getParent()).removeView(imageView);
            viewGroup.addView(imageView);
        }
        else {
            viewGroup.addView(imageView);
        }
    }

    private ConstraintLayout onBindContainer(final boolean sameStyle, final TWXTextLayer twxTextLayer, final ConstraintSet set, final boolean debug) {
        ConstraintLayout constraintLayout = null;
        if (this.constraintIndex < this.constraintLayouts.size()) {
            constraintLayout = this.constraintLayouts.get(this.constraintIndex);
            this.centerTopLayout = constraintLayout.findViewById(R.id.center_top_container);
            this.centerBottomLayout = constraintLayout.findViewById(R.id.center_bottom_container);
            this.centerLayout = constraintLayout.findViewById(R.id.center_container);
            this.topLayout = constraintLayout.findViewById(R.id.top_container);
            this.bottomLayout = constraintLayout.findViewById(R.id.bottom_container);
        }
        else {
            constraintLayout = new ConstraintLayout(this.context);
            constraintLayout.setId(View.generateViewId());

            this.centerTopLayout = new LinearLayout(this.context);
            this.centerTopLayout.setId(R.id.center_top_container);
            this.centerTopLayout.setGravity(Gravity.BOTTOM);
            this.centerTopLayout.setOrientation(LinearLayout.VERTICAL);

            this.centerBottomLayout = new LinearLayout(this.context);
            this.centerBottomLayout.setId(R.id.center_bottom_container);
            this.centerBottomLayout.setOrientation(LinearLayout.VERTICAL);

            this.centerLayout = new LinearLayout(this.context);
            this.centerLayout.setId(R.id.center_container);
            this.centerLayout.setOrientation(LinearLayout.VERTICAL);

            this.topLayout = new LinearLayout(this.context);
            this.topLayout.setId(R.id.top_container);
            this.topLayout.setOrientation(LinearLayout.VERTICAL);

            this.bottomLayout = new LinearLayout(this.context);
            this.bottomLayout.setOrientation(LinearLayout.VERTICAL);
            this.bottomLayout.setGravity(Gravity.BOTTOM);
            this.bottomLayout.setId(R.id.bottom_container);

            constraintLayout.addView(this.topLayout, new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
            constraintLayout.addView(this.centerTopLayout, new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
            constraintLayout.addView(this.centerLayout, new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
            constraintLayout.addView(this.centerBottomLayout, new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
            constraintLayout.addView(this.bottomLayout, new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
            this.constraintLayouts.add(constraintLayout);
        }
        this.baseView.removeView(constraintLayout);
        this.baseView.addView(constraintLayout);
        if (debug) {
            this.topLayout.setBackground(this.debugDrawable(Color.TRANSPARENT, Color.YELLOW));
            this.centerTopLayout.setBackground(this.debugDrawable(Color.TRANSPARENT, Color.MAGENTA));
            this.centerLayout.setBackground(this.debugDrawable(Color.TRANSPARENT, TWXColorKit.parseColor("#800080")));
            this.centerBottomLayout.setBackground(this.debugDrawable(Color.TRANSPARENT, TWXColorKit.parseColor("#ffc3a0")));
            this.bottomLayout.setBackground(this.debugDrawable(Color.TRANSPARENT, TWXColorKit.parseColor("#ffa5ff")));
            constraintLayout.setBackground(this.debugDrawable(this.toColor(twxTextLayer.getBackgroundColor(), Color.TRANSPARENT), TWXColorKit.parseColor("#065535")));
        }
        else {
            this.centerTopLayout.setBackground(null);
            this.centerBottomLayout.setBackground(null);
            this.centerLayout.setBackground(null);
            this.topLayout.setBackground(null);
            this.bottomLayout.setBackground(null);
            constraintLayout.setBackgroundColor(this.toColor(twxTextLayer.getBackgroundColor(), Color.TRANSPARENT));
        }
        if (!sameStyle) {
            this.setPadding(this.centerTopLayout, null);
            this.setPadding(this.centerBottomLayout, null);
            this.setPadding(this.centerLayout, null);
            this.setPadding(this.topLayout, null);
            this.setPadding(this.bottomLayout, null);
            this.setPadding(constraintLayout, twxTextLayer.getPadding());
            this.layoutLayer(twxTextLayer, constraintLayout.getId(), set);
        }
        ++this.constraintIndex;
        return constraintLayout;
    }

    private void layoutLayer(final TWXBaseLayer twxBaseLayer, final int viewId, final ConstraintSet set) {
        if (twxBaseLayer.getPosition() == null) {
            twxBaseLayer.setPosition("");
        }
        set.connect(viewId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        set.connect(viewId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        set.connect(viewId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        set.connect(viewId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        final String position = twxBaseLayer.getPosition();
        char side = '\uffff';
        switch (position) {
            case "right": {
                side = '\0';
                break;
            }
            case "top": {
                side = '\u0002';
                break;
            }
            case "left": {
                side = '\u0003';
                break;
            }
            case "bottom": {
                side = '\u0001';
                break;
            }
        }
        switch (side) {
            case '\0': {
                set.constrainHeight(viewId, ConstraintSet.MATCH_CONSTRAINT);
                set.constrainPercentWidth(viewId, (float)twxBaseLayer.getRelativeSize());
                set.setHorizontalBias(viewId, 1.0f);
                break;
            }
            case '\u0003': {
                set.constrainHeight(viewId, ConstraintSet.MATCH_CONSTRAINT);
                set.constrainPercentWidth(viewId, (float)twxBaseLayer.getRelativeSize());
                set.setHorizontalBias(viewId, 0.0f);
                break;
            }
            case '\u0002': {
                set.constrainWidth(viewId, ConstraintSet.MATCH_CONSTRAINT);
                set.constrainPercentHeight(viewId, (float)twxBaseLayer.getRelativeSize());
                set.setVerticalBias(viewId, 0.0f);
                break;
            }
            case '\u0001': {
                set.constrainWidth(viewId, ConstraintSet.MATCH_CONSTRAINT);
                set.constrainPercentHeight(viewId, (float)twxBaseLayer.getRelativeSize());
                set.setVerticalBias(viewId, 1.0f);
                break;
            }
            default: {
                set.constrainHeight(viewId, ConstraintSet.MATCH_CONSTRAINT);
                set.constrainPercentWidth(viewId, (float)twxBaseLayer.getRelativeSize());
                set.setHorizontalBias(viewId, 0.0f);
                break;
            }
        }
    }

    private void setPadding(final View view, final TWXInsets twxInsets) {
        double left = 0.0;
        double top = 0.0;
        double right = 0.0;
        double bottom = 0.0;
        // Reserve room for borders that are not drawn inside the view
        if (view.getBackground() instanceof TWXBorderDrawable) {
            final TWXBorderDrawable twxBorderDrawable = (TWXBorderDrawable)view.getBackground();
            if (!twxBorderDrawable.isInnerBorder()) {
                left = twxBorderDrawable.getLeftBorderWidth();
                top = twxBorderDrawable.getTopBorderWidth();
                right = twxBorderDrawable.getRightBorderWidth();
                bottom = twxBorderDrawable.getBottomBorderWidth();
            }
        }
        if (twxInsets != null) {
            if (twxInsets.getLeft() != null) {
                left += twxInsets.getLeft();
            }
            if (twxInsets.getRight() != null) {
                right += twxInsets.getRight();
            }
            if (twxInsets.getTop() != null) {
                top += twxInsets.getTop();
            }
            if (twxInsets.getBottom() != null) {
                bottom += twxInsets.getBottom();
            }
        }
        view.setPadding(this.toPx(left), this.toPx(top), this.toPx(right), this.toPx(bottom));
    }

    protected int toColor(final TWXColor twxColor, final int defaultColor) {
        if (twxColor == null) {
            return defaultColor;
        }
        return TWXColorKit.parseColor(twxColor.getHex(), defaultColor, twxColor.getAlpha());
    }

    protected int toPx(final Double value) {
        if (value == null || value == 0.0) {
            return 0;
        }
        return TWXPixelKit.scaledPixel(value.floatValue(), this.context);
    }

    protected int spToPx(final float sp) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, this.context.getResources().getDisplayMetrics());
    }

    private <T extends View> void cleanUpView(final List<T> list, final int fromIndex, final boolean removeFromList) {
        if (fromIndex < list.size()) {
            for (int i = list.size() - 1; i >= fromIndex; --i) {
                if (removeFromList) {
                    final View child = list.get(i);
                    if (child.getParent() != null) {
                        ((ViewGroup)child.getParent()).removeView(child);
                    }
                    list.remove(i);
                }
                else {
                    final View child = list.get(i);
                    if (child.getParent() != null) {
                        ((ViewGroup)child.getParent()).removeView(child);
                    }
                }
            }
        }
    }

    private void displayDownloadStatusIcon(final TWXContentItem contentItem, final ImageView iconView) {
        TWXDatabaseHelper.executeTask(this.context, new RoomCallback<TWXCollection>() {
            @Override
            public TWXCollection executeQuery(final TWXDatabase database) {
                TWXCollection targetCollection = null;
                if (contentItem != null) {
                    targetCollection = database.collectionsDao().find(contentItem.getTargetCollectionId());
                }
                final TWXCollection atomicCollection = targetCollection;
                if (targetCollection != null && targetCollection.isAtomic()) {
                    TWXDownloadManager.getJobManager(TWXItemStyleViewHolder.this.context).canOfflineDownload(TWXItemStyleViewHolder.this.project, new TWXCollection[] { targetCollection }, twxOfflineInfo -> {
                        Boolean offline = false;
                        if (twxOfflineInfo.getToDownload() == 0L && twxOfflineInfo.getImageCount() == 0) {
                            offline = true;
                        }
                        if (atomicCollection.isOffline() != offline) {
                            atomicCollection.setOffline(offline);
                            database.collectionsDao().insert(atomicCollection);
                        }
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (atomicCollection.isAtomic() && twxOfflineInfo.getTotalSize() > 0L) {
                                    if (atomicCollection.isOffline()) {
                                        iconView.setImageResource(R.drawable.ic_checkmark_square);
                                    }
                                    else {
                                        iconView.setImageResource(R.drawable.ic_square_and_arrow_down);
                                    }
                                }
                            }
                        });
                    });
                }
                return atomicCollection;
            }

            @Override
            public void onResult(final TWXCollection twxCollection) {
            }
        });
    }
}
