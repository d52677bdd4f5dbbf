/*
 * Lists the stages of an update, from checking through installation.
 */
package ir.dalsania.app

enum class DalsaniaAppUpdateStatus {
    IDLE,
    CHECKING,
    AVAILABLE,
    DOWNLOADING,
    PAUSED,
    VERIFYING,
    READY,
    INSTALLING,
    INSTALLED,
    FAILED
}
