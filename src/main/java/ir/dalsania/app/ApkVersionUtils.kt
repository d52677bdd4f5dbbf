package ir.dalsania.app

/** Version comparison for the update check. */
object ApkVersionUtils {

    /**
     * Codes decide when both are known; otherwise the dotted names are compared number by number
     * ("1.10" is newer than "1.9"). Equal or unreadable versions are not newer.
     */
    fun isRemoteNewer(remoteCode: Long, installedCode: Long, remoteName: String, installedName: String): Boolean {
        if (remoteCode > 0L && installedCode > 0L) return remoteCode > installedCode
        val remote = numbers(remoteName)
        val installed = numbers(installedName)
        if (remote.isEmpty() || installed.isEmpty()) return false
        for (i in 0 until maxOf(remote.size, installed.size)) {
            val r = remote.getOrElse(i) { 0L }
            val l = installed.getOrElse(i) { 0L }
            if (r != l) return r > l
        }
        return false
    }

    /** major * 1,000,000 + minor * 1,000 + patch, e.g. "1.4.2" gives 1004002; 0 for no number. */
    fun versionCodeFromName(name: String): Long {
        val n = numbers(name)
        if (n.isEmpty()) return 0L
        return n[0] * 1_000_000L + n.getOrElse(1) { 0L } * 1_000L + n.getOrElse(2) { 0L }
    }

    private fun numbers(name: String): List<Long> =
        name.trim().removePrefix("v").split('.')
            .map { part -> part.takeWhile { it.isDigit() }.toLongOrNull() }
            .takeWhile { it != null }
            .map { it!! }
}
