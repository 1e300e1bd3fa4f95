package app.config

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Runtime permission check: true when the permission is already granted; otherwise it asks the
 * user for it (the answer comes to the activity's onRequestPermissionsResult) and returns false.
 */
object PermissionHelper {
    private const val REQUEST_CODE = 0x5AF

    @JvmStatic
    fun requestCode(): Int = REQUEST_CODE

    @JvmStatic
    fun requestPermission(activity: Activity, name: String, permission: String, requestCode: Int): Boolean {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true
        }
        ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
        return false
    }
}
