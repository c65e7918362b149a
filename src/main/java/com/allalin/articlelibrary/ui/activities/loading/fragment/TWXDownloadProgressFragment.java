/*
 * Shows a full-screen overlay with a title, an optional cover image, a progress bar and one
 * Cancel/Retry button while a collection's article zips and images download. The host seeds the
 * per-zip map through setDefaultOfflineFileSizeProgress, then sends stage events to
 * onArticleDownloadedUpdateProgress. That method records them in three maps and calls
 * calculateOfflineProgress to recompute the percentage and message. Arguments given at creation or
 * through setData restore the title, style, button label, sizes and saved maps. The fragment
 * removes itself at 100 percent or on Cancel, and each label change of the button is reported to
 * TWXBaseCollectionActivity.
 */
package com.allalin.articlelibrary.ui.activities.loading.fragment;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.squareup.picasso.Picasso;
import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.kits.TWXColorKit;
import com.allalin.articlelibrary.kits.TWXDiskUsageKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.articlelibrary.ui.activities.base.TWXBaseCollectionActivity;

import java.util.HashMap;
import java.util.Map;

public class TWXDownloadProgressFragment extends Fragment
{

    public static final String TITLE                 = "title";
    public static final String BUTTON_TEXT           = "buttonText";
    public static final String STYLE                 = "style";
    /**
     * Bundle key for the TWXContentItem whose cover image is shown above the title; the key string
     * is used as it stands.
     */
    public static final String FIRST_CONTENT_ITEM    = "fisrtContentItem";

    private MaterialButton      cancelButton;
    private TextView            textView;
    private ImageView           imageView;
    private View                view;
    private TWXCollectionStyle  style;

