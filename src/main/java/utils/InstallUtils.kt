package utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

import com.cysarex.nzgo.MainActivity

object InstallUtils {
    private var apkDir = ""

    fun canInstall(context: Context): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.packageManager.canRequestPackageInstalls()
    }

    /** The downloaded APK's path; "" before any. */
    fun getApkDir(): String {
        return apkDir
    }

    /**
     * Downloads the APK, then has the activity install it when installs are allowed; else asks for this package's
     * unknown-sources setting, whose result comes back to the activity with request 210.
     */
    fun downloadApk(url: String, activity: MainActivity) {
        ChannelDownloader.download(url, url, {}) { path ->
            if (path != null) {
                apkDir = path
                if (canInstall(activity)) {
                    activity.checkInstallPermission()
                } else {
                    activity.startActivityForResult(
                        Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.packageName)),
                        210
                    )
                }
            }
        }
    }
}
