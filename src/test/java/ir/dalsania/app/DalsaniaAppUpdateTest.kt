/*
 * Exercises the in-app update end to end under Robolectric. The SiteStubRule site publishes an
 * APK, DalsaniaAppUpdateChecker checks it, a WorkManager job downloads it and DalsaniaApkTrust
 * judges it. Meanwhile the test polls DalsaniaAppUpdateStore for each status change. The companion
 * object builds real APKs with aapt and jarsigner, keyed by version code, signer alias and
 * package. setUp puts the "own" key's certificate on the app's package so that signatures can
 * match. Other tests call the downloader, the install bridge, the install result receiver and the
 * version, hash and range helpers directly.
 */
package ir.dalsania.app

import android.app.Application
import android.content.Intent
import android.content.pm.PackageInstaller
import android.content.pm.Signature
import android.os.Looper
import android.provider.Settings
import android.webkit.WebView
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import ir.dalsania.app.DalsaniaApkTrust.Result
import ir.dalsania.app.DalsaniaAppUpdateStatus.AVAILABLE
import ir.dalsania.app.DalsaniaAppUpdateStatus.FAILED
import ir.dalsania.app.DalsaniaAppUpdateStatus.IDLE
import ir.dalsania.app.DalsaniaAppUpdateStatus.INSTALLED
import ir.dalsania.app.DalsaniaAppUpdateStatus.READY
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import java.io.File
import java.nio.file.Files
import java.security.KeyStore
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import kotlin.random.Random

