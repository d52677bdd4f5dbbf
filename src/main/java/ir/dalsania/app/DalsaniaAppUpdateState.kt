/*
 * Holds one snapshot of the update flow, with derived flags grouping statuses.
 */
package ir.dalsania.app

data class DalsaniaAppUpdateState(
    val status: DalsaniaAppUpdateStatus = DalsaniaAppUpdateStatus.IDLE,
    val show: Boolean = false,
    val versionName: String = "",
    val versionCode: Long = 0L,
    val url: String = "",
    val sourceUrl: String = "",
    val sha256: String = "",
    val sizeBytes: Long = 0L,
    val downloadedBytes: Long = 0L,
    val percent: Int = 0,
    val error: String = "",
    val fatal: Boolean = false,
    val force: Boolean = false,
    val retryCount: Int = 0,
    val lastFailAtMs: Long = 0L,
    val minSupportedCode: Long = 0L
) {
    /**
     * True for AVAILABLE, DOWNLOADING, PAUSED and VERIFYING; CHECKING and READY are excluded.
     */
    val downloading: Boolean
        get() = status == DalsaniaAppUpdateStatus.DOWNLOADING ||
            status == DalsaniaAppUpdateStatus.PAUSED ||
            status == DalsaniaAppUpdateStatus.VERIFYING ||
            status == DalsaniaAppUpdateStatus.AVAILABLE

    val ready: Boolean get() = status == DalsaniaAppUpdateStatus.READY
}
