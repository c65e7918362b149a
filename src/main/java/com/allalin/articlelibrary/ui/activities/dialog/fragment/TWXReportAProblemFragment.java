/*
 * Builds the report screen. The details text is computed when the view is made and again when
 * sending, so both copies use the current values. Only the SEND item is handled here; every other
 * item goes to the base class, which opens settings for the Settings item. A successful hand-off
 * to a mail app finishes the host activity. If no app can take the mailto intent, an error is
 * shown and the form stays open with its text.
 */
package com.allalin.articlelibrary.ui.activities.dialog.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.kits.TWXDeviceKit;
import com.allalin.articlelibrary.ui.TWXAlerter;
import com.allalin.articlelibrary.ui.activities.dialog.TWXDialogActivity;

/**
 * A form for a problem report. The toolbar's SEND hands the description with the device, app and
 * publication details to a mail app, addressed to the project's support e-mail when it has one.
 */
public class TWXReportAProblemFragment extends TWXBaseFragment {

    /**
     * Set in onCreateView; SEND reads the typed text from it.
     */
    private EditText description;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_report_a_problem, container, false);
        description = root.findViewById(R.id.report_description);
        ((TextView) root.findViewById(R.id.report_details)).setText(getDetails());
        return root;
    }

    @Override protected String getTitle() {
        return getString(R.string.report_a_problem_title);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != TWXDialogActivity.MENU_ITEM_SEND) return super.onOptionsItemSelected(item);

        // With no project or no support address, the mailto has an empty recipient and the user
        // fills it in inside the mail app.
        String email = project != null && project.getSupportEmail() != null ? project.getSupportEmail() : "";
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        // The address goes both into the mailto URI and into EXTRA_EMAIL.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.report_a_problem_subject, getString(R.string.app_name)));
        // Example: typing "Crash on open" sends that text, a blank line, then the lines built by
        // getDetails.
        intent.putExtra(Intent.EXTRA_TEXT, description.getText() + "\n\n" + getDetails());
        try {
            startActivity(intent);
            // The activity finishes only after startActivity returns, so a failed launch keeps the
            // form and the typed text.
            requireActivity().finish();
        } catch (ActivityNotFoundException e) {
            TWXAlerter.showError(getString(R.string.report_a_problem_no_mail_app), requireActivity());
        }
        return true;
    }

    /**
     * Every line ends with a newline. The project, collection and item lines appear only for those
     * present, each as title followed by id in brackets, e.g. "Project: News (42)".
     */
    private String getDetails() {
        StringBuilder details = new StringBuilder()
                .append("Device: ").append(Build.MANUFACTURER).append(' ').append(TWXDeviceKit.twxDeviceModel())
                .append(", Android ").append(Build.VERSION.RELEASE).append('\n')
                .append("Device id: ").append(TWXDeviceKit.getUUID(requireContext())).append('\n')
                .append("App: ").append(TWXReaderSettings.appIdentifier(requireContext()))
                .append(' ').append(TWXReaderSettings.appVersion(requireContext())).append('\n');
        if (project != null) details.append("Project: ").append(project.getTitle()).append(" (").append(project.getId()).append(")\n");
        if (collection != null) details.append("Collection: ").append(collection.getTitle()).append(" (").append(collection.getId()).append(")\n");
        if (contentItem != null) details.append("Item: ").append(contentItem.getTitle()).append(" (").append(contentItem.getId()).append(")\n");
        return details.toString();
    }
}
