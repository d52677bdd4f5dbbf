/*
 * Keeps one copy of each image's bytes on disk, shared by all users and named by the SHA-256 of
 * its normalized URL. Reads run on the caller's thread and bump the file's modification time,
 * while writes are queued onto one store thread that writes atomically and then trims the folder,
 * so recently read or written images outlive the rest.
 */
package ir.dalsania.app

import android.content.Context
import java.io.File
import java.util.concurrent.Executors

/** Image bytes seen once (PartnerApi.bytes), shared by all users: images/<sha256(url)>.img. */
object DalsaniaImageDiskCache {
    private const val MAX_FILES = 400
    private const val MAX_TOTAL_BYTES = 40L * 1024 * 1024
    private val io = Executors.newSingleThreadExecutor(DalsaniaThreadFactory(1))

    @JvmStatic
    fun newImageThread(r: Runnable): Thread = Thread(r, "dalsania-image-cache").apply { isDaemon = true }

    @JvmStatic
    fun isImageFile(f: File): Boolean = f.isFile && f.name.endsWith(".img")

    private fun fileFor(context: Context, url: String) = File(
        context.filesDir,
        "${DalsaniaCachePolicy.ROOT_DIR}/v${DalsaniaCachePolicy.SCHEMA_VERSION}/images/" +
            DalsaniaCacheSession.sha256Hex(DalsaniaCachePolicy.normalizeUrl(url)) + ".img",
    )

    /** The stored bytes, touched for LRU, or null. */
    fun read(context: Context, url: String): ByteArray? {
        val f = fileFor(context, url)
        // A null from readBytes returns at once, before the file's time is touched.
        val bytes = DalsaniaCacheIo.readBytes(f) ?: return null
        // The modification time serves as last use, so lruTrim treats an image that was just read
        // as recent.
        f.setLastModified(System.currentTimeMillis())
        return bytes
    }

    fun write(context: Context, url: String, bytes: ByteArray) {
        io.execute(TaskRunnable(context, url, bytes, 3))
    }

    /** Store thread: writes the copy, then trims to 400 files / 40 MiB, oldest first. */
    @JvmStatic
    fun writeImage(context: Context, url: String, bytes: ByteArray) {
        val f = fileFor(context, url)
        // A failed write ends here without trimming the folder.
        if (!DalsaniaCacheIo.writeAtomic(f, bytes)) return
        val files = f.parentFile?.listFiles(CacheFileFilter(1)).orEmpty().toList()
        DalsaniaCacheIo.lruTrim(files, MAX_FILES, MAX_TOTAL_BYTES).forEach { DalsaniaCacheIo.deleteQuiet(it) }
    }
}
