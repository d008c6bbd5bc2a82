/*
 * Checks runtime permissions through ContextCompat and requests missing ones through the Dexter
 * library. Each request method returns at once when everything is already granted, so Dexter runs
 * only when something is missing. hasAllPermissions builds on hasPermission, and ContactUtils uses
 * it to guard its provider queries.
 */
package com.brirodor.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;

public final class PermissionUtils {

    /**
     * 请求单一权限
     */
    public static void requestPermission(final Activity activity, String permission) {
        // An already granted permission skips the request, so no toast is shown.
        if(hasPermission(activity, permission)) return;

        Dexter.withActivity(activity)
                .withPermission(permission)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        Toast.makeText(activity.getApplicationContext(), "Permession Granted ", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        Toast.makeText(activity.getApplicationContext(), "Permession Deny", Toast.LENGTH_SHORT).show();
                        // After a permanent denial the system no longer shows the prompt, so the
                        // app's settings page is opened, where the user can grant the permission
                        // by hand.
                        if(response.isPermanentlyDenied()) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // No rationale is shown; the request goes straight on to the system
                        // prompt.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * 请求单一权限
     */
    public static void requestPermissionWithListener(final Activity activity, String permission, PermissionListener listener) {
        // Callbacks go to the caller's listener, which is not invoked at all when the permission
        // is already held.
        if(hasPermission(activity, permission)) return;

        Dexter.withActivity(activity)
                .withPermission(permission)
                .withListener(listener).check();
    }

    public static void requestPermissions(final Activity activity, MultiplePermissionsListener listener, String ...permissions) {
        // Dexter is invoked only when at least one permission is missing; onSameThread delivers
        // the listener callbacks on the calling thread.
        if(hasAllPermissions(activity, permissions)) return;
        Dexter.withActivity(activity)
                .withPermissions(permissions)
                .withListener(listener)
                .onSameThread()
                .check();
    }

    public static boolean hasPermission(Context context, String permission) {
        // Only PERMISSION_GRANTED counts; any other result returns false.
        if(PackageManager.PERMISSION_GRANTED !=
                ContextCompat.checkSelfPermission(context, permission)) {
            return false;
        }
        return true;
    }

    /**
     * 是否具有所有权限
     */
    public static boolean hasAllPermissions(Context context, String[] permissions) {
        // Nothing to check counts as granted, so null or an empty array returns true.
        if(permissions == null || permissions.length == 0) {
            return true;
        }
        boolean hasPermission = true;
        // Stops at the first missing permission.
        for(String permission : permissions) {
            if(! hasPermission(context, permission)) {
                hasPermission = false;
                break;
            }
        }
        return hasPermission;
    }
}
