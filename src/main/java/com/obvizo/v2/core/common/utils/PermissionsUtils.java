package com.obvizo.v2.core.common.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;

/**
 * Runtime permissions the app asks for (camera, notifications), and what its manifest declares.
 */
public class PermissionsUtils {

    private static final String TAG = PermissionsUtils.class.getSimpleName();

    /** Request code of the camera permission (the screens' onRequestPermissionsResult read 0). */
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 0;

    /** The media notification of background playback needs the notification permission from Android 13. */
    public static boolean isBackgroundPlaybackPermissionGranted() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || isGranted(Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * A photo can be taken through the camera app: Android forbids it only to apps that declare the
     * camera permission without holding it.
     */
    public static boolean isCameraPermissionForCaptureMediaGranted() {
        return !isPermissionDeclaredInManifest(Manifest.permission.CAMERA) || isCameraPermissionGranted();
    }

    public static boolean isCameraPermissionGranted() {
        return isGranted(Manifest.permission.CAMERA);
    }

    /** True when the app's manifest asks for permission. */
    public static boolean isPermissionDeclaredInManifest(String permission) {
        Context context = GBApplication.getAppContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String requested : info.requestedPermissions) {
                    if (requested.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            GBLog.e(TAG, "Own package not found", e);
        }
        return false;
    }

    public static void requestCameraPermissionFromActivity(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
    }

    public static void requestCameraPermissionFromFragment(Fragment fragment) {
        fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
    }

    /**
     * When the user refused the camera for good (Android no longer asks), a popup offers the app's
     * system settings; onDone runs once the popup is closed, or at once when none is needed.
     */
    public static void showPermissionCameraOnSettingsPopupIfNeeded(Activity activity, Runnable onDone) {
        if (!isCameraSettingsPopupNeeded(activity)) {
            onDone.run();
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.permission_camera_in_settings)
                .setPositiveButton(R.string.permission_open_settings, (dialog, which) -> openAppSettings(activity))
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(dialog -> onDone.run())
                .show();
    }

    /** How the user closed the camera settings popup. */
    public interface CameraPermissionSettingsPopupListener {
        /** The app's system settings were opened. */
        void onSettingsRedirectionClicked();

        /** The popup was cancelled. */
        void onCancel();
    }

    /** The same popup, telling listener how it was closed; nothing is told when no popup is needed. */
    public static void showPermissionCameraOnSettingsPopupIfNeeded(Activity activity, CameraPermissionSettingsPopupListener listener) {
        if (activity == null || !isCameraSettingsPopupNeeded(activity)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.permission_camera_in_settings)
                .setPositiveButton(R.string.permission_open_settings, (dialog, which) -> {
                    openAppSettings(activity);
                    listener.onSettingsRedirectionClicked();
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.onCancel())
                .setOnCancelListener(dialog -> listener.onCancel())
                .show();
    }

    /** The camera was refused for good: Android will not ask again. */
    private static boolean isCameraSettingsPopupNeeded(Activity activity) {
        return !isCameraPermissionGranted()
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA);
    }

    private static void openAppSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    private static boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(GBApplication.getAppContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }
}
