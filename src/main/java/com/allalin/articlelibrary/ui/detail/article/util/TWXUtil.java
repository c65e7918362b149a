/*
 * Steers an activity's requested screen orientation from a fragment, and reports whether the
 * device's active network uses Wi-Fi or cellular transport. lockRotation reads the current display
 * rotation and maps it, depending on the lock flag, to one fixed orientation. hasNetworkConnection
 * asks the connectivity service for the active network and then its capabilities. Both methods are
 * static and keep no state.
 */
package com.allalin.articlelibrary.ui.detail.article.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.view.Surface;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

public class TWXUtil {

    /**
     * The fragment must be attached, since getActivity() is dereferenced. Traced case by case,
     * lock=true always ends in a portrait orientation (rotation 0 or 270 gives PORTRAIT, 90 or 180
     * gives REVERSE_PORTRAIT), and lock=false always ends in landscape (0 or 90 gives LANDSCAPE,
     * 180 or 270 gives REVERSE_LANDSCAPE).
     */
    public static void lockRotation(final Fragment fragment, final boolean lock) {

        int previousRotation = ((WindowManager) fragment.getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

        // Both reads return the same value; previousRotation only differs from it when one of the
        // branches below rewrites it.
        int currentRotation = ((WindowManager) fragment.getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        if ((currentRotation == Surface.ROTATION_0 || currentRotation == Surface.ROTATION_180) && lock) {
            int plusRotation;
            if (previousRotation == Surface.ROTATION_0) {
                plusRotation = Surface.ROTATION_270;
            } else {
                plusRotation = Surface.ROTATION_90;

            }
            previousRotation = plusRotation;
        }
        // Tests currentRotation, which the first branch never changes, so the two branches exclude
        // each other and at most one runs.
        if ((currentRotation == Surface.ROTATION_90 || currentRotation == Surface.ROTATION_270) && !lock) {
            int plusRotation;
            if (previousRotation == Surface.ROTATION_90) {
                plusRotation = Surface.ROTATION_0;
            } else {
                plusRotation = Surface.ROTATION_180;

            }
            previousRotation = plusRotation;
        }
        switch (previousRotation) {
            case Surface.ROTATION_0:
                fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case Surface.ROTATION_180:
                fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            case Surface.ROTATION_90:
                fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            case Surface.ROTATION_270:
                fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }
    }

    /* Returns a boolean indicating whether the device has a network connection. */
    public static boolean hasNetworkConnection(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        Network activeNetwork = cm.getActiveNetwork();
        if (activeNetwork == null) {
            return false;
        }
        NetworkCapabilities capabilities =
                cm.getNetworkCapabilities(activeNetwork);
        // No active network, or a network whose capabilities can't be read, counts as
        // disconnected, and so does any transport other than Wi-Fi or cellular, such as Ethernet.
        return capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR));

    }
}
