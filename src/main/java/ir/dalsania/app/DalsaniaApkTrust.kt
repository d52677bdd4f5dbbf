/*
 * Decides whether a downloaded APK may be installed as an update of the running app, and returns a
 * Result that names the first check that failed. evaluate first runs cheap file checks from
 * DalsaniaApkUpdateFiles and an optional SHA-256 comparison. It then runs PackageManager checks on
 * package name, version code and signing certificates, and each step can return early.
 * Certificates of the installed app and of the archive are both reduced to sets of lowercase hex
 * SHA-256 digests, so the two sides compare as plain strings. The version helpers turn failures
 * into 0, which the callers here treat as an unknown version rather than an older one.
 */
package ir.dalsania.app

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.os.Build
import android.util.Log

import java.io.File
import java.security.MessageDigest
import java.util.Locale
import java.util.jar.JarFile

/**
 * تأیید امنیتی APK آپدیت.
 */
object DalsaniaApkTrust {

    private const val TAG = "DalsaniaApkTrust"

    /**
     * Outcomes of evaluate; only OK allows installing, and each other value names the check that
     * stopped evaluation.
     */
    enum class Result {
        OK,
        MISSING,
        INVALID_APK,
        WRONG_PACKAGE,
        SIGNATURE_MISMATCH,
        SHA_MISMATCH,
        NOT_NEWER,
        UNREADABLE
    }

    /**
     * بررسی کامل فایل APK دانلودشده قبل از نصب
     */
    fun evaluate(
        context: Context,
        file: File?,
        expectedSha256: String = "",
        requireNewer: Boolean = true
    ): Result {
        // The cheapest checks come first, so a missing file, an HTML error page or a file failing
        // the ZIP and manifest test is rejected before any hashing or archive parsing.
        if (file == null || !file.isFile) return Result.MISSING
        if (DalsaniaApkUpdateFiles.looksLikeHtml(file)) return Result.INVALID_APK
        if (!DalsaniaApkUpdateFiles.isValidApkFile(file)) return Result.INVALID_APK

        // A blank expected hash skips the digest check entirely; only a non-empty normalized value
        // requires the file to match.
        val expectedHash = DalsaniaApkHashes.normalize(expectedSha256)
        if (expectedHash.isNotEmpty() && !DalsaniaApkHashes.matches(file, expectedHash)) {
            Log.w(TAG, "sha256 mismatch for ${file.name}")
            return Result.SHA_MISMATCH
        }

        return try {
            val pm = context.packageManager
            val expectedPackage = context.packageName

            // Flags 0 reads only the basic package data such as name and version; a null result
            // means the platform could not parse the archive.
            val archiveInfo = pm.getPackageArchiveInfo(file.absolutePath, 0)
                ?: return Result.UNREADABLE

            archiveInfo.applicationInfo?.sourceDir = file.absolutePath
            archiveInfo.applicationInfo?.publicSourceDir = file.absolutePath

            val archivePackage = archiveInfo.packageName?.trim().orEmpty()
            // The comparison is exact against the running app's own package name, so a correctly
            // signed archive of any other package is still rejected.
            if (archivePackage != expectedPackage) {
                Log.w(TAG, "package mismatch: archive=$archivePackage expected=$expectedPackage")
                return Result.WRONG_PACKAGE
            }

            val incomingVersion = packageVersionCode(archiveInfo)
            val installedVersion = installedVersionCode(context)

            // A version of 0 on either side means it could not be read, so this check is skipped
            // rather than failed; for example incoming 12 with installed 12 gives NOT_NEWER, while
            // incoming 13 with installed 12 continues.
            if (requireNewer && incomingVersion > 0 && installedVersion > 0 && incomingVersion <= installedVersion) {
                return Result.NOT_NEWER
            }

            val installedDigests = installedSigningDigests(pm, expectedPackage)
            val incomingDigests = archiveSigningDigests(pm, file)

            // An empty set on either side means the certificates could not be read, so this is
            // reported as UNREADABLE rather than as a mismatch.
            if (installedDigests.isEmpty() || incomingDigests.isEmpty()) {
                Log.w(TAG, "missing signing certs installed=${installedDigests.size} incoming=${incomingDigests.size}")
                return Result.UNREADABLE
            }

            // One shared digest is enough: with installed {a, b} and incoming {b}, the archive is
            // accepted.
            val match = incomingDigests.any { it in installedDigests }
            if (!match) {
                Log.w(TAG, "signing cert mismatch for ${file.name}")
                return Result.SIGNATURE_MISMATCH
            }

            Result.OK
        } catch (e: Exception) {
            Log.w(TAG, "evaluate failed", e)
            Result.UNREADABLE
        }
    }

