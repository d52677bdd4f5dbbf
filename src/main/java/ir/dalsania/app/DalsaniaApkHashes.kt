package ir.dalsania.app

import java.io.File
import java.security.MessageDigest
import java.util.Locale

/** SHA-256 check of a downloaded APK against the hash the site announces. */
object DalsaniaApkHashes {

    /**
     * "" for a blank hash (the caller then skips the check). Otherwise lower-case, without a
     * "sha256:" prefix or ':'/space separators; a malformed value stays non-empty and fails [matches].
     */
    fun normalize(expectedSha256: String): String {
        val raw = expectedSha256.trim().lowercase(Locale.ROOT)
        if (raw.isEmpty()) return ""
        return raw.replace(Regex("^sha-?256[:=]"), "").replace(":", "").replace(" ", "").ifEmpty { raw }
    }

    /** True only when the file's SHA-256 equals the expected hash; false on any read error. */
    fun matches(file: File, expectedHash: String): Boolean = try {
        val digest = MessageDigest.getInstance("SHA-256")
        file.inputStream().use { input ->
            val buf = ByteArray(64 * 1024)
            while (true) {
                val n = input.read(buf)
                if (n < 0) break
                digest.update(buf, 0, n)
            }
        }
        val hex = buildString { digest.digest().forEach { append("%02x".format(it.toInt() and 0xff)) } }
        hex == normalize(expectedHash)
    } catch (_: Exception) {
        false
    }
}
