/*
 * Holds a remote APK's version, download URL, SHA-256 string and size; the optional fields default
 * to empty or zero.
 */
package ir.dalsania.app

data class DalsaniaRemoteApkInfo(
    val versionName: String,
    val versionCode: Long,
    val url: String,
    val sourceUrl: String = "",
    val sha256: String = "",
    val sizeBytes: Long = 0L,
    val minSupportedCode: Long = 0L,
)
