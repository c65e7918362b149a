/*
 * Builds the sign-in form from the fragment_entitlements layout and fills its description and
 * button text from the project when those are set. It sends the typed credentials as one
 * query-encoded form. The button is disabled while a request runs and is enabled again only on
 * failure, so a repeat tap cannot start a second call. A success ends the host activity instead of
 * re-enabling the button.
 */
package com.allalin.articlelibrary.ui.activities.dialog.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback;
import com.allalin.articlelibrary.data.retrofit.calls.LoginCalls;
import com.allalin.articlelibrary.kits.TWXActivityKit;

/**
 * The project's sign-in form. It posts user name and password through LoginCalls, which stores
 * the token; on success the dialog closes with message 1 so the screen below reloads, on failure
 * the server's error is shown under the form.
 */
public class TWXEntitlementsFragment extends TWXBaseFragment {

    private EditText username;
    private EditText password;
    private TextView error;
    private Button signIn;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_entitlements, container, false);
        username = root.findViewById(R.id.entitlements_username);
        password = root.findViewById(R.id.entitlements_password);
        error = root.findViewById(R.id.entitlements_error);
        signIn = root.findViewById(R.id.entitlements_sign_in);
        // With no project or an empty login description, the description view keeps the text from
        // its layout.
        if (project != null && !TextUtils.isEmpty(project.getEntitlementsLoginDescription())) {
            ((TextView) root.findViewById(R.id.entitlements_description)).setText(project.getEntitlementsLoginDescription());
        }
        // The button and the host's title share this text, since getTitle also feeds the title in
        // onResume.
        signIn.setText(getTitle());
        signIn.setOnClickListener(v -> signIn());
        return root;
    }

    @Override protected String getTitle() {
        // Falls back to the entitlements_sign_in string when the project is missing or its login
        // title is null or empty.
        return project == null || TextUtils.isEmpty(project.getEntitlementsLoginTitle())
                ? getString(R.string.entitlements_sign_in) : project.getEntitlementsLoginTitle();
    }

    private void signIn() {
        signIn.setEnabled(false);
        error.setText("");
        // A builder holding only query parameters gives a bare query string carrying both fields
        // with their values encoded.
        Uri form = new Uri.Builder()
                .appendQueryParameter("username", username.getText().toString())
                .appendQueryParameter("password", password.getText().toString())
                .build();
        // LoginCalls answers on the main thread.
        LoginCalls.signIn(requireContext(), project, collection, form, new TWXRetroCallback<Object>() {
            @Override public void onResponse(int statusCode, Object body) {
                if (getActivity() != null) TWXActivityKit.finishWithMessage(1, getActivity());
            }

            @Override public void onFailure(Throwable t) {
                // Once the fragment is detached, the views are left alone.
                if (getActivity() == null) return;
                signIn.setEnabled(true);
                // A throwable with no message leaves the error line empty.
                error.setText(t.getMessage());
            }
        });
    }
}
