package utils

import android.content.Context
import android.content.pm.PackageManager

object SignatureUtils {
    /** The first signing certificate of [packageName] as hex chars; "" when it has none. */
    @Suppress("DEPRECATION")
    fun getRawSignatureStr(context: Context, packageName: String): String =
        context.packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
            .signatures?.firstOrNull()?.toCharsString() ?: ""
}
