package utils

import java.security.MessageDigest

object Md5Utils {
    /** MD5 of the key's UTF-8 bytes as 32 lower-case hex chars. */
    fun md5(key: String?): String =
        MessageDigest.getInstance("MD5").digest(key.orEmpty().toByteArray())
            .joinToString("") { "%02x".format(it) }
}
