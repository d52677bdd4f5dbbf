package ir.dalsania.app

/** Connectivity state reported by DalsaniaNetworkStatus. */
enum class DalsaniaNetState {
    /** Has INTERNET + VALIDATED. */
    ONLINE,
    /** No usable network. */
    OFFLINE,
    /** INTERNET capability but not validated. */
    LIMITED,
}
