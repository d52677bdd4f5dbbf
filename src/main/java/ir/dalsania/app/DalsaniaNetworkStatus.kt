/*
 * Classifies connectivity into three states from the active network. isOnline, isValidated and
 * useCacheFirst each call current afresh, so no state is kept between calls.
 */
package ir.dalsania.app

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

/**
 * Network state from the active network's INTERNET and VALIDATED capabilities.
 */
object DalsaniaNetworkStatus {
    fun current(context: Context): DalsaniaNetState {
        val cm = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return DalsaniaNetState.OFFLINE
        // On API 23 and later, a network without INTERNET is OFFLINE, and one with INTERNET but no
        // VALIDATED, such as a captive portal, is LIMITED.
        @Suppress("DEPRECATION")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val net = cm.activeNetwork ?: return DalsaniaNetState.OFFLINE
            val caps = cm.getNetworkCapabilities(net) ?: return DalsaniaNetState.OFFLINE
            if (!caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                return DalsaniaNetState.OFFLINE
            }
            return if (caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                DalsaniaNetState.ONLINE
            } else {
                DalsaniaNetState.LIMITED
            }
        }

        // Older APIs cannot tell LIMITED apart, so a connected network reports ONLINE and anything
        // else OFFLINE.
        val info = cm.activeNetworkInfo ?: return DalsaniaNetState.OFFLINE
        return if (info.isConnected) DalsaniaNetState.ONLINE else DalsaniaNetState.OFFLINE
    }

    /**
     * LIMITED counts as online here but not as validated.
     */
    fun isOnline(context: Context): Boolean = current(context) != DalsaniaNetState.OFFLINE

    fun isValidated(context: Context): Boolean = current(context) == DalsaniaNetState.ONLINE

    /** True when there is no usable network. */
    fun useCacheFirst(context: Context): Boolean = current(context) == DalsaniaNetState.OFFLINE
}
