/*
 * Reads small files as bytes, text or JSON, returning null instead of throwing. Writes go first to
 * a synced ".tmp" sibling, which is then moved over the target. lruTrim only chooses files to
 * drop, and deleting them is left to the caller.
 */
package ir.dalsania.app

import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile

import org.json.JSONObject

/**
 * Atomic file IO, LRU trimming, and safe JSON helpers.
 */
internal object DalsaniaCacheIo {
    fun readBytes(file: File): ByteArray? {
        // Missing paths and directories also give null; readText further drops blank text, and
        // readJson drops anything that fails to parse.
        if (!file.isFile) return null
        return runCatching {
            RandomAccessFile(file, "r").use { raf ->
                val len = raf.length()
                // Empty files and files above 8 MiB are not read.
                if (len > 0L && len <= 8_388_608L) {
                    val arr = ByteArray(len.toInt())
                    raf.readFully(arr)
                    arr
                } else {
                    null
                }
            }
        }.getOrNull()
    }

    fun readText(file: File): String? =
        readBytes(file)?.toString(Charsets.UTF_8)?.takeIf { it.isNotBlank() }

    fun readJson(file: File): JSONObject? = readText(file)?.let { raw ->
        runCatching { JSONObject(raw) }.getOrNull()
    }

    fun writeAtomic(target: File, bytes: ByteArray): Boolean = runCatching {
        // This return leaves writeAtomic itself, because runCatching's block is inlined.
        val parent = target.parentFile ?: return false
        if (!parent.exists() && !parent.mkdirs()) return false
        // Placing the temporary file in the same directory keeps the rename on one filesystem.
        val tmp = File(parent, "${target.name}.tmp")
        FileOutputStream(tmp).use { out ->
            out.write(bytes)
            out.flush()
            out.fd.sync()
        }
        // If the old target cannot be removed, the temporary file is cleaned up and false is
        // returned, leaving the target untouched.
        if (target.exists() && !target.delete()) {
            tmp.delete()
            return false
        }
        // When rename fails, the bytes are copied into the target and synced, then the temporary
        // file is deleted.
        if (!tmp.renameTo(target)) {
            tmp.inputStream().use { input ->
                target.outputStream().use { output ->
                    input.copyTo(output)
                    output.flush()
                    output.fd.sync()
                }
            }
            tmp.delete()
        }
        true
    }.getOrDefault(false)

    fun writeAtomicText(target: File, text: String): Boolean =
        writeAtomic(target, text.toByteArray(Charsets.UTF_8))

    fun deleteQuiet(file: File) {
        runCatching { if (file.exists()) file.delete() }
    }

    /** Return files to delete for LRU given count + total-size budgets. */
    fun lruTrim(files: List<File>, maxCount: Int, maxTotalBytes: Long): List<File> {
        if (files.isEmpty()) return emptyList()
        val sorted = if (files.size > 1) files.sortedBy { it.lastModified() } else files.toList()
        var totalBytes = sorted.sumOf { it.length() }
        val toRemove = mutableListOf<File>()
        var budgetFiles = sorted.size
        // Oldest files go first, and removal stops once both budgets hold. Example: three 100-byte
        // files with maxCount 5 and maxTotalBytes 150 lose the two oldest, as the total goes from
        // 300 to 200 to 100.
        for (f in sorted) {
            if (budgetFiles <= maxCount && totalBytes <= maxTotalBytes) break
            toRemove += f
            totalBytes -= f.length()
            budgetFiles--
        }
        return toRemove
    }
}
