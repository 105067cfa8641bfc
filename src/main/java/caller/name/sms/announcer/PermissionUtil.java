package caller.name.sms.announcer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Helper class containing utilities for Android Runtime Permissions.
 */
public abstract class PermissionUtil {

    /**
     * Check that all given permissions have been granted by verifying that each entry in the
     * given array is of the value {@link PackageManager#PERMISSION_GRANTED}.
     *
     * @see Activity#onRequestPermissionsResult(int, String[], int[])
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            // Any single entry that is not granted fails the whole set.
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // Also reached for an empty array, which the system delivers when a request is
        // interrupted, so that case returns true here.
        return true;
    }

    /**
     * Check that all given permissions have been granted by verifying that each entry in the
     * given array is of the value {@link PackageManager#PERMISSION_GRANTED}.
     *
     * @see Activity#onRequestPermissionsResult(int, String[], int[])
     */
    @SuppressLint("NewApi")
    public static boolean hasSelfPermission(Activity activity, String[] neededPermissions) {
        // Verify that each required permission has been granted, otherwise return false.
        for (String neededPermission : neededPermissions) {
            // checkSelfPermission exists only from API 23; the lint suppression leaves the version
            // check to the caller.
            if (activity.checkSelfPermission(neededPermission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Check that the given permission has been granted; always true before MNC.
     *
     * @see Activity#onRequestPermissionsResult(int, String[], int[])
     */
    @SuppressLint("NewApi")
    public static boolean hasSelfPermission(Activity activity, String neededPermissions) {
        // checkSelfPermission is called only when the codename is exactly "MNC"; for any other
        // codename this returns true without checking.
        return !isMNC() || activity.checkSelfPermission(neededPermissions) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isMNC() {
        return Build.VERSION.CODENAME.equals("MNC");
    }

}
