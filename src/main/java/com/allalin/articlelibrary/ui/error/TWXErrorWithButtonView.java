/*
 * Shows a full-screen error message: a title and a description stacked and centred on a black
 * background, plus an optional outlined button whose click runs a callback on the main thread. The
 * button exists only if non-empty button text is passed at construction, so the configureWithError
 * overloads and setButtonVisibility can show, hide or relabel it but never create it.
 * configureWithCollection first resets to black labels on white, then applies a collection style's
 * text and background colours when one is given.
 */
package com.allalin.articlelibrary.ui.error;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.StringRes;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.callbacks.TWXCallback;
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.kits.TWXColorKit;
import com.allalin.articlelibrary.kits.TWXDeviceKit;
import com.allalin.articlelibrary.kits.TWXPixelKit;
import com.allalin.articlelibrary.kits.TWXTranslationKit;
import com.allalin.articlelibrary.ui.base.TWXButton;
import com.allalin.articlelibrary.ui.base.TWXLabel;

import needle.Needle;

public final class TWXErrorWithButtonView extends RelativeLayout {

    private final TWXLabel titleLabel;
    private final TWXLabel descriptionLabel;
    /**
     * Null when the constructor got empty or null button text, since TextUtils.isEmpty treats both
     * as empty; every later use checks for null first.
     */
    private TWXButton refreshButton;

    /**
     * Resolves the three string resources through TWXTranslationKit and delegates to the String
     * constructor, so a resource that translates to empty text leaves the view without a button.
     */
    public TWXErrorWithButtonView(Context context, @StringRes int title, @StringRes int description, @StringRes int button, TWXCallback callback) {
        this(context, TWXTranslationKit.translate(context, title), TWXTranslationKit.translate(context, description), TWXTranslationKit.translate(context, button), callback);
    }

    public TWXErrorWithButtonView(Context context, String title, String description, String button, TWXCallback callback) {
        super(context);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // The vertical stack wraps its content and is centred in this layout, so the text block
        // sits in the middle of whatever size the parent gives the view.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        addView(linearLayout, layoutParams);

        // Title size is 17 times the scale: 25.5 on a phone and 34 on a tablet; the description
        // keeps TWXLabel's default size.
        float scale = 1.5f;
        if (TWXDeviceKit.isTablet(context)) scale = 2f;

        titleLabel = new TWXLabel(context, title);
        titleLabel.setId(R.id.my_title);
        titleLabel.setTextSize(scale * 17f);
        titleLabel.setGravity(Gravity.CENTER);
        TWXPixelKit.setScaledPadding(titleLabel, 0, 20, 0, 10, context);
        linearLayout.addView(titleLabel);

        descriptionLabel = new TWXLabel(context, description);
        descriptionLabel.setId(R.id.my_description);
        descriptionLabel.setGravity(Gravity.CENTER);
        TWXPixelKit.setScaledPadding(descriptionLabel, 0, 20, 0, 20, context);
        linearLayout.addView(descriptionLabel);

        // White on black is the constructor's look; configureWithCollection replaces it with black
        // on white or with collection colours.
        setBackgroundColor(Color.BLACK);
        descriptionLabel.setTextColor(Color.WHITE);
        titleLabel.setTextColor(Color.WHITE);

        if (!TextUtils.isEmpty(button)) {
            refreshButton = new TWXButton(context, button);
            refreshButton.setTextColor(Color.WHITE);
            refreshButton.setText(button);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            // A 2-pixel white stroke with radius-10 corners and no fill gives an outlined button
            // over the background.
            gradientDrawable.setStroke(2, Color.WHITE);

            gradientDrawable.setCornerRadius(10);
            refreshButton.setBackgroundDrawable(gradientDrawable);
            refreshButton.setOnClickListener(v -> {
                // The callback is posted through Needle's main-thread executor rather than run
                // inline, and a null callback makes the click do nothing.
                Needle.onMainThread().execute(() -> {
                    if (callback != null) callback.callback();
                });
            });

            // Added without params, the container gets the vertical LinearLayout's default full
            // width, so centring the button inside it lines it up with the centred labels.
            RelativeLayout refreshContainer = new RelativeLayout(context);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(CENTER_IN_PARENT);
            refreshContainer.addView(refreshButton, lp);
            linearLayout.addView(refreshContainer);
        }
    }

