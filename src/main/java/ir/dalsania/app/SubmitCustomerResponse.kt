package ir.dalsania.app

import org.json.JSONObject

/**
 * Delegates network I/O to [PartnerApi.postJson].
 */
private suspend fun DashboardFragment.submitCustomerResponse(body: JSONObject) =
    PartnerApi.postJson("/express/partner/home/register-customer", body, requireContext())
