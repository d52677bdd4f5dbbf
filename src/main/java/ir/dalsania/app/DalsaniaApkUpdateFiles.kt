/*
 * Manages where update APKs are stored and tests whether a downloaded file is structurally an APK.
 * Files live in an apk-updates folder under the app's private files directory, and each call to
 * updatesDir first moves over anything left in the old cache location. The finished APK and its
 * .part download file are both named from the version name. cleanup deletes every other APK or
 * part file, and isValidApkFile and looksLikeHtml are the checks DalsaniaApkTrust.evaluate runs
 * before hashing.
 */
package ir.dalsania.app

import android.content.Context
import android.util.Log

import java.io.File
import java.util.zip.ZipFile

/**
 * فایل‌های دانلود آپدیت APK
 */
object DalsaniaApkUpdateFiles {

    const val APK_DIR = "apk-updates"
    private const val TAG = "DalsaniaApkUpdateFiles"
    /**
     * Files shorter than this are rejected by isValidApkFile before they are opened.
     */
    const val MIN_APK_BYTES = 50_000L

    fun updatesDir(context: Context): File {
        val dir = File(context.applicationContext.filesDir, APK_DIR)
        if (!dir.exists()) dir.mkdirs()
        // Migration errors are ignored so that the directory is still returned.
        try {
            migrateFromCache(context.applicationContext, dir)
        } catch (_: Exception) {
        }
        return dir
    }

    fun apkFile(context: Context, versionName: String): File {
        // The name passes through DalsaniaDownloadBridge.sanitizeFilename before it is joined to
        // the updates directory, and partFile builds on this same result.
        val safe = DalsaniaDownloadBridge.sanitizeFilename("dalsania-$versionName.apk")
        return File(updatesDir(context), safe)
    }

    fun partFile(context: Context, versionName: String): File {
        val apk = apkFile(context, versionName)
        // For example, dalsania-1.2.apk becomes dalsania-1.2.apk.part next to it.
        return File("${apk.absolutePath}.part")
    }

    fun isValidApkFile(file: File?): Boolean {
        if (file == null || !file.isFile || file.length() < MIN_APK_BYTES) return false
        return try {
            file.inputStream().use { input ->
                val header = ByteArray(4)
                // A ZIP archive starts with the bytes P and K; only these first two of the four
                // bytes read are checked.
                if (input.read(header) != 4) return false
                if (header[0] != 'P'.code.toByte() || header[1] != 'K'.code.toByte()) return false
            }
            // A root AndroidManifest.xml entry is what this check requires beyond being a ZIP.
            ZipFile(file).use { zip ->
                zip.getEntry("AndroidManifest.xml") != null
            }
        } catch (e: Exception) {
            Log.w(TAG, "isValidApkFile failed: ${file.name}", e)
            false
        }
    }

    fun looksLikeHtml(file: File): Boolean {
        return try {
            file.inputStream().use { input ->
                val buf = ByteArray(64)
                // Only the first 64 bytes are checked, which is enough to see a doctype, html or
                // head tag after leading whitespace.
                val n = input.read(buf)
                // An empty file is not treated as HTML; isValidApkFile rejects it on size instead.
                if (n <= 0) return false
                String(buf, 0, n, Charsets.UTF_8)
                    .trimStart()
                    .lowercase()
                    .let { it.startsWith("<!doctype") || it.startsWith("<html") || it.startsWith("<head") }
            }
        } catch (_: Exception) {
            false
        }
    }

    fun cleanup(context: Context, keepVersionName: String = "", keepReadyFile: Boolean = true) {
        val dir = updatesDir(context)
        // A blank version name keeps nothing, so every APK and part file in the folder is deleted.
        val keepFile = if (keepVersionName.isNotBlank()) apkFile(context, keepVersionName) else null
        val keepPart = if (keepVersionName.isNotBlank()) partFile(context, keepVersionName) else null
        dir.listFiles()?.forEach { child ->
            if (!child.isFile) return@forEach
            val name = child.name
            // Matching ignores case, and any name ending in .part counts, including .apk.part.
            val isApk = name.endsWith(".apk", true) ||
                name.endsWith(".apk.part", true) ||
                name.endsWith(".part", true)
            if (!isApk) return@forEach
            // With keepReadyFile false, the finished APK for the kept version is deleted, but its
            // part file is still kept.
            if (keepReadyFile && keepFile != null && child.absolutePath == keepFile.absolutePath) return@forEach
            if (keepPart != null && child.absolutePath == keepPart.absolutePath) return@forEach
            // A failed deletion is ignored and the loop goes on to the next file.
            runCatching { child.delete() }
        }
    }

    /** انتقال فایل‌های قدیمی از پوشهٔ cache به پوشهٔ files */
    private fun migrateFromCache(context: Context, targetDir: File) {
        val oldDir = File(context.cacheDir, APK_DIR)
        if (!oldDir.isDirectory) return
        oldDir.listFiles()?.forEach { old ->
            val dest = File(targetDir, old.name)
            // An existing target is never overwritten. Each old copy is moved once, so a file
            // deleted later in the target is not copied back.
            if (!dest.exists() && old.isFile) {
                old.copyTo(dest, overwrite = false)
            }
            old.delete()
        }
    }
}
