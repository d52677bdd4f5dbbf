package ir.dalsania.app

import org.json.JSONObject

/**
 * code is appended to the path exactly as given.
 */
private suspend fun DashboardFragment.prefetchLandPage(code: String): JSONObject =
    PartnerApi.get("/api/express/" + code, requireContext())