    /**
     * Recolours only the two labels; the button's text and outline keep their colours.
     */
    public void setForegroundTextColor(int textColor) {
        descriptionLabel.setTextColor(textColor);
        titleLabel.setTextColor(textColor);
    }

    /**
     * An empty description hides that label, and the title and any button are hidden in every
     * case. The argument must be non-null because isEmpty is called on it.
     */
    public void configureWithError(String description) {
        if (description.isEmpty()) {
            descriptionLabel.setVisibility(GONE);
        } else {
            descriptionLabel.setText(description);
            descriptionLabel.setVisibility(VISIBLE);
        }

        titleLabel.setVisibility(GONE);
        if (refreshButton != null) refreshButton.setVisibility(GONE);
    }

    /**
     * Each part is shown with its new text or hidden when its text is empty; e.g. ("Offline", "",
     * "Retry") shows the title and button and hides the description. title and description must be
     * non-null; button is read only if the button was created at construction.
     */
    public void configureWithError(String title, String description, String button) {
        if (title.isEmpty()) {
            titleLabel.setVisibility(GONE);
        } else {
            titleLabel.setText(title);
            titleLabel.setVisibility(VISIBLE);
        }

        if (description.isEmpty()) {
            descriptionLabel.setVisibility(GONE);
        } else {
            descriptionLabel.setText(description);
            descriptionLabel.setVisibility(VISIBLE);
        }

        if (refreshButton != null) {
            if (button.isEmpty()) {
                refreshButton.setVisibility(GONE);
            } else {
                refreshButton.setText(button);
                refreshButton.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Same as the three-argument form except that the title is always hidden.
     */
    public void configureWithError(String description, String button) {
        titleLabel.setVisibility(GONE);

        if (description.isEmpty()) {
            descriptionLabel.setVisibility(GONE);
        } else {
            descriptionLabel.setText(description);
            descriptionLabel.setVisibility(VISIBLE);
        }

        if (refreshButton != null) {
            if (button.isEmpty()) {
                refreshButton.setVisibility(GONE);
            } else {
                refreshButton.setText(button);
                refreshButton.setVisibility(VISIBLE);
            }
        }
    }

    public void setButtonVisibility(int visibility) {
        if (refreshButton != null) refreshButton.setVisibility(visibility);
    }

    /**
     * Defaults are applied first so that, with a null style, the view ends up black on white
     * rather than keeping earlier colours.
     */
    public void configureWithCollection(TWXProject project, TWXCollectionStyle collectionStyle) {
        configureWithDefaults();

        if (collectionStyle != null) {
            titleLabel.setTextColor(TWXColorKit.parseColor(collectionStyle.getTextColor()));
            descriptionLabel.setTextColor(TWXColorKit.parseColor(collectionStyle.getTextColor()));
            setBackgroundColor(TWXColorKit.parseColor(collectionStyle.getBackgroundColor()));

            // The button's outline and text take the style's text colour only when a project is
            // also given; otherwise the button keeps the tint text from configureWithDefaults and
            // its earlier outline.
            if (refreshButton != null && project != null) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                gradientDrawable.setStroke(2, TWXColorKit.parseColor(collectionStyle.getTextColor()));
                gradientDrawable.setCornerRadius(10);
                refreshButton.setBackgroundDrawable(gradientDrawable);
                refreshButton.setTextColor(TWXColorKit.parseColor(collectionStyle.getTextColor()));
            }
        }
    }

    /**
     * Button text uses the app tint colour, but its outline drawable is left as it was.
     */
    private void configureWithDefaults() {
        titleLabel.setTextColor(Color.BLACK);
        descriptionLabel.setTextColor(Color.BLACK);
        if (refreshButton != null) refreshButton.setTextColor(TWXReaderSettings.appTintColor());
        setBackgroundColor(Color.WHITE);
    }
}
