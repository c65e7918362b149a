/*
 * Starts a project for the reader, and the project can come from two places. A preview launch
 * builds a local project from XML and JSON files. A normal launch finds the project id, loads the
 * cached project and root collection from the Room database, refreshes the configuration over the
 * network when asked, and then opens the root collection. A project that keeps all data offline
 * first asks the download manager how much is missing. It then shows a popup with download, pause
 * and resume, tracks the subscriber's progress callbacks, and navigates only after the search
 * database and every article are done. The static project, rootCollection and collections fields
 * are filled by database callbacks and read by the UI and the download code. The offline progress
 * state goes through the instance-state bundle so the popup can be rebuilt after recreation.
 */
package com.allalin.articlelibrary.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.test.espresso.IdlingResource;

import com.google.android.material.button.MaterialButton;
import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.callbacks.TWXCallback;
import com.allalin.articlelibrary.data.download.TWXDownloadManager;
import com.allalin.articlelibrary.data.download.TWXDownloadSubscribe;
import com.allalin.articlelibrary.data.download.models.TWXArticleUpdate;
import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback;
import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase;
import com.allalin.articlelibrary.data.retrofit.calls.ApplicationCalls;
import com.allalin.articlelibrary.data.room.RoomCallback;
import com.allalin.articlelibrary.data.room.RoomExceptionListener;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXItemStyle;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.room.models.style.TWXTocStyle;
import com.allalin.articlelibrary.data.userSettings.TWXPreferences;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.idlingResource.SimpleIdlingResource;
import com.allalin.articlelibrary.kits.TWXActivityKit;
import com.allalin.articlelibrary.kits.TWXColorKit;
import com.allalin.articlelibrary.kits.TWXDeviceKit;
import com.allalin.articlelibrary.kits.TWXDiskUsageKit;
import com.allalin.articlelibrary.kits.TWXFileKit;
import com.allalin.articlelibrary.kits.TWXPixelKit;
import com.allalin.articlelibrary.kits.TWXTranslationKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.articlelibrary.kits.core.TWXTasks;
import com.allalin.articlelibrary.ui.TWXNavigator;
import com.allalin.articlelibrary.ui.TWXReaderApplication;
import com.allalin.articlelibrary.ui.TWXUrlNavigator;
import com.allalin.articlelibrary.ui.error.TWXErrorWithButtonView;
import com.allalin.articlelibrary.util.analytics.TWXAnalyticsService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import needle.Needle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Project activity
 */
public final class TWXProjectActivity extends AppCompatActivity implements RoomExceptionListener, TWXDownloadSubscribe.TWXDownloaderSubscriber {
    /**
     * Values for currentView. A create method inflates a fresh layout only when currentView
     * differs from its own constant; otherwise it reuses the views already on screen under
     * R.id.container and skips recoloring and setContentView.
     */
    private static final int TWX_PROJECT_LOADING_VIEW = 2;
    private static final int TWX_PROJECT_POP_UP_VIEW = 1;

    /**
     * Static, so these values are shared across instances of the activity.
     * loadProjectConfiguration, loadPreviewProject, onActivityResult and setProjectMockData write
     * them, and the navigation and download code reads them.
     */
    private static TWXProject project;
    private static TWXCollection rootCollection;
    /**
     * All collections of the project, loaded in startLoading before an offline download. The start
     * and stop download calls receive them.
     */
    private static TWXCollection[] collections;

    /**
     * Starts at 0, which matches neither view constant, so the first createViewPopup or
     * createLoadingView always inflates its layout.
     */
    private int currentView;

    private TWXProjectActivity context;
    private String projectId;
    private MaterialButton offlineButton;
    private TextView offlineTextView;
    private ProgressBar horizontalProgressBar;

    /**
     * Created lazily by getOnIdlingResource. While it is null, setmOnIdlingResourceState does
     * nothing.
     */
    private SimpleIdlingResource mOnIdlingResource;

    /**
     * Creates the {@link SimpleIdlingResource} if needed and returns it.
     */
    public IdlingResource getOnIdlingResource() {
        if (mOnIdlingResource == null) {
            mOnIdlingResource = new SimpleIdlingResource();
        }
        return mOnIdlingResource;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Marks the activity busy for tests. onProjectLoaded sets it idle again once loading has
        // been handed to startLoading.
        setmOnIdlingResourceState(false);
    }

    /**
     * Two completion flags that arrive independently: the search-database job callback and the
     * article download completion. Both must be true before checkGoToCollectionOffline navigates.
     */
    boolean isSearchDatabaseDownloaded = false;
    private boolean isAllArticlesDownloaded = false;
    /**
     * Keeps navigation to a single time, because the completion paths (onResume,
     * onDownloadOfflineComplete, the search-database callback, progress reaching 100) can each
     * reach the gate.
     */
    private boolean isGoneToCollection = false;

    /**
     * Joins the two download completions in either order. Example: if the search database finishes
     * first, the articles flag is still false and nothing happens; when onDownloadOfflineComplete
     * later sets the articles flag, this call navigates and latches isGoneToCollection.
     */
    final void checkGoToCollectionOffline() {
        if (isSearchDatabaseDownloaded && isAllArticlesDownloaded && !isGoneToCollection) {
            goToCollection(false);
            isGoneToCollection = true;
        }
    }

    /**
     * Queues the search-database job from a Needle background thread. Its callback sets the search
     * flag and tries the offline navigation gate, so it only navigates if the articles have also
     * finished.
     */
    private void downloadSearchDatabase() {
        Needle.onBackgroundThread().execute(() ->
                TWXDownloadManager.getJobManager(context)
                        .addSearchDatabaseJob(project.getId(), new TWXCallback() {
                            @Override
                            public void callback() {
                                isSearchDatabaseDownloaded = true;
                                checkGoToCollectionOffline();
                            }
                        })
        );
    }

    /**
     * Shows or updates the offline/error popup. A null message hides the text, a null buttonLabel
     * hides the button, buttonIconResource 0 keeps the layout's icon, and isProgressShown toggles
     * the horizontal bar. The offlineTextView, horizontalProgressBar and offlineButton fields are
     * rebound here for later progress updates.
     */
    private void createViewPopup(String message, String buttonLabel, int buttonIconResource, boolean isProgressShown, View.OnClickListener clickListener) {
        RelativeLayout containerLayout;
        if (TWX_PROJECT_POP_UP_VIEW != currentView) {
            containerLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_project_pop_up, null, false);
        } else {
            containerLayout = findViewById(R.id.container);
        }

