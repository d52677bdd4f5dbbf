package ir.dalsania.app

import org.json.JSONObject

/**
 * requireContext throws if the fragment is no longer attached.
 */
private suspend fun DashboardFragment.fetchAiHistory(): JSONObject =
    PartnerApi.get("/express/partner/ai/history", requireContext())
