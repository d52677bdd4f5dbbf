package ir.dalsania.app

import org.json.JSONObject

/**
 * Posts body as JSON; requireContext throws once the fragment is detached.
 */
private suspend fun DashboardFragment.postChatResponse(body: JSONObject): JSONObject =
    PartnerApi.postJson("/express/partner/ai/chat", body, requireContext())