        ImageView splashImg = containerLayout.findViewById(R.id.img_splash);
        // Two-pass decode. This pass has inJustDecodeBounds set, so only the image dimensions are
        // read into options and no pixels are loaded. The sample size is then computed against the
        // screen before the real decode.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.launch_image, options);
        if (TWXDeviceKit.isPortrait(this)) {
            options.inSampleSize = TWXPixelKit.calculateInSampleSize(options, TWXDeviceKit.getScreenWidthPortraitAsScaledPixels(this), TWXDeviceKit.getScreenHeightPortraitAsScaledPixels(this));
        } else {
            options.inSampleSize = TWXPixelKit.calculateInSampleSize(options, TWXDeviceKit.getScreenHeightPortraitAsScaledPixels(this), TWXDeviceKit.getScreenWidthPortraitAsScaledPixels(this));
        }
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.launch_image, options);
        // The decode can return null; the splash view then keeps whatever the layout gave it.
        if (bitmap != null) {
            displayBitmap(splashImg, bitmap);
        }
        offlineTextView = containerLayout.findViewById(R.id.loading_content);
        if (message != null) {
            offlineTextView.setText(message);
        } else {
            offlineTextView.setVisibility(View.GONE);
        }
        horizontalProgressBar = containerLayout.findViewById(R.id.loading_indicator_horizontal);

        if (isProgressShown) {
            horizontalProgressBar.setVisibility(View.VISIBLE);
        } else {
            horizontalProgressBar.setVisibility(View.GONE);
        }
        offlineButton = containerLayout.findViewById(R.id.button);

        if (buttonLabel != null) {
            offlineButton.setText(buttonLabel);
            // An icon resource of 0 means no icon is set, so the layout's own icon, if any, stays.
            if (buttonIconResource != 0)
                offlineButton.setIconResource(buttonIconResource);
        } else {
            offlineButton.setVisibility(View.GONE);
        }

        ImageView settings = containerLayout.findViewById(R.id.btn_settings);
        settings.setOnClickListener(v -> TWXNavigator.navigateToSettingsForProject(project, null, null, context));

        ImageView close = containerLayout.findViewById(R.id.btn_close);
        close.setOnClickListener(v -> {
            // The close button finishes with message code 2 and stops the collection downloads. It
            // is visible only in reviewer mode, because the next lines hide it otherwise.
            TWXActivityKit.finishWithMessage(2, context);
            TWXDownloadManager.getJobManager(context).stopDownloadingCollections(project, collections);
        });
        if (!TWXReaderSettings.isReviewerMode()) {
            close.setVisibility(View.GONE);
        }

        // Colors are applied only when the layout is freshly inflated. A "light" launch text style
        // gives white text, icons and bars on a black button; any other value gives black on
        // white. A reused popup keeps the colors set earlier.
        if (TWX_PROJECT_POP_UP_VIEW != currentView) {
            if (TWXReaderSettings.launchScreenTextStyle().equals("light")) {
                offlineTextView.setTextColor(Color.WHITE);
                settings.getDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.WHITE, BlendModeCompat.SRC_IN));
                close.getDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.WHITE, BlendModeCompat.SRC_IN));
                offlineButton.setTextColor(Color.WHITE);
                offlineButton.setBackgroundTintList(TWXColorKit.setButtonColorTint(Color.BLACK, Color.BLACK, Color.BLACK));
                offlineButton.setIconTint(TWXColorKit.setButtonColorTint(Color.WHITE, Color.WHITE, Color.WHITE));
                offlineButton.setStrokeColor(TWXColorKit.setButtonColorTint(Color.WHITE, Color.WHITE, Color.WHITE));
                horizontalProgressBar.getIndeterminateDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.WHITE, BlendModeCompat.SRC_IN));
                horizontalProgressBar.setProgressTintList(TWXColorKit.setButtonColorTint(Color.WHITE, Color.WHITE, Color.WHITE));

            } else {
                offlineTextView.setTextColor(Color.BLACK);
                offlineButton.setTextColor(Color.BLACK);
                settings.getDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.BLACK, BlendModeCompat.SRC_IN));
                close.getDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.BLACK, BlendModeCompat.SRC_IN));
                offlineButton.setBackgroundTintList(TWXColorKit.setButtonColorTint(Color.WHITE, Color.WHITE, Color.WHITE));
                offlineButton.setIconTint(TWXColorKit.setButtonColorTint(Color.BLACK, Color.BLACK, Color.BLACK));
                offlineButton.setStrokeColor(TWXColorKit.setButtonColorTint(Color.BLACK, Color.BLACK, Color.BLACK));
                horizontalProgressBar.getIndeterminateDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.BLACK, BlendModeCompat.SRC_IN));
                horizontalProgressBar.setProgressTintList(TWXColorKit.setButtonColorTint(Color.BLACK, Color.BLACK, Color.BLACK));
            }

            // Only a newly inflated layout replaces the content view. On reuse the existing views
            // were changed in place above.
            setContentView(containerLayout);
        }
        // Set on every call: a popup shown again (the error popup over the download one) gets its own action.
        offlineButton.setOnClickListener(clickListener);

        currentView = TWX_PROJECT_POP_UP_VIEW;
    }

    /**
     * Creates the loading view
     */
    private void createLoadingView(int textresource, boolean showHorizontalLoader, boolean isIndeterminate) {
        RelativeLayout containerLayout;
        if (TWX_PROJECT_LOADING_VIEW != currentView) {
            containerLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_project_loading, null, false);
        } else {
            containerLayout = findViewById(R.id.container);
        }

        ImageView splashImg = containerLayout.findViewById(R.id.img_splash);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.launch_image, options);
        if (TWXDeviceKit.isPortrait(this)) {
            options.inSampleSize = TWXPixelKit.calculateInSampleSize(options, TWXDeviceKit.getScreenWidthPortraitAsScaledPixels(this), TWXDeviceKit.getScreenHeightPortraitAsScaledPixels(this));
        } else {
            options.inSampleSize = TWXPixelKit.calculateInSampleSize(options, TWXDeviceKit.getScreenHeightPortraitAsScaledPixels(this), TWXDeviceKit.getScreenWidthPortraitAsScaledPixels(this));
        }
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.launch_image, options);
        if (bitmap != null) {
            displayBitmap(splashImg, bitmap);
        }

        TextView label = containerLayout.findViewById(R.id.loading_content);
        ProgressBar roundIndicator = containerLayout.findViewById(R.id.loading_indicator_round);
        ProgressBar horizontalIndicator = containerLayout.findViewById(R.id.loading_indicator_horizontal);

        ImageView settings = containerLayout.findViewById(R.id.btn_settings);
        settings.setOnClickListener(v -> TWXNavigator.navigateToSettingsForProject(project, null, null, context));

        ImageView close = containerLayout.findViewById(R.id.btn_close);
        close.setOnClickListener(v -> {
            TWXActivityKit.finishWithMessage(2, context);
            TWXDownloadManager.getJobManager(context).stopDownloadingCollections(project, collections);
        });
        if (!TWXReaderSettings.isReviewerMode()) {
            close.setVisibility(View.GONE);
        }

        horizontalIndicator.setIndeterminate(isIndeterminate);
        roundIndicator.setIndeterminate(isIndeterminate);
        label.setText(textresource);

        if (showHorizontalLoader) {
            horizontalIndicator.setVisibility(View.VISIBLE);
            roundIndicator.setVisibility(View.INVISIBLE);
            // horizontalProgressBar points at the horizontal indicator only when that indicator is
            // shown, and is set to null otherwise. onDownloadArticleUpdate checks for null before
            // it draws progress.
            horizontalProgressBar = horizontalIndicator;
        } else {
            horizontalIndicator.setVisibility(View.INVISIBLE);
            roundIndicator.setVisibility(View.VISIBLE);
            horizontalProgressBar = null;
        }

        // Same light/dark theming as the popup, applied only on a fresh inflate.
        if (TWX_PROJECT_LOADING_VIEW != currentView) {
            if (TWXReaderSettings.launchScreenTextStyle().equals("light")) {
                settings.getDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.WHITE, BlendModeCompat.SRC_IN));
                close.getDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.WHITE, BlendModeCompat.SRC_IN));
                roundIndicator.getIndeterminateDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.WHITE, BlendModeCompat.SRC_IN));
                horizontalIndicator.getIndeterminateDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.WHITE, BlendModeCompat.SRC_IN));
                horizontalIndicator.setProgressTintList(TWXColorKit.setButtonColorTint(Color.WHITE, Color.WHITE, Color.WHITE));
                label.setTextColor(Color.WHITE);
            } else {
                settings.getDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.BLACK, BlendModeCompat.SRC_IN));
                close.getDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.BLACK, BlendModeCompat.SRC_IN));
                roundIndicator.getIndeterminateDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.BLACK, BlendModeCompat.SRC_IN));
                horizontalIndicator.getIndeterminateDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.BLACK, BlendModeCompat.SRC_IN));
                horizontalIndicator.setProgressTintList(TWXColorKit.setButtonColorTint(Color.BLACK, Color.BLACK, Color.BLACK));
                label.setTextColor(Color.BLACK);
            }

            setContentView(containerLayout);
        }
        currentView = TWX_PROJECT_LOADING_VIEW;
    }

    /**
     * Fits the splash bitmap into the full display size in pixels, keeping its aspect ratio.
     */
    private void displayBitmap(ImageView imageView, Bitmap bitmap) {
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        imageView.setImageBitmap(resizeBitmap(bitmap, metrics.widthPixels, metrics.heightPixels));
    }

    /**
     * Scales the bitmap to the largest size that fits inside the bounds without distortion.
     * Example: a 1000x500 image (ratio 2.0) in 1080x1920 bounds: 1080/1920 = 0.5625 is not greater
     * than 2.0, so the height becomes 1080/2.0 = 540, giving 1080x540. A 500x1000 image (ratio
     * 0.5) in the same bounds takes the first branch: the width becomes 1920*0.5 = 960, giving
     * 960x1920. Non-positive bounds return the input unchanged.
     */
    private static Bitmap resizeBitmap(Bitmap bitmap, int boundingX, int boundingY) {
        if (boundingY > 0 && boundingX > 0) {
            float photoAspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();
            if ((float) boundingX / boundingY > photoAspectRatio) {
                boundingX = (int) (boundingY * photoAspectRatio);
            } else {
                boundingY = (int) (boundingX / photoAspectRatio);
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, boundingX, boundingY, true);
        }
        return bitmap;
    }

    @Override
    public void onBackPressed() {
        if (!TWXReaderSettings.isReviewerMode()) {
            TWXDownloadManager.getJobManager(context).stopDownloadingCollections(project, collections);
        }
        TWXActivityKit.finishWithMessage(2, context);
    }


    /**
     * Error popup with a retry button. Retry switches to the round loading view and reruns
     * loadProject with reload on, which repeats the network configuration request. Since
     * currentView becomes the loading constant, a later popup inflates its layout again.
     */
    final void createErrorPopupView(String message) {
        createViewPopup(
                message,
                getResources().getString(R.string.error_view_retry),
                R.drawable.ic_error,
                false,
                v -> {
                    createLoadingView(R.string.loading_content, false, true);
                    loadProject(true);
                }
        );
    }

    /**
     * Full-screen error on a black background. It reuses the current container when one is on
     * screen, for example under an error popup, and hides the splash image there. isInvalidLicense
     * chooses a report-a-problem button over a retry button. shouldCheckJSON lets a JSON error
     * body be reduced to its "error" field.
     */
    private void createErrorView(String message, boolean isInvalidLicense, boolean shouldCheckJSON) {
        RelativeLayout containerLayout = findViewById(R.id.container);
        if (containerLayout == null /*we can have already a container layout if there is an error popup view, so we want to use it to display error view*/)
            containerLayout = new RelativeLayout(this);
        containerLayout.setBackgroundColor(Color.BLACK);

        ImageView splashImg = containerLayout.findViewById(R.id.img_splash);
        if (splashImg != null) {
            splashImg.setVisibility(View.GONE);
        }

        if (shouldCheckJSON) {
            // Only a JSON object with an "error" key changes the message. Example:
            // {"error":"Invalid app key"} becomes "Invalid app key". A JSON array passes
            // isJSONValid but fails the JSONObject parse, so the original text is kept.
            if (message != null && isJSONValid(message)) {
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    if (jsonObject.has("error")) {
                        message = jsonObject.getString("error");
                    }
                } catch (JSONException e) {
                }
            }
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Places the error view below the settings button so that button stays reachable when the
        // layout is reused.
        layoutParams.addRule(RelativeLayout.BELOW, R.id.btn_settings);

        if (isInvalidLicense) {
            TWXErrorWithButtonView el = new TWXErrorWithButtonView(
                    this,
                    TWXTranslationKit.translate(this, R.string.error_view_title),
                    message,
                    TWXTranslationKit.translate(this, R.string.report_a_problem_report_button_title),
                    () -> TWXNavigator.navigateToReportAProblemForProject(null, null, null, this)
            );
            containerLayout.addView(el, layoutParams);
        } else {
            TWXErrorWithButtonView el = new TWXErrorWithButtonView(
                    this,
                    TWXTranslationKit.translate(this, R.string.error_view_title),
                    message,
                    TWXTranslationKit.translate(this, R.string.error_view_retry),
                    () -> {
                        // Restarts the activity with the same intent. The zero transitions around
                        // both finish and startActivity make the restart appear without animation.
                        finish();
                        overridePendingTransition(0, 0);
                        startActivity(getIntent());
                        overridePendingTransition(0, 0);
                    }
            );
            containerLayout.addView(el, layoutParams);
        }
        setContentView(containerLayout, layoutParams);
        // The error screen counts as the loading view, so the next createViewPopup inflates a
        // fresh popup layout.
        currentView = TWX_PROJECT_LOADING_VIEW;
    }

    /**
     * True when the text parses as either a JSON object or a JSON array; null or empty text is
     * false. Example: "[1,2]" fails as an object, succeeds as an array, and returns true; "abc"
     * fails both and returns false.
     */
    private boolean isJSONValid(String test) {
        if (TextUtils.isEmpty(test))
            return false;

        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Read from the launch extras. When true, loadProject skips the network configuration,
     * onProjectLoaded skips analytics, stored download errors are ignored, and tests inject data
     * through setProjectMockData.
     */
    private boolean useMockDataForInstrumentedTest = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restoring here, before loadProject runs, makes the saved offline state
            // (viewOfflineDisplayedStatus, progress and texts) available when the popup is rebuilt
            // below.
            onRestoreInstanceState(savedInstanceState);
        }
        context = this;

        // Get the Intent that started this activity and read its extras
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        String appType = appTypeFromExtras(extras);
        useMockDataForInstrumentedTest = getIsInstrumentedTestFromExtras(extras);

        // A "preview" app type builds a project from local files. A launch from the one package
        // name checked here just finishes. Every other launch loads a real project, reloading by
        // default unless the "shouldReload" extra is false.
        if (appType.equals("preview")) {
            loadPreviewProject();
        } else if (getApplication().getPackageName().equals("com.allalin.publisher.viewerapp")) {
            finish();
        } else {
            loadProject(getIntent().getBooleanExtra("shouldReload", true));
        }

        // Ensures the idling resource exists, so the busy state set in onStart, which runs after
        // onCreate, is not dropped by the null check in setmOnIdlingResourceState.
        getOnIdlingResource();
    }

    /**
     * Never returns null: a missing bundle, a missing key or an empty value all give "", so the
     * equals call in onCreate is safe.
     */
    protected String appTypeFromExtras(Bundle extras) {
        if (extras == null)
            return "";

        String appType = extras.getString("appType");
        if (TextUtils.isEmpty(appType))
            return "";


        return appType;
    }

    /**
     * A missing key reads as false through Bundle.getBoolean, so tests must set it explicitly to
     * use mock data.
     */
    protected boolean getIsInstrumentedTestFromExtras(Bundle extras) {
        if (extras == null)
            return false;

        Boolean instrumentedTest = extras.getBoolean("UseMockDataInstrumentedTest");
        if (instrumentedTest == null)
            return false;

        return instrumentedTest;
    }

    @Override
    protected void onDestroy() {
        // Stops this activity from receiving download callbacks once it is destroyed.
        TWXDownloadSubscribe.remove(context);
        super.onDestroy();
    }

    /**
     * Runs once a project is available and does nothing while project is null. It starts analytics
     * unless mocking, runs any pending file migration, and then calls startLoading. The idle flag
     * is set as soon as the migration is started, not when startLoading runs after an asynchronous
     * migration.
     */
    private void onProjectLoaded() {
        if (project == null) {
            return;
        }

        if (!useMockDataForInstrumentedTest) {
            TWXAnalyticsService.getInstance(this).startSessionForProject(project);
        }

        upgradeFromPreviousVersions(this::startLoading);

        TWXLogger.debug("Idling resource set to true");
        setmOnIdlingResourceState(true);
    }

    /**
     * When files still need moving, it shows the "upgrading" loading view, moves them on an
     * AsyncTask thread, and posts the callback back to the UI thread. Otherwise the callback runs
     * immediately on the caller's thread.
     */
    private void upgradeFromPreviousVersions(TWXCallback callback) {
        if (TWXFileKit.checkIfMovesToDataAreNeeded(this)) {
            createLoadingView(R.string.upgrading, false, true);
            AsyncTask.execute(() -> {
                TWXFileKit.moveEverythingToData(context);
                runOnUiThread(callback::callback);
            });
        } else {
            callback.callback();
        }
    }

    /**
     * Resolves the project id in this order: the "project-id" extra, then the host of the intent
     * data URI, then the configured application id. Example: a URI whose host is abc and whose
     * query has env=x gives the id "abc" and the API environment "x". The env is only set on the
     * URI path and falls back to the configured environment when the query lacks it.
     */
    private void loadProject(boolean shouldReload) {
        // Trying to get from intent
        projectId = getIntent().getStringExtra("project-id");
        if (projectId == null && getIntent() != null && getIntent().getData() != null && getIntent().getData().getHost() != null) {
            projectId = getIntent().getData().getHost();

            String twixlApiEnv = getIntent().getData().getQueryParameter("env");
            if (twixlApiEnv != null && !twixlApiEnv.isEmpty()) {
                TWXRetrofitBase.setEnvironment(twixlApiEnv);
            } else {
                String environment = TWXReaderSettings.environment();
                TWXRetrofitBase.setEnvironment(environment);
            }
        }
        if (projectId == null) {
            projectId = TWXReaderSettings.applicationId();
        }

        // viewOfflineDisplayedStatus is -1 until the offline popup has been shown. 0 is the
        // initial download prompt, 1 is paused with a resume button, and 2 is downloading with a
        // pause button. A restored non-negative status with reload on rebuilds that popup. With
        // reload off the current screen is left as it is.
        if (viewOfflineDisplayedStatus == -1) {
            createLoadingView(R.string.loading_content, false, true);
        } else if (shouldReload) {
            String message = "";
            String buttonCopy = "";
            Boolean isShowProgress = false;
            if (viewOfflineDisplayedStatus == 0) {
                message = getResources().getString(R.string.downloading_title, TWXDiskUsageKit.readableFileSize(totalSizeToDownload));
                buttonCopy = getResources().getString(R.string.offline_button_download);
                isShowProgress = false;
            } else if (viewOfflineDisplayedStatus == 1) {
                message = getResources().getString(R.string.downloading_title, TWXDiskUsageKit.readableFileSize(totalSizeToDownload));
                buttonCopy = context.getResources().getString(R.string.webview_resume_button_title);
                isShowProgress = false;
            } else if (viewOfflineDisplayedStatus == 2) {
                if (offlineTextProgress != null && !offlineTextProgress.isEmpty()) {
                    message = offlineTextProgress;
                } else {
                    message = context.getResources().getString(R.string.download_progress_message);
                }
                buttonCopy = context.getResources().getString(R.string.webview_pause_button_title);
                isShowProgress = true;
                // A restored download that had already reached 100 percent goes straight to the
                // navigation gate instead of waiting for callbacks that already fired.
                if (valueProgressBar == 100) {
                    TWXLogger.debug("Download completed offline");
                    goToCollectionOfflineIfNeeded();
                }
            }

            createOfflineDownloadPopUp(message, buttonCopy, isShowProgress);
            // Puts back the restored progress value and layout margin: 80 px below the text while
            // downloading, 0 when paused. It also resubscribes so the running download keeps
            // updating this new instance.
            horizontalProgressBar.setProgress(valueProgressBar);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) offlineTextView.getLayoutParams();
            if (viewOfflineDisplayedStatus == 1) {
                params.bottomMargin = 0;
            } else if (viewOfflineDisplayedStatus == 2) {
                params.bottomMargin = 80;
            }
            TWXDownloadSubscribe.subscribe(context);
            horizontalProgressBar.setMax(100);
        }

        // Outside reviewer mode only the configured project id is accepted
        if (!projectId.equals("PROJECT_ID_PLACEHOLDER") && !TWXReaderSettings.isReviewerMode() && !getIntent().getBooleanExtra("SkipProjectIdNotCorrectInstrumentedTest", false)) {
            createErrorView("The project id given in data is not the correct with your project id", false, false);
        } else if (projectId == null) {
            createErrorView("Project id is not given in the project", false, true);
        } else {
            // The id is trimmed before the database lookup and network request, so surrounding
            // whitespace in an extra or the URI host does not break the match.
            projectId = projectId.trim();

            if (!useMockDataForInstrumentedTest) {
                TWXLogger.info("Loading project configuration...");
                loadProjectConfiguration(shouldReload);
            } else {
                TWXLogger.info("We are running an instrumented test. So we are not doing Internet Connections");
            }
        }
    }

    /**
     * The database task reads the cached root collection and project. A found project gets its
     * last-visit date and last received URL, where the intent data URI wins over the
     * "lastRecievedUrl" extra, plus a cleared entitlement token when auto-logout is set, and is
     * then written back. onResult decides between the network refresh and using the cached project
     * directly.
     */
    private void loadProjectConfiguration(boolean shouldReload) {
        TWXDatabaseHelper.executeTask(context, new RoomCallback() {
            @Override
            public Object executeQuery(TWXDatabase database) {
                rootCollection = database.collectionsDao().getRoot(projectId);
                project = database.projectsDao().getProjectById(projectId);

                if (project != null) {
                    project.setLastVisit(new Date());

                    String receivedUrl = getIntent().getStringExtra("lastRecievedUrl");
                    if (getIntent().getData() != null) {
                        receivedUrl = getIntent().getData().toString();
                    }

                    if (receivedUrl != null) {
                        project.setLastRecievedUri(receivedUrl);
                    }

                    // Logout user automatically when needed
                    if (project.isEntitlementsAutoLogout()) {
                        project.setEntitlementToken("");
                    }

                    database.projectsDao().insert(project);
                }

                return project;
            }

            @Override
            public void onResult(Object result) {
                try {
                    // Startup task errors are logged and swallowed so that they never block
                    // loading the project.
                    TWXTasks.performStartupTasks(context, project);
                } catch (Exception e) {
                    TWXLogger.error(e);
                }

                // The network request is made when no project is cached or a reload is asked for.
                // Otherwise the cached project goes straight to onProjectLoaded.
                if (project == null || shouldReload) {
                    TWXRetroCallback callback = new TWXRetroCallback<Void>() {
                        @Override
                        public void onResponse(int status, Void body) {
                            super.onResponse(status, body);

                            if (status == 200 || status == 304) {
                                // On 200 or 304, loadProject runs again with reload off. That
                                // repeats the database read, which now skips the network when the
                                // project is cached, and keeps an already shown offline popup as
                                // it is.
                                loadProject(false);
                            } else {
                                createErrorPopupView("ERROR CODE:" + status);
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            super.onFailure(throwable);
                            // Both messages are matched case-insensitively by upper-casing each
                            // side. An invalid app key gets a retry error view; an unlicensed app
                            // gets the report-a-problem error view. Any other failure falls back
                            // to the cached project when one exists.
                            if (throwable.getMessage() != null && throwable.getMessage().toUpperCase().contains("Invalid app key".toUpperCase())) {
                                createErrorView(throwable.getMessage(), false, true);
                            } else if (throwable.getMessage() != null && throwable.getMessage().toUpperCase().contains("This app is not licensed".toUpperCase())) {
                                createErrorView(throwable.getMessage(), true, true);
                            } else {
                                if (project != null) {
                                    // fall back to the cached project
                                    onProjectLoaded();
                                } else {
                                    TWXLogger.error((Exception) throwable);
                                    createErrorPopupView(throwable.getMessage());
                                }
                            }
                        }
                    };

                    if (project == null) {
                        // With nothing cached there is no entitlement token yet, so an empty one
                        // is sent with the raw id.
                        ApplicationCalls.application(context, projectId, "", true, callback);
                    } else {
                        ApplicationCalls.application(context, project.getId(), project.getEntitlementToken(), true, callback);
                    }

                } else {
                    onProjectLoaded();
                }
            }
        });
    }

    /**
     * Builds a throwaway local project from the preview XML and JSON found under the
     * "preview_app_path" extra. Each article gets its own folder with a publication.json, a
     * single-article publication.xml and a thumbnail copy. The database is then replaced with one
     * "Preview" project, one collection, and one item style and item per article, and the
     * collection is opened. Any exception is logged and finishes the activity.
     */
    private void loadPreviewProject() {
        try {
            String filename = getIntent().getStringExtra("preview_filename");
            getIntent().getStringExtra("preview_root_path");
            String app_path = getIntent().getStringExtra("preview_app_path");

            String localPath = TWXFileKit.localPath(context);

            TWXPreferences.setTwixlPreviewPublication(true, context);

            File localDir = new File(localPath);
            if (!localDir.exists()) {
                TWXFileKit.createDirectory(localPath);
            } else {
                // Only subdirectories are deleted, so loose files directly under the local path
                // are kept.
                for (File f : localDir.listFiles()) {
                    if (f.isDirectory()) {
                        TWXFileKit.deleteRecursive(f);
                    }
                }
            }

            File fileXml = new File(app_path + File.separator + filename);
            if (!fileXml.exists()) {
                TWXLogger.error("There should be a publication xml file");
                finish();
            }
            // The JSON file name comes from the XML file name by replacing "xml" with "json", for
            // example "pub.xml" becomes "pub.json".
            File fileJson = new File(app_path + File.separator + filename.replace("xml", "json"));
            if (!fileJson.exists()) {
                TWXLogger.error("There should be a publication json file");
                finish();
            }

            FileInputStream fisXml = new FileInputStream(fileXml);
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = builder.parse(fisXml);
            fisXml.close();

            // A root-element "scrubber" attribute equal to "yes" makes every preview item show in
            // the table of contents. The project title is the text of the first title element in
            // the document.
            final boolean shouldShowToc = doc.getChildNodes().item(0).getAttributes().getNamedItem("scrubber").getNodeValue().equals("yes");
            final String projectTitle = doc.getElementsByTagName("title").item(0).getFirstChild().getNodeValue();

            NodeList list = doc.getElementsByTagName("article");
            final int listSize = list.getLength();
            if (listSize == 0) {
                finish();
            }

            for (int i = 0; i < listSize; i++) {
                Node article = list.item(i);
                Element articleElement = (Element) article;

                // Folders are numbered by article index. Example: article 0 gets <local>/0/v0 with
                // "publication" and "thumbnails" inside, and item id "0" in the database below
                // uses the same index.
                String publPath = localPath + File.separator + i + File.separator + "v0";
                String layoutPath = publPath + File.separator + "publication";
                String thumbPath = publPath + File.separator + "thumbnails";

                TWXFileKit.createDirectory(publPath);
                TWXFileKit.createDirectory(layoutPath);
                TWXFileKit.createDirectory(thumbPath);

                String thumbFileName = articleElement.getElementsByTagName("thumb").item(0).getFirstChild().getNodeValue();
                // Only the part after the last slash names the copy. Example: a thumb of
                // "images/t1.png" is copied from app_path/images/t1.png to thumbnails/t1.png.
                thumbFileName = thumbFileName.substring(thumbFileName.lastIndexOf("/") + 1);
                TWXFileKit.copy(new File(app_path + File.separator + articleElement.getElementsByTagName("thumb").item(0).getFirstChild().getNodeValue()), new File(thumbPath + File.separator + thumbFileName));

                FileInputStream fisJson = new FileInputStream(fileJson);

                BufferedReader reader = new BufferedReader(new InputStreamReader(fisJson));
                String line;
                StringBuilder jsonBuilder = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    jsonBuilder.append(line).append("\n");
                }
                reader.close();
                // The JSON file is read as an array whose element i belongs to the i-th article
                // element of the XML. Only that element is written to this article's
                // publication.json.
                JSONArray jsonArray = new JSONArray(jsonBuilder.toString());
                FileWriter writer = new FileWriter(publPath + File.separator + "publication.json");
                writer.write(jsonArray.get(i).toString());
                writer.close();

                // Keep only the current article in the document
                NodeList articles = doc.getElementsByTagName("article");
                int len = articles.getLength();
                for (int f = 0; f < len; f++) {
                    Node elem = articles.item(f);
                    elem.getParentNode().removeChild(elem);
                }

                // The current article is appended to the document's first node, the root element.
                // The written XML therefore keeps the root attributes and other children, such as
                // the title, next to this one article.
                doc.getFirstChild().appendChild(article);


                // Serialises the pruned DOM to a string so it can be written as this article's
                // publication.xml.
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                StringWriter buffer = new StringWriter();
                transformer.transform(new DOMSource(doc), new StreamResult(buffer));

                writer = new FileWriter(publPath + File.separator + "publication.xml");
                writer.write(buffer.toString());
                writer.close();
            }

            TWXDatabaseHelper.executeTask(this, new RoomCallback<Boolean>() {
                @Override
                public Boolean executeQuery(TWXDatabase database) {
                    try {
                        // All five tables are cleared before inserting, so any earlier preview or
                        // real project data is gone after a preview launch.
                        database.itemStyleDao().clearAll();
                        database.collectionStyleDao().clearAll();
                        database.itemDao().clearAll();
                        database.collectionsDao().clearAll();
                        database.projectsDao().clearAll();

                        // Insert Project
                        TWXProject dataProject = new TWXProject();
                        dataProject.setId("Preview");
                        dataProject.setTitle(projectTitle);
                        dataProject.setTitleFontSize(1.0F);
                        dataProject.setKeepAllDataOffline(true);
                        dataProject.setNavBarBackgroundColor("EEEEEE");
                        dataProject.setNavBarForegroundColor("000000");
                        dataProject.setNavBarTintColor("5F60D4");
                        dataProject.setOfflineMode(true);

                        database.projectsDao().insert(dataProject);

                        // Insert Collection Style 0
                        TWXCollectionStyle dataCollectionStyle = new TWXCollectionStyle();
                        dataCollectionStyle.setId("0");
                        dataCollectionStyle.setProjectId(dataProject.getId());
                        dataCollectionStyle.setAllowSwipingInDetailView(true);
                        database.collectionStyleDao().insert(dataCollectionStyle);

                        // Insert Project Collection
                        TWXCollection dataCollection = new TWXCollection();
                        dataCollection.setId("PreviewCollection");
                        dataCollection.setRoot(false);
                        dataCollection.setFree(true);
                        dataCollection.setTitle(projectTitle);
                        dataCollection.setOpenCollectionAs("detail");
                        dataCollection.setProjectId(dataProject.getId());
                        dataCollection.setCollectionStyleId("0");
                        database.collectionsDao().insert(dataCollection);

                        for (int i = 0; i < listSize; i++) {
                            Element articleElement = (Element) list.item(i);

                            // Insert Item Style
                            TWXTocStyle itemTocStyle = new TWXTocStyle();
                            itemTocStyle.setId("TOCStyle");
                            // Title and tagline are optional and fall back to empty strings. The
                            // name and thumb elements are read without checks, so an article
                            // missing one throws, and the catch below returns false, which
                            // finishes the activity.
                            if (articleElement.getElementsByTagName("title").item(0) != null && articleElement.getElementsByTagName("title").item(0).getFirstChild() != null) {
                                itemTocStyle.setTocTitleText(articleElement.getElementsByTagName("title").item(0).getFirstChild().getNodeValue());
                                itemTocStyle.setTocTitleTextTransform(articleElement.getElementsByTagName("title").item(0).getFirstChild().getNodeValue());
                            } else {
                                itemTocStyle.setTocTitleText("");
                                itemTocStyle.setTocTitleTextTransform("");
                            }
                            if (articleElement.getElementsByTagName("tagline").item(0) != null && articleElement.getElementsByTagName("tagline").item(0).getFirstChild() != null) {
                                itemTocStyle.setTocSubtitleText(articleElement.getElementsByTagName("tagline").item(0).getFirstChild().getNodeValue());
                                itemTocStyle.setTocSubtitleTextTransform(articleElement.getElementsByTagName("tagline").item(0).getFirstChild().getNodeValue());
                            } else {
                                itemTocStyle.setTocSubtitleText("");
                                itemTocStyle.setTocSubtitleTextTransform("");
                            }

                            TWXItemStyle dataItemStyle = new TWXItemStyle();
                            dataItemStyle.setId("ItemStyle" + i);
                            dataItemStyle.setTocStyle(itemTocStyle);

                            database.itemStyleDao().insert(dataItemStyle);

                            // Insert Item
                            TWXContentItem dataItem = new TWXContentItem();
                            dataItem.setId(Integer.toString(i));
                            dataItem.setName(articleElement.getElementsByTagName("name").item(0).getFirstChild().getNodeValue());
                            dataItem.setSortOrder(i);
                            dataItem.setContentSize(1L);
                            dataItem.setFree(true);
                            dataItem.setShowInDetail(true);
                            dataItem.setShowInToc(shouldShowToc);
                            dataItem.setContentType("indesign-article");
                            HashMap map = new HashMap<>();
                            // The cover image points at the thumbnail under the original preview
                            // path, not at the copy made earlier.
                            map.put("cover", app_path + File.separator + articleElement.getElementsByTagName("thumb").item(0).getFirstChild().getNodeValue());
                            dataItem.setImageLibrary(map);
                            dataItem.setCollectionId("PreviewCollection");
                            dataItem.setProjectId("Preview");
                            dataItem.setCellStyleId("ItemStyle" + i);
                            dataItem.setArticleUrl(app_path);

                            database.itemDao().insert(dataItem);
                        }

                        // The preview collection, not a stored root, becomes rootCollection, and
                        // goToCollection opens it.
                        rootCollection = database.collectionsDao().getById("PreviewCollection");
                        project = database.projectsDao().getProjectById("Preview");

                        return true;
                    } catch (Exception e) {
                        TWXLogger.error(e);
                        return false;
                    }
                }

                @Override
                public void onResult(Boolean success) {
                    // Only a successful rebuild navigates, with animation; a failed one closes the
                    // activity.
                    if (success) {
                        goToCollection(true);
                    } else {
                        finish();
                    }
                }
            });

        } catch (Exception e) {
            TWXLogger.error(e);
            finish();
        }
    }

    /**
     * Navigates at most once per instance. It finishes this activity right after starting the
     * collection screen, and any later call does nothing.
     */
    final void goToCollection(boolean withAnimation) {
        if (!isGoneToCollection) {
            TWXNavigator.navigateToViewControllerForCollection(rootCollection, null, project, this, withAnimation, 0);
            finish();
            isGoneToCollection = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A download started earlier may have finished while this activity was not receiving
        // callbacks. If the manager no longer reports the project as downloading, the articles
        // count as done and the navigation gate is tried.
        if (hasDownloadOfflineStarted){
            if (project != null && !TWXDownloadManager.getJobManager(getApplicationContext()).isDownloadingProject(project.getId())) {
                isAllArticlesDownloaded = true;
                checkGoToCollectionOffline();
            }
        }


        TWXReaderApplication app = (TWXReaderApplication) getApplication();
        // Foreground tasks run only when the application reports it was in the background and the
        // database is still open.
        if (app.isWasInBackground() && TWXDatabaseHelper.getDatabase(this).isOpen()) {
            TWXLogger.debug("Resuming the activity: " + this.getClass().getName());

            TWXTasks.performEnterForegroundTasks(this, project);
        }

        app.stopActivityTransitionTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();

        ((TWXReaderApplication) this.getApplication()).startActivityTransitionTimer(() -> {
            TWXLogger.debug("Pausing the activity: " + this.getClass().getName());

            TWXTasks.performEnterBackgroundTasks(this);
        });
    }


    //region OFFLINE MODE

    Map<String, Integer> infoSizeImages = new HashMap<>();
    /**
     * Offline sizes from the download-info query. infoSizeZips maps each article key to its zip
     * size, and infoSizeImages has one entry per image to fetch. Their sizes are the totals behind
     * the zip and image completion flags.
     */
    Map<String, Long> infoSizeZips = new HashMap<>();

    /**
     * Used as sets of finished update tags: a repeated tag overwrites its own entry and does not
     * raise the count.
     */
    private Map<String, String> progressImages = new HashMap<>();
    private Map<String, String> progressArticles = new HashMap<>();
    /**
     * Percent complete per zip, 0 to 100. startOfflineDownload fills it with every infoSizeZips
     * key at 0, and replace only changes keys already present, so updates for other ids leave it
     * unchanged.
     */
    Map<String, Integer> progressInfoZips = new HashMap<>();
    /**
     * totalSizeToDownload is the whole offline size, including what is already on disk.
     * sizeDownloaded is the part that was already present when the download info arrived.
     */
    long totalSizeToDownload = 0;
    long sizeDownloaded = 0;
    private int valueProgressBar = 0;
    int viewOfflineDisplayedStatus = -1;
    private Throwable offlineDownloadThrowable;
    private String offlineTextProgress;
    public boolean areAllZipsDownloaded = false;
    public boolean areAllImagesDownloaded = false;
    private boolean hasDownloadOfflineStarted = false;

    /**
     * Tag returned by the job manager. Article updates are accepted only when their tag starts
     * with "offline_" followed by this value.
     */
    private String downloadTag;

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves all offline progress state so loadProject can rebuild the same popup after
        // recreation. The offline text view's current wording is captured so the restored popup
        // shows the same line.
        if (savedInstanceState != null) {
            savedInstanceState.putSerializable("progressInfoZips", (Serializable) progressInfoZips);
            savedInstanceState.putSerializable("progressArticles", (Serializable) progressArticles);
            savedInstanceState.putSerializable("progressImages", (Serializable) progressImages);
            savedInstanceState.putSerializable("infoSizeImages", (Serializable) infoSizeImages);
            savedInstanceState.putSerializable("infoSizeZips", (Serializable) infoSizeZips);
            savedInstanceState.putBoolean("areAllZipsDownloaded", areAllZipsDownloaded);
            savedInstanceState.putBoolean("areAllImagesDownloaded", areAllImagesDownloaded);
            savedInstanceState.putBoolean("hasDownloadOfflineStarted", hasDownloadOfflineStarted);
            savedInstanceState.putBoolean("isSearchDatabaseDownloaded", isSearchDatabaseDownloaded);
            savedInstanceState.putString("downloadTag", downloadTag);
            savedInstanceState.putLong("totalSizeToDownload", totalSizeToDownload);
            savedInstanceState.putLong("sizeDownloaded", sizeDownloaded);
            savedInstanceState.putInt("valueProgressBar", valueProgressBar);
            savedInstanceState.putInt("viewOfflineDisplayedStatus", viewOfflineDisplayedStatus);
            if (offlineTextView != null) {
                offlineTextProgress = offlineTextView.getText().toString();
                savedInstanceState.putString("offlineTextProgress", offlineTextProgress);
            }
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            progressInfoZips = (Map<String, Integer>) savedInstanceState.getSerializable("progressInfoZips");
            progressArticles = (Map<String, String>) savedInstanceState.getSerializable("progressArticles");
            progressImages = (Map<String, String>) savedInstanceState.getSerializable("progressImages");
            infoSizeImages = (Map<String, Integer>) savedInstanceState.getSerializable("infoSizeImages");
            infoSizeZips = (Map<String, Long>) savedInstanceState.getSerializable("infoSizeZips");
            areAllZipsDownloaded = savedInstanceState.getBoolean("areAllZipsDownloaded");
            areAllImagesDownloaded = savedInstanceState.getBoolean("areAllImagesDownloaded");
            hasDownloadOfflineStarted = savedInstanceState.getBoolean("hasDownloadOfflineStarted");
            isSearchDatabaseDownloaded = savedInstanceState.getBoolean("isSearchDatabaseDownloaded");
            downloadTag = savedInstanceState.getString("downloadTag");
            totalSizeToDownload = savedInstanceState.getLong("totalSizeToDownload");
            sizeDownloaded = savedInstanceState.getLong("sizeDownloaded");
            valueProgressBar = savedInstanceState.getInt("valueProgressBar");
            viewOfflineDisplayedStatus = savedInstanceState.getInt("viewOfflineDisplayedStatus");

            // The default keeps the field's current value when nothing was saved under this key,
            // which happens when the text view did not exist at save time.
            offlineTextProgress = savedInstanceState.getString("offlineTextProgress", offlineTextProgress);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Chooses the next screen in order. A missing root collection gives an error. An offline
     * project whose root needs entitlements but has no token goes to the entitlements screen. An
     * offline project with no popup yet checks the download state. A notification link is opened
     * next. An offline project with a popup tries the gate, and anything else opens the
     * collection.
     */
    private void startLoading() {
        String notificationLink = getIntent().getStringExtra("notification-link");

        if (rootCollection == null) {
            createErrorView(getString(R.string.error_failed_to_get_root_collection), false, false);
        } else if (project.isKeepAllDataOffline() && rootCollection.isRequiresEntitlements() && !project.hasEntitlementToken()) {
            TWXNavigator.navigateToEntitlementsForProject(project, rootCollection, null, false, this);
        } else if (project.isKeepAllDataOffline() && viewOfflineDisplayedStatus == -1) {
            TWXDatabaseHelper.executeTask(context, new RoomCallback() {
                // Carries the download-running answer from the database query to onResult.
                private boolean isDownloading;

                @Override
                public Object executeQuery(TWXDatabase database) {
                    collections = database.collectionsDao().getByProjectId(project.getId()).toArray(new TWXCollection[0]);
                    isDownloading = TWXDownloadManager.getJobManager(context).isDownloadingProject(project.getId());
                    return null;
                }

                @Override
                public void onResult(Object result) {
                    // When a download for this project is already running, no new info query
                    // starts and the current screen stays.
                    if (isDownloading) return;
                    startOfflineDownload();
                }
            });
        } else if (notificationLink != null && !notificationLink.trim().isEmpty()) {
            TWXUrlNavigator navigator = new TWXUrlNavigator(notificationLink, this, project, null, (TWXContentItem) null);
            navigator.start(new TWXUrlNavigator.UrlCallback() {
                @Override
                public void isUrl() {
                    finish();
                }

                @Override
                public void isNotUrl(Uri uri) {
                    TWXUrlNavigator.showUnsupportedLinkView(context, uri.toString(), () -> goToCollection(false));
                }

            }, null);

        } else if (project.isKeepAllDataOffline()) {
            checkGoToCollectionOffline();
        } else {
            goToCollection(false);
        }
    }

    /**
     * Asks the job manager what an offline download would need and stores the returned tag. The
     * answer is handled on the UI thread. No articles, or nothing left to fetch, opens the
     * collection. Otherwise the zip progress is reset to 0 and the download prompt is shown.
     * Example: total 50 MB with 20 MB still to fetch gives sizeDownloaded 30 MB, which is not
     * equal to the total, so the prompt shows 50 MB.
     */
    private void startOfflineDownload() {
        downloadTag = TWXDownloadManager.getJobManager(context).canOfflineDownload(project, collections, info ->
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (info == null) return;

                        if (info.getThrowable() == null) {
                            if (info.getArticleCount() <= 0) {
                                // We only need to go in Offline if there is some articles to download in the collections
                                // If this is not the case, we go in the collection
                                goToCollection(false);
                            } else {
                                infoSizeZips = info.getFileSizes();
                                infoSizeImages = info.getImageSizes();
                                totalSizeToDownload = info.getTotalSize();
                                sizeDownloaded = info.getTotalSize() - info.getToDownload();
                                if (sizeDownloaded == totalSizeToDownload) {
                                    goToCollection(false);
                                } else {
                                    for (Map.Entry<String, Long> entrySize : infoSizeZips.entrySet()) {
                                        progressInfoZips.put(entrySize.getKey(), 0);
                                    }
                                    TWXLogger.warn("SHOW ALERTER!");
                                    viewOfflineDisplayedStatus = 0;
                                    createOfflineDownloadPopUp(getResources().getString(R.string.downloading_title, TWXDiskUsageKit.readableFileSize(totalSizeToDownload)), getResources().getString(R.string.offline_button_download), false);
                                }
                            }
                        } else if (info.getThrowable() != null && "ERROR_NOT_ENOUGH_SPACE".equals(info.getThrowable().getMessage())) {
                            // The not-enough-space popup shows the needed size and the maximum
                            // size as "needed/max" in readable units.
                            createErrorPopupView(
                                    getResources().getString(R.string.offline_no_space, TWXDiskUsageKit.readableFileSize(info.getToDownload()) + "/" + TWXDiskUsageKit.readableFileSize(info.getMaxSize()))
                            );
                        } else if (info.getThrowable() != null) {
                            createErrorPopupView(info.getThrowable().getMessage());
                        }
                    }
                }));
    }

    /**
     * One button toggles the download. While a download runs, a press pauses it through
     * setResumeConfig, which then offers resume; otherwise a press starts it through
     * setPauseConfig, which then offers pause.
     */
    final void createOfflineDownloadPopUp(String message, String buttonCopy, Boolean isShowProgress) {
        createViewPopup(message, buttonCopy, 0, isShowProgress, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasDownloadOfflineStarted) {
                    setResumeConfig();
                } else {
                    setPauseConfig();
                }
            }
        });
    }

    /**
     * Puts the popup into the paused state (status 1) with the bar hidden, the total size text and
     * a resume label. It stops the collection downloads and clears hasDownloadOfflineStarted, so
     * later article updates are ignored by the filter in onDownloadArticleUpdate.
     */
    private void setResumeConfig() {
        viewOfflineDisplayedStatus = 1;
        horizontalProgressBar.setVisibility(View.INVISIBLE);
        offlineTextView.setText(getResources().getString(R.string.downloading_title, TWXDiskUsageKit.readableFileSize(totalSizeToDownload)));
        offlineButton.setText(context.getResources().getString(R.string.webview_resume_button_title));
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) offlineTextView.getLayoutParams();
        params.bottomMargin = 0;
        // Pause downloading
        TWXDownloadManager.getJobManager(context).stopDownloadingCollections(project, collections);
        hasDownloadOfflineStarted = false;
    }

    /**
     * Puts the popup into the downloading state (status 2) and starts the work: the
     * search-database job, a subscription for updates, and the collection downloads, whose new tag
     * replaces downloadTag. The bar is redrawn from 0, while the stored per-zip progress is kept
     * and shows again on the next update.
     */
    private void setPauseConfig() {
        viewOfflineDisplayedStatus = 2;
        horizontalProgressBar.setVisibility(View.VISIBLE);
        offlineTextView.setText(context.getResources().getString(R.string.download_progress_message));
        offlineButton.setText(context.getResources().getString(R.string.webview_pause_button_title));
        horizontalProgressBar.setProgress(0);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) offlineTextView.getLayoutParams();
        params.bottomMargin = 80;

        downloadSearchDatabase();

        TWXDownloadSubscribe.subscribe(context);

        // Resume Downloading
        downloadTag = TWXDownloadManager.getJobManager(context).startDownloadingCollections(project, collections);
        horizontalProgressBar.setMax(100);
        hasDownloadOfflineStarted = true;

    }

    //endregion

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the screen started with request code 8 returns OK, the project row is read again
        // before startLoading reruns, so its checks use the stored state.
        if (resultCode == RESULT_OK && requestCode == 8) {
            final TWXProjectActivity finalContext = this;

            TWXDatabaseHelper.executeTask(context, new RoomCallback() {
                @Override
                public Object executeQuery(TWXDatabase database) {
                    project = database.projectsDao().getProjectById(projectId);
                    return project;
                }

                @Override
                public void onResult(Object result) {
                    finalContext.startLoading();
                }
            });

        }
    }

    @Override
    public void onDatabaseError(Exception e) {
        // Database errors use the report-a-problem variant of the error view, and the message is
        // shown without JSON parsing.
        createErrorView(e.getLocalizedMessage(), true, false);
    }

    @Override
    public void onDownloadOfflineComplete(String jobTag) {
        if (viewOfflineDisplayedStatus != -1) {
            isAllArticlesDownloaded = true;
            valueProgressBar = 100;
            calculateOfflineProgress(false);
            goToCollectionOfflineIfNeeded();
            TWXLogger.info("Download completed");
        }
    }


    /**
     * Any error stored from an earlier download update turns completion into an error popup
     * instead of navigation. Mock test runs ignore that stored error.
     */
    private void goToCollectionOfflineIfNeeded() {
        if (useMockDataForInstrumentedTest) {
            checkGoToCollectionOffline();
            return;
        }
        if (offlineDownloadThrowable == null) {
            checkGoToCollectionOffline();
        } else {
            createErrorPopupView(offlineDownloadThrowable.getMessage());
        }
    }

    @Override
    public void onDownloadArticleUpdate(TWXArticleUpdate update) {
        if (horizontalProgressBar != null && update.getTag().startsWith("offline_" + downloadTag) && hasDownloadOfflineStarted) {
            if (update.getStage() == 4 || update.getStage() == 5) {
                progressInfoZips.replace(update.getItem().getId(), 100);
                progressArticles.put(update.getTag(), String.valueOf(update.getStage()));

                TWXLogger.info("PROGRESS ON DOWNLOAD ARTICLE:" + progressArticles.size() + " -- MAX:" + infoSizeZips.size());
                // The zips are complete once the number of distinct finished article tags equals
                // the number of zip sizes. Example: with 3 zips, the third different tag at stage
                // 4 or 5 sets the flag.
                if (progressArticles.size() == infoSizeZips.size()) {
                    areAllZipsDownloaded = true;
                }
                calculateOfflineProgress(true);
            } else if (update.getStage() == 2) {
                if (progressInfoZips != null) {
                    // Partial progress only moves forward; a lower or equal percent for the same
                    // item is ignored and the bar is not redrawn.
                    if (update.getProgress() > progressInfoZips.get(update.getItem().getId())) {
                        progressInfoZips.replace(update.getItem().getId(), update.getProgress());
                        calculateOfflineProgress(true);
                    }
                }
            } else if (update.getStage() == 6) {
                TWXLogger.info("PROGRESS ON DOWNLOAD IMAGE:" + progressImages.size() + " -- MAX:" + infoSizeImages.size());
                progressImages.put(update.getTag(), String.valueOf(update.getStage()));
                if (progressImages.size() == infoSizeImages.size()) {
                    areAllImagesDownloaded = true;
                }
                calculateOfflineProgress(true);

            } else if (update.getStage() == 112) {
                setResumeConfig();
            }

        }

        if (update.getThrowable() != null) {
            offlineDownloadThrowable = update.getThrowable();
            // Stopping the articles runs on a Needle background thread. The stored error is shown
            // when goToCollectionOfflineIfNeeded next runs.
            Needle.onBackgroundThread().execute(() -> TWXDownloadManager.getJobManager(context).stopArticles(project));
        }
    }

    /**
     * With withZip, the bytes are sizeDownloaded plus the full size of each zip at 100 percent and
     * a proportional share of the rest, and the percent is bytes*100/total. Example: total 1000,
     * sizeDownloaded 400, zip A 400 at 50 percent and zip B 200 at 100 percent gives 400+200+200 =
     * 800, which is 80. Without withZip the bar value is left as set by the caller and the shown
     * size is the full total.
     */
    private void calculateOfflineProgress(boolean withZip) {
        long sizeDownloadedInZip = sizeDownloaded;
        if (withZip) {
            for (Map.Entry<String, Integer> entryProgress : progressInfoZips.entrySet()) {
                if (entryProgress.getValue() == 100) {
                    sizeDownloadedInZip += infoSizeZips.get(entryProgress.getKey());
                } else {
                    // Integer division runs before the multiply, so the share is rounded down in 1
                    // percent steps of the size. Example: 250 bytes at 50 percent gives
                    // (250/100)*50 = 100, not 125.
                    sizeDownloadedInZip += (infoSizeZips.get(entryProgress.getKey()) / 100) * entryProgress.getValue();
                }
            }
            valueProgressBar = (int) ((sizeDownloadedInZip * 100) / totalSizeToDownload);
        } else {
            sizeDownloadedInZip = totalSizeToDownload;
        }

        TWXLogger.info("PROGRESS SIZE DOWNLOADED:" + sizeDownloadedInZip + " - PROGRESS BAR: " + valueProgressBar);
        horizontalProgressBar.setProgress(valueProgressBar);

        // Once every zip is done but images remain, the text switches from bytes to a file count
        // out of zips plus images. Example: 3 zips, 10 images, 4 images finished and the bar below
        // 100 gives 7 of 13. At 100 percent the count shows all files and navigation is tried.
        if (areAllZipsDownloaded && !areAllImagesDownloaded) {
            int done = 0;
            if (valueProgressBar == 100) {
                done = infoSizeImages.size() + infoSizeZips.size();
                goToCollectionOfflineIfNeeded();
            } else {
                done = infoSizeZips.size() + progressImages.size();
            }

            String copyOffline = context.getResources().getString(R.string.download_progress_message) + "\n\n" + context.getResources().getString(R.string.download_progress_count)
                    .replace("%%PROGRESS_FILES%%", String.valueOf(done))
                    .replace("%%SIZE_TOTAL%%", String.valueOf(infoSizeImages.size() + infoSizeZips.size())
                    );

            offlineTextView.setText(copyOffline);
        } else {
            String copyOffline = context.getResources().getString(R.string.download_progress_message) + "\n\n" + context.getResources().getString(R.string.download_progress_size)
                    .replace("%%PROGRESS_SIZE%%", TWXDiskUsageKit.readableFileSize(sizeDownloadedInZip))
                    .replace("%%SIZE_TOTAL%%", TWXDiskUsageKit.readableFileSize(totalSizeToDownload));
            offlineTextView.setText(copyOffline);
        }
    }

    /**
     * Does nothing until getOnIdlingResource has created the resource.
     */
    private void setmOnIdlingResourceState(boolean state) {
        if (mOnIdlingResource != null) {
            mOnIdlingResource.setIdleState(state);
        }
    }

    //we inject the data
    public void setProjectMockData(TWXProject project, TWXCollection rootCollection, List<TWXCollectionStyle> twxCollectionStyles, List<TWXCollection> twxCollections, List<TWXItemStyle> twxItemStyles, List<TWXContentItem> items) {
        // Assigns the static field through the instance, so every instance sees the injected
        // project.
        this.project = project;
        this.rootCollection = rootCollection;
        TWXDatabaseHelper.executeTask(this, new RoomCallback<Boolean>() {
            @Override
            public Boolean executeQuery(TWXDatabase database) {
                try {
                    database.itemStyleDao().clearAll();
                    database.collectionStyleDao().clearAll();
                    database.itemDao().clearAll();
                    database.collectionsDao().clearAll();

                    database.projectsDao().insert(project);
                    for (int i = 0; i < items.size(); i++) {
                        database.itemDao().insert(items.get(i));
                    }
                    for (int i = 0; i < twxCollections.size(); i++) {
                        database.collectionsDao().insert(twxCollections.get(i));
                    }
                    for (int i = 0; i < twxCollectionStyles.size(); i++) {
                        database.collectionStyleDao().insert(twxCollectionStyles.get(i));
                    }
                    for (int i = 0; i < twxItemStyles.size(); i++) {
                        database.itemStyleDao().insert(twxItemStyles.get(i));
                    }

                    return true;
                } catch (Exception e) {
                    TWXLogger.error(e);
                    return false;
                }
            }

            @Override
            public void onResult(Boolean success) {
            }
        });

        // For offline projects the calling thread is blocked for 4000 ms before onProjectLoaded
        // runs.
        if (this.project.isKeepAllDataOffline()) {
            try {
                Thread.sleep(4000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (this.project != null) {
            onProjectLoaded();
        }
    }

    /**
     * Returns the shared static value, which the database callbacks or setProjectMockData may have
     * set.
     */
    public TWXProject getProject() {
        return project;
    }

    public TWXCollection getRootCollection() {
        return rootCollection;
    }

    /**
     * Runs the collection query directly on the calling thread, not through
     * TWXDatabaseHelper.executeTask.
     */
    public List<TWXCollection> getProjectCollections() {
        return TWXDatabaseHelper.getDatabase(context).collectionsDao().getByProjectId(projectId);
    }

}