    /**
     * Runs the same checks as evaluate, but an equal or older version still counts as trusted, so
     * this answers only whether the file is an authentic build of this app.
     */
    fun isTrustedUpdateApk(context: Context, file: File?, expectedSha256: String = ""): Boolean {
        return evaluate(context, file, expectedSha256, requireNewer = false) == Result.OK
    }

    /**
     * Returns 0 when the own package cannot be looked up, which evaluate reads as an unknown
     * version.
     */
    fun installedVersionCode(context: Context): Long {
        return try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            packageVersionCode(info)
        } catch (_: Exception) {
            0L
        }
    }

    /**
     * پیام فارسی وقتی نسخهٔ فایل از نسخهٔ نصب‌شده جدیدتر نیست
     */
    fun downgradeOrConflictMessage(context: Context, file: File?): String? {
        // Returns a Persian user message for a missing file or for a version that is not newer
        // than the installed one. It returns null when installing may proceed or when the versions
        // could not be compared.
        if (file == null || !file.isFile) return "فایل نصب آماده نیست"
        return try {
            val pm = context.packageManager
            val incoming = pm.getPackageArchiveInfo(file.absolutePath, 0) ?: return null
            val incomingV = packageVersionCode(incoming)
            // Unlike installedVersionCode, a lookup failure here is caught below and yields null
            // instead of 0.
            val installedV = packageVersionCode(pm.getPackageInfo(context.packageName, 0))
            when {
                incomingV > 0 && installedV > 0 && incomingV <= installedV ->
                    "نسخه\u0654 این فایل از نسخه\u0654 نصب\u200cشده قدیمی\u200cتر یا یکسان است؛ نصب ممکن نیست"
                else -> null
            }
        } catch (e: Exception) {
            Log.w(TAG, "downgradeOrConflictMessage failed", e)
            null
        }
    }

    /**
     * Returns 0 when the archive cannot be parsed or the call throws, following the same
     * unknown-version rule as the other helpers.
     */
    fun archiveVersionCode(context: Context, file: File): Long {
        return try {
            val info = context.packageManager.getPackageArchiveInfo(file.absolutePath, 0) ?: return 0L
            packageVersionCode(info)
        } catch (_: Exception) {
            0L
        }
    }

    /** هش گواهی‌های امضای فایل APK */
    private fun archiveSigningDigests(pm: PackageManager, file: File): Set<String> {
        // Tries the newer signing API first, then the deprecated signatures, then the signers of the
        // verified jar entries. The first non-empty result wins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                // Each attempt parses the archive again with its own flag, so a failure of one
                // attempt does not block the next.
                val info = pm.getPackageArchiveInfo(file.absolutePath, PackageManager.GET_SIGNING_CERTIFICATES)
                val fromInfo = digestsFromSigningInfo(info?.signingInfo)
                if (fromInfo.isNotEmpty()) return fromInfo
            } catch (e: Exception) {
                Log.w(TAG, "archive GET_SIGNING_CERTIFICATES failed", e)
            }
        }
        @Suppress("DEPRECATION")
        try {
            val info = pm.getPackageArchiveInfo(file.absolutePath, PackageManager.GET_SIGNATURES)
            val legacy = digestsFromSignatures(info?.signatures)
            if (legacy.isNotEmpty()) return legacy
        } catch (e: Exception) {
            Log.w(TAG, "archive GET_SIGNATURES failed", e)
        }
        // An empty jar result still gives an empty set, which evaluate reports as UNREADABLE.
        return jarSignerDigests(file).takeIf { it.isNotEmpty() } ?: emptySet()
    }

    /**
     * Reads the running app's own certificates. On Android P and later it prefers the signing API
     * and falls back to the deprecated signatures field when that gives nothing; any failure gives
     * an empty set.
     */
    @Suppress("DEPRECATION")
    private fun installedSigningDigests(pm: PackageManager, packageName: String): Set<String> {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                val fromInfo = digestsFromSigningInfo(info.signingInfo)
                if (fromInfo.isNotEmpty()) return fromInfo
            }
            digestsFromSignatures(pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures)
        } catch (e: Exception) {
            Log.w(TAG, "installedSigningDigests failed", e)
            emptySet()
        }
    }

    /**
     * Each Signature is hashed over its encoded bytes; duplicates collapse in the set, and a
     * signature that cannot be hashed is dropped.
     */
    private fun digestsFromSignatures(signatures: Array<Signature>?): Set<String> {
        if (signatures.isNullOrEmpty()) return emptySet()
        return signatures.mapNotNull { sig -> sha256Hex(sig.toByteArray()) }.toSet()
    }

    private fun digestsFromSigningInfo(si: SigningInfo?): Set<String> {
        if (si == null) return emptySet()
        // With a single signer the whole certificate history is used, so a digest from an earlier
        // key in that lineage can still match. With multiple signers, or an empty history, the
        // current content signers are used.
        val list = if (si.hasMultipleSigners()) null else si.signingCertificateHistory
        val use = if (!list.isNullOrEmpty()) list else si.apkContentsSigners
        return digestsFromSignatures(use)
    }

    private fun jarSignerDigests(file: File): Set<String> {
        val out = mutableSetOf<String>()
        return try {
            // Opened for verification: reading an entry whose bytes no longer match its signed
            // digest throws, and only entries that verified carry the signer's certificates.
            JarFile(file, true).use { zip ->
                val entries = zip.entries()
                while (entries.hasMoreElements()) {
                    val entry = entries.nextElement()
                    // Locale.ROOT keeps the uppercasing independent of the device language, and it
                    // lets lowercase entry names match the prefix.
                    val name = entry.name.uppercase(Locale.ROOT)
                    // Directories and the files under META-INF are skipped, so only the remaining
                    // entries are read and checked for certificates.
                    if (entry.isDirectory || name.startsWith("META-INF/")) continue
                    zip.getInputStream(entry).use { stream ->
                        val buf = ByteArray(8192)
                        // The stream is read to the end because the entry's certificates are only
                        // available once its data has been fully read and checked.
                        while (stream.read(buf) >= 0) Unit
                    }
                    // An entry that no signature covers means the archive is not wholly signed.
                    val certs = entry.certificates ?: return emptySet()
                    for (cert in certs) {
                        // Certificates from all entries are merged, and a non-empty set is
                        // returned only if every checked entry had certificates.
                        sha256Hex(cert.encoded)?.let { out.add(it) }
                    }
                }
                out
            }
        } catch (e: Exception) {
            Log.w(TAG, "jarSignerDigests failed", e)
            emptySet()
        }
    }

    /**
     * Before Android P only the int versionCode exists; from P on, longVersionCode is used.
     */
    private fun packageVersionCode(info: PackageInfo): Long {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            info.longVersionCode
        } else {
            @Suppress("DEPRECATION")
            info.versionCode.toLong()
        }
    }

    /**
     * Produces 64 lowercase hex characters, two per digest byte; the 0xff mask keeps negative
     * bytes from sign extending, so byte -1 prints as ff.
     */
    private fun sha256Hex(bytes: ByteArray): String? {
        return try {
            val digest = MessageDigest.getInstance("SHA-256").digest(bytes)
            buildString {
                digest.forEach { append("%02x".format(it.toInt() and 0xff)) }
            }
        } catch (_: Exception) {
            null
        }
    }
}
