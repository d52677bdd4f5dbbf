/*
 * Turns a resume offset and the server's status code into what the downloader does with the
 * response, with no Android dependencies.
 */
package ir.dalsania.app

/**
 * Pure HTTP Range semantics for APK resume (no Android deps).
 */
object DalsaniaAppUpdateRange {

    enum class Action { APPEND, RESTART, COMPLETE, FAIL_TRANSIENT }

    /**
     * An offset of 0 or below sends no header, asking for the whole file; 1024 gives
     * "bytes=1024-".
     */
    fun rangeHeader(resumeFrom: Long): String? =
        if (resumeFrom <= 0L) null else "bytes=$resumeFrom-"

    fun decide(
        resumeFrom: Long,
        httpCode: Int,
        contentLength: Long,
        expectedTotal: Long = 0L
    ): Action {
        return when (httpCode) {
            // A 206 only appends when a range was actually requested, e.g. resumeFrom 500; with 0
            // the partial body cannot be trusted as the start.
            206 -> if (resumeFrom > 0L) Action.APPEND else Action.RESTART
            // A 200 sends the whole file, so a partial local copy (resumeFrom 500) is discarded.
            200 -> if (resumeFrom > 0L) Action.RESTART else Action.APPEND
            // A 416 with expectedTotal 1000 and resumeFrom 1000 means the file is already
            // complete; an unknown total restarts.
            416 -> when {
                expectedTotal > 0L && resumeFrom >= expectedTotal -> Action.COMPLETE
                contentLength == 0L && resumeFrom > 0L && expectedTotal > 0L &&
                    resumeFrom >= expectedTotal -> Action.COMPLETE
                else -> Action.RESTART
            }
            else -> Action.FAIL_TRANSIENT
        }
    }
}
