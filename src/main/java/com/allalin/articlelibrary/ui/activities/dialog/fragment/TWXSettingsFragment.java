/*
 * Builds the settings rows top to bottom into the base list: the app name and version, a
 * publication section, then the support links. The account section, the restore button and the
 * privacy-policy link need a project and are added only when one is present. Sign-in, report and
 * privacy links open sibling fragments in the same host through the switcher. Sign-out writes the
 * cleared token through a Room task and then closes the activity with a message.
 */
package com.allalin.articlelibrary.ui.activities.dialog.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.room.RoomCallback;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.kits.TWXActivityKit;
import com.allalin.articlelibrary.ui.activities.dialog.TWXDialogActivity;
import com.allalin.articlelibrary.util.analytics.TWXAnalyticsService;


/**
 * Settings: app and publication details, sign-in state with sign-out, restore purchases, and the
 * links to report a problem and to the privacy policy. The project may be null (start screen).
 */
public class TWXSettingsFragment extends TWXBaseFragment {

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflateList(inflater, container);

        addText(getString(R.string.settings_app_header), true);
        String version = TWXReaderSettings.appVersion(requireContext());
        // An empty version leaves just the app name. For example, version "2.3" appends
        // settings_app_version formatted with "2.3".
        addText(getString(R.string.app_name) + (version.isEmpty() ? "" : " " + getString(R.string.settings_app_version, version)), false);

        addText(getString(R.string.settings_project_header), true);
        if (project == null) {
            addText(getString(R.string.settings_no_project), false);
        } else {
            addText(project.getTitle() + " (" + project.getId() + ")", false);
            // The account rows appear only for projects that support entitlements.
            if (project.supportsEntitlements()) addAccount();
            addText(getString(R.string.settings_purchases_header), true);
            addButton(getString(R.string.settings_restore_purchases), v -> restorePurchases());
        }

        addText(getString(R.string.settings_support_header), true);
        addButton(getString(R.string.report_a_problem_title),
                v -> getSwitcher().switchFragment(TWXDialogActivity.TWX_REPORT_A_PROBLEM_FRAGMENT, "report", null));
        // The privacy link needs a non-empty URL. Its button title falls back to
        // settings_privacy_policy when the project gives none.
        if (project != null && !TextUtils.isEmpty(project.getPrivacyPolicyUrl())) {
            String title = TextUtils.isEmpty(project.getPrivacyPolicyButtonTitle())
                    ? getString(R.string.settings_privacy_policy) : project.getPrivacyPolicyButtonTitle();
            // The bundle is built once, when the view is made, and captured by the lambda, so
            // every tap passes the same URL and title.
            Bundle page = new Bundle();
            page.putString(TWXWebsiteFragment.ARG_URL, project.getPrivacyPolicyUrl());
            page.putString(TWXWebsiteFragment.ARG_TITLE, title);
            addButton(title, v -> getSwitcher().switchFragment(TWXDialogActivity.TWX_WEBVIEW_FRAGMENT, "website", page));
        }
        return root;
    }

    @Override protected String getTitle() {
        return getString(R.string.settings_title);
    }

    private void addAccount() {
        addText(getString(R.string.settings_account_header), true);
        // The stored token decides between the signed-in and signed-out rows. It is read only when
        // the view is built, so the rows do not change until the view is made again.
        if (project.hasEntitlementToken()) {
            addText(getString(R.string.settings_signed_in), false);
            String title = TextUtils.isEmpty(project.getEntitlementsLogoutTitle())
                    ? getString(R.string.settings_sign_out) : project.getEntitlementsLogoutTitle();
            // The sign-out title falls back to settings_sign_out when the project's logout title
            // is empty.
            addButton(title, v -> signOut());
        } else {
            addText(getString(R.string.settings_signed_out), false);
            String title = TextUtils.isEmpty(project.getEntitlementsLoginTitle())
                    ? getString(R.string.entitlements_sign_in) : project.getEntitlementsLoginTitle();
            addButton(title, v -> getSwitcher().switchFragment(TWXDialogActivity.TWX_ENTITLEMENTS_FRAGMENT, "signin", null));
        }
    }

    /** Clears the stored token; the screens below go back to the root, which reloads (message 5). */
    private void signOut() {
        // The analytics event is sent before the task is queued, so it fires whatever the write's
        // outcome.
        TWXAnalyticsService.getInstance(requireContext()).signoutFromProject(project);
        TWXDatabaseHelper.executeTask(requireActivity(), new RoomCallback<Object>() {
            @Override public Object executeQuery(TWXDatabase db) {
                // The token is changed on the fragment's project object inside the background
                // task, and then the whole row is inserted again with an empty token.
                project.setEntitlementToken("");
                db.projectsDao().insert(project);
                return null;
            }

            @Override public void onResult(Object result) {
                // Skipped when the activity has already gone.
                if (getActivity() != null) TWXActivityKit.finishWithMessage(5, getActivity());
            }
        });
    }
}
