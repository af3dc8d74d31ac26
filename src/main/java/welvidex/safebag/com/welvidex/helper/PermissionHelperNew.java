/*
 * Each constant wraps exactly one Android permission string and checks or requests only that one.
 * A check compares the system's answer with PERMISSION_GRANTED. A request goes through the
 * Fragment or through ActivityCompat, depending on which overload is called.
 */
package welvidex.safebag.com.welvidex.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * The runtime permissions the app asks for. The answer goes to the onRequestPermissionsResult of
 * the fragment or activity that asked.
 */
public enum PermissionHelperNew {
    LOCATION_FINE(Manifest.permission.ACCESS_FINE_LOCATION),
    CAMERA(Manifest.permission.CAMERA);

    private final String permission;

    PermissionHelperNew(String permission) {
        this.permission = permission;
    }

    public boolean isGranted(Context context) {
        // Any answer other than PERMISSION_GRANTED, a denial included, gives false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission(Fragment fragment, int requestCode) {
        // The one-element array means the result carries just this permission, under requestCode.
        fragment.requestPermissions(new String[]{permission}, requestCode);
    }

    public void requestPermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }
}