/** The in-app update against the stand-in site: a real APK (aapt + jarsigner) signed with the app's own test key. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS talks to the stand-in site
class DalsaniaAppUpdateTest {
    @get:Rule val rule = SiteStubRule()
    private val app get() = RuntimeEnvironment.getApplication()
    private val site get() = rule.site
    /**
     * Reads the store afresh on every call, so polling sees writes made by the checker and worker
     * threads.
     */
    private fun state() = DalsaniaAppUpdateStore.read(app)

    @Before fun setUp() {
        // The test WorkManager must exist before any check enqueues the download work.
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        // the app under test is signed with the "own" key
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures =
            arrayOf(Signature(cert("own").encoded))
    }

    /** Idles the main looper until the state reaches [status] (the fetch and the worker run on other threads). */
    private fun await(status: DalsaniaAppUpdateStatus) {
        // A 30 second deadline for each awaited status.
        val end = System.currentTimeMillis() + 30_000
        while (state().status != status && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
        // On timeout the failure message is the stored error, which shows why the expected status
        // was not reached.
        assertEquals(state().error, status, state().status)
    }

    /** Publishes [file] on the site and checks, as MainActivity does on start and resume. */
    private fun publishAndCheck(file: File, code: Long, name: String, expect: DalsaniaAppUpdateStatus) {
        site.setApk(file.toPath(), code, name)
        DalsaniaAppUpdateChecker.check(app, null, force = true)
        await(expect)
    }

    /** The queued download runs as WorkManager runs it once the network is there. */
    private fun runDownload(expect: DalsaniaAppUpdateStatus) {
        // The unique work name must match the one the checker enqueues under. last() takes the
        // newest entry under that name.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("ir.dalsania.app.APK_UPDATE_DOWNLOAD").get().last()
        // The test WorkManager holds constrained work until told its constraints are met. This
        // call lets the queued download actually run.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(work.id)
        await(expect)
    }

    @Test fun newerVersionOnTheSiteIsOfferedDownloadedAndVerified() {
        // The same key at version code 1 leaves the state IDLE, while code 2 makes it AVAILABLE,
        // so only a higher code is offered.
        publishAndCheck(apk(1, "own"), 1, "1.0", IDLE)
        publishAndCheck(apk(2, "own"), 2, "1.2", AVAILABLE)
        runDownload(READY)
        // The verified download ends up at the version's final APK path, not in the part file.
        assertTrue(DalsaniaApkUpdateFiles.isValidApkFile(DalsaniaApkUpdateFiles.apkFile(app, "1.2")))
    }

    @Test fun interruptedDownloadResumesWithRange() {
        val file = apk(2, "own")
        publishAndCheck(file, 2, "1.2", AVAILABLE)
        // Leaves the first 40,000 bytes as a partial download, so the downloader has to ask for
        // the rest with a Range header. The site then logs a 206 for the APK.
        DalsaniaApkUpdateFiles.partFile(app, "1.2").writeBytes(file.readBytes().copyOf(40_000))
        runDownload(READY)
        val resumed = "GET /uploads/apk/dalsania-1.2.apk 206"
        // Polls for up to 100 × 50 ms = 5 s before asserting.
        repeat(100) { if (resumed !in site.requests()) Thread.sleep(50) } // the site logs after it has sent
        assertTrue(site.requests().toString(), resumed in site.requests())
    }

    @Test fun partTheSiteAnswers416ForStartsAgainFromZero() {
        val file = apk(2, "own")
        site.setApk(file.toPath(), 2, "1.2")
        // The part is 10 bytes longer than the whole APK, so a Range starting past its end gets a
        // 416 from the site.
        val part = DalsaniaApkUpdateFiles.partFile(app, "1.2").apply { writeBytes(ByteArray(file.length().toInt() + 10)) }
        val download = {
            DalsaniaAppUpdateDownloader.download(app, "${PartnerApi.BASE}/uploads/apk/dalsania-1.2.apk", "1.2", 0L, { false }, { _, _, _ -> })
        }
        // The first call reports a transient restart for the 416. The second call then fetches the
        // whole file, and the part must match it byte for byte.
        assertEquals(DalsaniaAppUpdateDownloader.Outcome.Transient("restart_http_416"), download())
        assertEquals(DalsaniaAppUpdateDownloader.Outcome.Ok, download())
        assertArrayEquals(file.readBytes(), part.readBytes())
    }

    @Test fun apkThatDoesNotMatchTheAnnouncedHashIsRefused() {
        val file = apk(2, "own")
        publishAndCheck(file, 2, "1.2", AVAILABLE)
        // the file on the site changes after its hash was announced
        val bytes = file.readBytes().also { it[it.size / 2] = (it[it.size / 2] + 1).toByte() }
        // setApk was given this path, so the site now serves the changed bytes under the old
        // announced hash.
        file.writeBytes(bytes)
        runDownload(FAILED)
        assertEquals("sha_mismatch", state().error)
        assertTrue(state().fatal)
        // After a hash failure, neither the part file nor the final APK may remain.
        assertFalse(DalsaniaApkUpdateFiles.partFile(app, "1.2").exists() || DalsaniaApkUpdateFiles.apkFile(app, "1.2").exists())
    }

    @Test fun readyUpdateIsInstalledThroughThePageAndPackageInstaller() {
        val file = apk(2, "own")
        // With the APK already at its final path, the check finds it downloaded and moves straight
        // to READY instead of AVAILABLE.
        file.copyTo(DalsaniaApkUpdateFiles.apkFile(app, "1.2"))
        publishAndCheck(file, 2, "1.2", READY)
        // a check that finds nothing (offline, or the manifest gone) leaves the ready update ready
        site.setApk(null, 0, "")
        DalsaniaAppUpdateChecker.check(app, null, force = true)
        await(READY)
        // The bridge is expected to accept the call only while the page is on PartnerApi.BASE. The
        // later loadUrl to another host makes it return false.
        val page = WebView(app).apply { loadUrl("${PartnerApi.BASE}/express/partner") }
        // The page comes through a lambda, so each installUpdate call sees the page's current URL.
        val bridge = DalsaniaAppUpdateBridge(app) { page }
        // without "install unknown apps" the settings screen opens, and READY is offered again on return
        assertTrue(bridge.installUpdate())
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(app).nextStartedActivity.action)
        DalsaniaAppUpdateController.onReturnedFromUnknownSources(app)
        assertEquals(READY, state().status)
        // With the install permission granted, the next call goes on to a PackageInstaller session
        // instead of the settings screen.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        assertTrue(bridge.installUpdate())
        assertEquals(DalsaniaAppUpdateStatus.INSTALLING, state().status)
        // the session is committed; Robolectric's session answers without a status (a failure: READY again)
        await(READY)
        // Only the permitted call opened a session, because the first one went to settings
        // instead.
        assertEquals(1, app.packageManager.packageInstaller.allSessions.size)
        // the platform's answer after installing
        app.sendBroadcast(Intent(app, ApkInstallResultReceiver::class.java).setAction(ApkInstallResultReceiver.ACTION)
            .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS))
        // A STATUS_SUCCESS broadcast to the receiver moves the state from READY to INSTALLED.
        await(INSTALLED)
        // a page that is not the site's gets nothing
        page.loadUrl("https://example.com/")
        assertFalse(bridge.installUpdate())
    }

    @Test fun trustChecksRefuseEachBadApk() {
        val good = apk(2, "own")
        // The default empty hash is not treated as a mismatch: the cases without a hash fail only
        // on version, signature or package.
        fun eval(f: File, sha: String = "") = DalsaniaApkTrust.evaluate(app, f, sha, true)
        // An uppercase hex hash still matches, so the comparison ignores case.
        assertEquals(Result.OK, eval(good, sha256(good).uppercase()))
        assertEquals(Result.SHA_MISMATCH, eval(good, "0".repeat(64)))
        // A value that is not hex counts as a mismatch, not as an absent hash.
        assertEquals(Result.SHA_MISMATCH, eval(good, "not-a-hash"))
        // Same key and package, but code 1 is refused as not newer while code 2 passes.
        assertEquals(Result.NOT_NEWER, eval(apk(1, "own")))
        // Signed with a key other than the "own" certificate that setUp put on the package.
        assertEquals(Result.SIGNATURE_MISMATCH, eval(apk(2, "other")))
        // The manifest names a different package.
        assertEquals(Result.WRONG_PACKAGE, eval(apk(2, "own", "com.example.other")))
        // the good APK with an asset changed after signing: its signature no longer covers it
        val tampered = File(dir, "tampered.apk")
        ZipFile(good).use { zip -> ZipOutputStream(tampered.outputStream()).use { out ->
            for (e in zip.entries()) {
                out.putNextEntry(ZipEntry(e.name))
                // Only pad.bin is rewritten, with bytes from a different seed. The manifest and
                // signature entries are copied unchanged, so the signed digest no longer matches
                // that asset.
                if (e.name == "assets/pad.bin") out.write(Random(99).nextBytes(60_000)) else zip.getInputStream(e).use { it.copyTo(out) }
                out.closeEntry()
            }
        } }
        // A broken signature is reported as UNREADABLE, not as SIGNATURE_MISMATCH.
        assertEquals(Result.UNREADABLE, eval(tampered))
    }

    @Test fun versionHashAndRangeRules() {
        // 1.10 beats 1.9, so name parts compare as numbers, not as text.
        assertTrue(ApkVersionUtils.isRemoteNewer(0, 0, "1.10", "1.9"))
        // A trailing zero part counts as equal, not newer.
        assertFalse(ApkVersionUtils.isRemoteNewer(0, 0, "1.2", "1.2.0"))
        assertFalse(ApkVersionUtils.isRemoteNewer(5, 6, "9.0", "1.0"))
        // For v1.4.2, the 1, 4 and 2 land in separate three-digit groups of the code. A name with
        // no digits gives 0.
        assertEquals(1_004_002L, ApkVersionUtils.versionCodeFromName("v1.4.2"))
        assertEquals(0L, ApkVersionUtils.versionCodeFromName("beta"))
        assertEquals("", DalsaniaApkHashes.normalize("  "))
        // Normalizing trims spaces, drops the SHA256: prefix and the colons, and lowercases.
        assertEquals("ab12", DalsaniaApkHashes.normalize(" SHA256:AB:12 "))
        // a server that ignores Range (200) or a 416 short of the end starts over; a 5xx keeps the part
        assertEquals(DalsaniaAppUpdateRange.Action.RESTART, DalsaniaAppUpdateRange.decide(100, 200, 5000, 5000))
        assertEquals(DalsaniaAppUpdateRange.Action.RESTART, DalsaniaAppUpdateRange.decide(100, 416, 0, 5000))
        // A 416 when the part already holds all 5000 bytes finishes instead of restarting.
        assertEquals(DalsaniaAppUpdateRange.Action.COMPLETE, DalsaniaAppUpdateRange.decide(5000, 416, 0, 5000))
        assertEquals(DalsaniaAppUpdateRange.Action.FAIL_TRANSIENT, DalsaniaAppUpdateRange.decide(100, 503, 0, 5000))
    }

    companion object {
        /**
         * One temp directory for the whole class, so keystores and built APKs are shared by every
         * test in it.
         */
        private val dir = Files.createTempDirectory("apk").toFile()
        /**
         * keytool and jarsigner come from the running JDK.
         */
        private val bin = System.getProperty("java.home") + "/bin/"

        /**
         * The output, with stderr merged into it, is read fully before waitFor so the process
         * cannot block on a full pipe. A nonzero exit fails with the command line as the message.
         */
        private fun run(vararg cmd: String) =
            check(ProcessBuilder(*cmd).redirectErrorStream(true).start().run { inputStream.readBytes(); waitFor() } == 0) { cmd.joinToString(" ") }

        private fun keystore(alias: String): File = File(dir, "$alias.p12").also {
            // The key is generated only on the first call for an alias. Later calls reuse the
            // keystore file.
            if (!it.exists()) run(bin + "keytool", "-genkeypair", "-keystore", it.path, "-storetype", "PKCS12", "-storepass", "changeit",
                "-alias", alias, "-keyalg", "RSA", "-dname", "CN=$alias", "-validity", "365")
        }

        /**
         * This certificate's encoded form is what setUp sets as the app package's signature.
         */
        private fun cert(alias: String) = KeyStore.getInstance("PKCS12")
            .apply { keystore(alias).inputStream().use { load(it, "changeit".toCharArray()) } }.getCertificate(alias)

        /** A real APK: aapt-built manifest (package, version code), 60 KB of assets, signed with [signer]'s key. */
        fun apk(code: Int, signer: String, pkg: String = "ir.dalsania.app"): File {
            val d = File(dir, "$pkg-$code-$signer").apply { mkdirs() }
            File(d, "assets").mkdirs()
            // Seeded by the version code, so the same code always gives the same 60,000-byte
            // asset.
            File(d, "assets/pad.bin").writeBytes(Random(code).nextBytes(60_000))
            // versionName is 1.<code>, for example 1.2 for code 2, matching the names the tests
            // publish.
            File(d, "AndroidManifest.xml").writeText("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" " +
                "package=\"$pkg\" android:versionCode=\"$code\" android:versionName=\"1.$code\"><application/></manifest>")
            val unsigned = File(d, "unsigned.apk")
            val out = File(d, "dalsania.apk")
            // aapt is taken from the PATH. The framework resources come from FRAMEWORK_RES or else
            // the fixed default path.
            run("aapt", "package", "-f", "-M", "$d/AndroidManifest.xml", "-A", "$d/assets",
                "-I", System.getenv("FRAMEWORK_RES") ?: "/usr/share/android-framework-res/framework-res.apk", "-F", unsigned.path)
            // jarsigner signs the unsigned APK with the alias's key. The signed copy is the
            // returned file.
            run(bin + "jarsigner", "-keystore", keystore(signer).path, "-storepass", "changeit", "-signedjar", out.path, unsigned.path, signer)
            return out
        }

        /**
         * Lowercase hex of the file's SHA-256, 64 characters long.
         */
        private fun sha256(f: File) = MessageDigest.getInstance("SHA-256").digest(f.readBytes()).joinToString("") { "%02x".format(it) }
    }
}