    private ProgressBar progressBarHorizontal;
    /**
     * Maps an article id to its download percent, 0 to 100. Stage updates use replace, which
     * changes only keys already present, so entries come only from
     * setDefaultOfflineFileSizeProgress or a restored bundle.
     */
    private Map<String, Integer> offlineProgressZipFiles    = new HashMap<>();
    /**
     * Tags of finished images. Only the number of entries is used, compared with the number of
     * known image sizes.
     */
    private Map<String, String>  offlineProgressImages      = new HashMap<>();
    /**
     * Tags of finished zips, counted against the number of zip sizes to set areAllZipsDownloaded.
     */
    private Map<String, String>  offlineProgressArticles    = new HashMap<>();
    private boolean areAllZipsDownloaded    = false;
    private boolean areAllImagesDownloaded  = false;
    private int     valueProgressBar        = 0;
    /**
     * This is the denominator of the percentage; while it is zero, calculateOfflineProgress sets
     * neither progress nor text.
     */
    private long    sizeToDownloadTotal     = 0;
    /**
     * A restored starting amount, added before the zip progress is summed.
     */
    private long    sizeDownloaded          = 0;
    private String  titleText               = "";
    /**
     * A snapshot of the text and percent taken at a failure, later used to notice that a retried
     * download is reporting again.
     */
    private String textMessageInRetry           = null;
    private long   valueProgressBarInRetry      = 0;


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.layout_loading_collection, container, false);

        textView = view.findViewById(R.id.txt_title);
        progressBarHorizontal = view.findViewById(R.id.progressBar);
        imageView = view.findViewById(R.id.imageView);
        cancelButton = view.findViewById(R.id.cancel_button);

        Bundle bundle = this.getArguments();
        if (bundle != null)
        {
            getBundleData(bundle);
        }
        else
        {
            // Without arguments there are no sizes, so the bar stays indeterminate until
            // setDefaultOfflineFileSizeProgress or setData makes it determinate.
            progressBarHorizontal.setIndeterminate(true);
        }
        setColors(view);
        // Percentages from calculateOfflineProgress fall in 0 to 100, which matches this maximum.
        progressBarHorizontal.setMax(100);

        //Cancel touch events, to avoid user interaction in the background.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The button's label picks the action: the cancel string leaves the screen, and
                // any other label, such as retry, restarts the download.
                if (cancelButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.cancel)))
                {
                        //Cancel button
                    TWXLogger.debug("Cancel button pressed");
                    // Removal is requested first, then the activity handles back as if the user
                    // had pressed it.
                    autoDestroyFragment();
                        getActivity().onBackPressed();
                    }
                else
                {
                    //Retry button
                    TWXLogger.debug("Retry download...");
                    retryDownload();
                }

            }
        });
        return view;
    }

    /**
     * Routes download events by stage: 2 is zip progress, 4 and 5 mean a zip finished, 6
     * means an image finished and 112 means a failure. Other codes are ignored.
     */
    public void onArticleDownloadedUpdateProgress(int stage, String articleId, String tag, int progress, Map<String, Long> zipFileSizes, Map<String, Integer> imagesSize)
    {
        switch (stage)
        {
            // article zip finished
            case 4:
            case 5:
                // Because replace skips ids that were never seeded, such a finished zip adds no
                // bytes to the total.
                offlineProgressZipFiles.replace(articleId, 100);
                offlineProgressArticles.put(tag, String.valueOf(stage));
                // Zips count as all done once the number of finished entries equals the number of
                // known zip sizes. Finished entries are keyed by tag, so a repeated id does
                // not raise the count.
                if (offlineProgressArticles.size() == zipFileSizes.size())
                {
                    areAllZipsDownloaded = true;
                }
                calculateOfflineProgress(zipFileSizes, imagesSize);
                break;
            // article zip progress
            case 2:
                // Progress only moves forward: with 40 stored, an event of 30 is dropped and
                // nothing is recomputed.
                if (offlineProgressZipFiles != null && progress > offlineProgressZipFiles.get(articleId))
                {
                    offlineProgressZipFiles.replace(articleId, progress);
                    calculateOfflineProgress(zipFileSizes, imagesSize);
                }
                break;
            // image finished
            case 6:
                offlineProgressImages.put(tag, String.valueOf(stage));
                if (offlineProgressImages.size() == imagesSize.size())
                {
                    areAllImagesDownloaded = true;
                }
                calculateOfflineProgress(zipFileSizes, imagesSize);
                break;
            // download failed: offer a retry
            case 112:
                setRetryButton();
                // The current text and percent are saved so calculateOfflineProgress can tell when
                // a retried download starts changing the text.
                textMessageInRetry = textView.getText().toString();
                valueProgressBarInRetry = valueProgressBar;
                break;
        }
    }

    /**
     * Forces 100 percent and shows the total size as both amounts. Unlike
     * calculateOfflineProgress, it does not remove the fragment, and it leaves the text unchanged
     * while the total is zero.
     */
    public void setCompleteProgressBar()
    {
        valueProgressBar = 100;
        progressBarHorizontal.setProgress(100);
        if (sizeToDownloadTotal!=0)
        {
            String readableFileSize = TWXDiskUsageKit.readableFileSize(sizeToDownloadTotal);
            String offLineDownloadText = titleText + "\n\n" + getContext().getResources().getString(R.string.download_progress_size).replace("%%PROGRESS_SIZE%%", readableFileSize).replace("%%SIZE_TOTAL%%", readableFileSize);
            textView.setText(offLineDownloadText);
        }
    }

    private void calculateOfflineProgress(Map<String, Long> zipFileSizes, Map<String, Integer> imagesSize)
    {

        // Finished zips add their full size; partial zips add size divided by 100, times their
        // percent.
        long downloadedSize = sizeDownloaded;
        if (zipFileSizes != null && offlineProgressZipFiles !=null)
        {
            for (Map.Entry<String,Integer> entry: offlineProgressZipFiles.entrySet())
            {
                if (entry.getValue().equals(100))
                {
                    downloadedSize += zipFileSizes.get(entry.getKey());
                }
                else
                {
                    // Integer division drops the remainder first: a 1,050-byte zip at 40 percent
                    // adds (1050/100)*40 = 10*40 = 400 bytes.
                    downloadedSize += (zipFileSizes.get(entry.getKey())/100)*entry.getValue();
                }
            }
        }
        if (sizeToDownloadTotal!=0)
        {
            // Multiplying before dividing keeps whole-percent precision: 512 of 2,048 bytes gives
            // 51200/2048 = 25.
            valueProgressBar = (int) ((downloadedSize * 100) / sizeToDownloadTotal);
            progressBarHorizontal.setProgress(valueProgressBar);
            String offLineDownloadText;
            // Once every zip is done but images remain, the text switches from bytes to a file
            // count, because image bytes are not summed here.
            if (areAllZipsDownloaded && !areAllImagesDownloaded && valueProgressBar != 100)
            {
                // All zips count as done here, so 3 zips with 2 of 5 images finished reads 5 of 8.
                int filesDone = zipFileSizes.size() + offlineProgressImages.size();
                offLineDownloadText = titleText + "\n\n" + getContext().getResources().getString(R.string.download_progress_count).replace("%%PROGRESS_FILES%%", String.valueOf(filesDone)).replace("%%SIZE_TOTAL%%", String.valueOf((imagesSize.size() + zipFileSizes.size())));
                textView.setText(offLineDownloadText);
            }
            else
            {
                String readableFileSize = TWXDiskUsageKit.readableFileSize(downloadedSize);
                String sizeTotal = TWXDiskUsageKit.readableFileSize(sizeToDownloadTotal);
                offLineDownloadText = titleText + "\n\n" + getContext().getResources().getString(R.string.download_progress_size).replace("%%PROGRESS_SIZE%%", readableFileSize).replace("%%SIZE_TOTAL%%", sizeTotal);
                textView.setText(offLineDownloadText);
            }
            if (textMessageInRetry != null && textView !=null)
            {
                // The button goes back to Cancel only if it shows Retry, the text differs from the
                // one saved at the failure, and the percent at the failure was non-zero.
                if (cancelButton != null && cancelButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.error_view_retry)) && !textMessageInRetry.equalsIgnoreCase(textView.getText().toString()) && valueProgressBarInRetry!=0)
                {
                    setCancelButton();
                }
            }
            // Reaching 100 removes the overlay without any user action.
            if (valueProgressBar==100)
            {
                autoDestroyFragment();
            }
        }


    }

    private void autoDestroyFragment()
    {
        try
        {
            // A commit made after the activity's state is saved throws IllegalStateException; the
            // exception is swallowed, and the fragment then stays in place.
            getActivity().getSupportFragmentManager().beginTransaction().remove(TWXDownloadProgressFragment.this).commit();
        }
        catch (IllegalStateException exception)
        {
            //DO NOTHING
        }
    }

    public void setDefaultOfflineFileSizeProgress(Map<String, Long> offlineProgressZipFiles)
    {
        // Each zip id starts at 0 percent. Only the keys are used and the sizes passed in are
        // ignored. This seeding is what lets the zip events for stages 2, 4 and 5 take effect.
        for (Map.Entry<String,Long> entry: offlineProgressZipFiles.entrySet() )
        {
            this.offlineProgressZipFiles.put(entry.getKey(),0);
        }
        progressBarHorizontal.setIndeterminate(false);
        progressBarHorizontal.setProgress(0);
    }

    public Map<String, Integer> getOfflineProgressZipFiles()
    {
        return offlineProgressZipFiles;
    }

    private void setColors(View view)
    {
        // With a style, the text and bar take its text color and the backgrounds take its
        // background color. Without a style, the overlay is black on white.
        if (style != null)
        {
            progressBarHorizontal.getIndeterminateDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(TWXColorKit.parseColor(style.getTextColor()), BlendModeCompat.SRC_IN));
            progressBarHorizontal.setProgressTintList(ColorStateList.valueOf(TWXColorKit.parseColor(style.getTextColor())));
            cancelButton.setTextColor(TWXColorKit.parseColor(this.style.getTextColor()));
            cancelButton.setBackgroundColor(TWXColorKit.parseColor(this.style.getBackgroundColor()));
            cancelButton.setStrokeColor(ColorStateList.valueOf(TWXColorKit.parseColor(this.style.getTextColor())));
            this.textView.setTextColor(TWXColorKit.parseColor(this.style.getTextColor()));
            view.setBackgroundColor(TWXColorKit.parseColor(this.style.getBackgroundColor()));
        }
        else
        {
            progressBarHorizontal.getIndeterminateDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.BLACK, BlendModeCompat.SRC_IN));
            progressBarHorizontal.setProgressTintList(TWXColorKit.setButtonColorTint(Color.BLACK, Color.BLACK, Color.BLACK));
            cancelButton.setBackgroundColor(Color.WHITE);
            cancelButton.setStrokeColor(ColorStateList.valueOf(Color.BLACK));
            cancelButton.setTextColor(Color.BLACK);
            textView.setTextColor(Color.BLACK);
            view.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Needs onCreateView to have run, since it uses the inflated views. Colors are applied again
     * in case the bundle brought a new style; null data only makes the bar indeterminate.
     */
    public void setData(Bundle data)
    {
        if (data != null)
        {
            getBundleData(data);
            setColors(view);
        }
        else
        {
            progressBarHorizontal.setIndeterminate(true);
        }
    }

    private void getBundleData(Bundle bundle)
    {
        TWXContentItem contentItem = bundle.getParcelable(FIRST_CONTENT_ITEM);
        if (contentItem != null)
        {
            // The view may not be laid out yet, so both sizes can be 0. The URL is requested again
            // inside post, and loading is skipped while the width or height is still zero.
            if (contentItem.getCoverImageUrl(false,imageView.getWidth(),imageView.getHeight()) != null)
            {
                //show Firstcontentitem image on custom fragment view
                imageView.setVisibility(View.VISIBLE);
                imageView.post(() -> {
                   if(imageView.getWidth() > 0 && imageView.getHeight() > 0)
                    Picasso.get().load(contentItem.getCoverImageUrl(false, imageView.getWidth(), imageView.getHeight())).into(imageView);
                });
            }

        }

        // titleText is put in front of every progress message built later.
        titleText = bundle.getString(TITLE,"");
        if (titleText != null)
        {
            this.textView.setText(titleText);
        }
        if (bundle.getParcelable(STYLE) != null){
            style = bundle.getParcelable(STYLE);
            setColors(view);
        }

        if (bundle.getSerializable("offlineProgressImages")!=null)
        {
            // A restored map replaces the current one completely; the two are not merged.
            offlineProgressImages = (Map<String, String>) bundle.getSerializable("offlineProgressImages");
        }

        if (bundle.getSerializable("offlineProgressZipFiles")!=null)
        {
            offlineProgressZipFiles = (Map<String, Integer>) bundle.getSerializable("offlineProgressZipFiles");
        }

        if (bundle.getSerializable("offlineProgressArticles")!=null)
        {
            offlineProgressArticles = (Map<String, String>) bundle.getSerializable("offlineProgressArticles");
        }
        // The retry string selects Retry; any other non-null label selects Cancel.
        if (bundle.getString(BUTTON_TEXT)!=null)
        {
            if (bundle.getString(BUTTON_TEXT).equalsIgnoreCase(getResources().getString(R.string.error_view_retry)))
            {
                setRetryButton();
            }
            else
            {
                setCancelButton();
            }
        }

        // Zero is treated as absent, so a zero in the bundle keeps the existing value.
        if (bundle.getLong("totalSizeToDownload",0)!=0)
        {
            sizeToDownloadTotal = bundle.getLong("totalSizeToDownload");
        }

        if (bundle.getLong("sizedownloaded",0)!=0)
        {
            sizeDownloaded = bundle.getLong("sizedownloaded");
        }

        // Progress is recomputed only when both size maps are present. This happens after the
        // totals and maps above are restored, because calculateOfflineProgress reads them.
        if (bundle.getSerializable("offlineZipFilesSize")!=null && bundle.getSerializable("offlineImagesSize")!=null)
        {
            Map<String, Long> offlineZipFilesSize = (Map<String, Long>) bundle.getSerializable("offlineZipFilesSize");
            Map<String, Integer> offlineImagesSize = (Map<String, Integer>) bundle.getSerializable("offlineImagesSize");
            if (offlineZipFilesSize != null && offlineImagesSize != null)
            {
                calculateOfflineProgress(offlineZipFilesSize,offlineImagesSize);
            }
        }
        progressBarHorizontal.setVisibility(View.VISIBLE);
        progressBarHorizontal.setIndeterminate(false);

        // This empties the Bundle object that was passed in, so arguments read again later hold
        // none of these keys.
        bundle.clear();
    }

    private void setCancelButton()
    {
        // The early return keeps the activity from being told about a label that did not change.
        if (cancelButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.cancel)))
            return;
        cancelButton.setText(R.string.cancel);
        ((TWXBaseCollectionActivity)getActivity()).setButtonText(getResources().getString(R.string.cancel));
    }

    private void setRetryButton()
    {
        if (cancelButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.error_view_retry)))
            return;
        cancelButton.setText(R.string.error_view_retry);
        ((TWXBaseCollectionActivity)getActivity()).setButtonText(getResources().getString(R.string.error_view_retry));
    }

    private void retryDownload()
    {
        ((TWXBaseCollectionActivity)getActivity()).retryToggleOfflineOptionCollectionOnline();
        // The button switches back to Cancel right after the activity is asked to retry.
        setCancelButton();
    }

}
